/*
 * Callback that FragmentBackupDevice implements to rebuild its list after a backup.
 */
package com.tordetec.mobileums.integrate.backup;

public interface InterfaceBackup {
    void setBackupSuccess();
}
