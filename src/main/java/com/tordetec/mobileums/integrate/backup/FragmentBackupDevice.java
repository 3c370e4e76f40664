/*
 * Shows the host activity's backup file list and lets the user restore or delete entries through
 * two modes held as flags on ActDeviceBackup. onAttach captures the host. onCreateView inflates
 * the layout, hands the title-bar button listeners to the activity and builds the list adapter.
 * Row taps then act on whichever mode flag is set. All backup, restore and delete work is
 * delegated to the activity. setBackupSuccess, from InterfaceBackup, rebuilds the adapter so a new
 * backup file shows up.
 */
package com.tordetec.mobileums.integrate.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;

public class FragmentBackupDevice extends Fragment implements InterfaceFra, ListView.OnItemClickListener, InterfaceBackup {

    private static final String TAG = "FragmentBackupDevice";
    private IumsApp mIumsApp;
    private View mView;
    private LayoutInflater mInflater;

    private ActDeviceBackup mAct;

    private ListView mListBackupDevices;
    private TextView mtvBackupDevice_exist;
    private AdapterBackupList mAdapterBackupDevice;

    private View.OnClickListener listenerMenu;
    private View.OnClickListener listenerRestore;
    private View.OnClickListener listenerBackup;
    private View.OnClickListener listenerDelete;

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the fragment is hosted by any other activity; every later
        // method relies on mAct being set here.
        mAct = (ActDeviceBackup) activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_device_backup, null);
        mInflater = inflater;
        mIumsApp = ((IumsApp) mAct.getApplicationContext());

        mAct.mViewTitleTop.setTitle(R.string.title_device_backup);

        setBtListener();
        // initialize looks up views in mView, so it must run after the inflation above.
        initialize();

        return mView;
    }

    @Override
    public void initialize() {
        // listview
        mListBackupDevices = (ListView) mView.findViewById(R.id.lvBackupDevices);
        mtvBackupDevice_exist = (TextView) mView.findViewById(R.id.tvBackupDevice_exist);
        mListBackupDevices.setOnItemClickListener(this);

        refreshData();
    }


    private void setBtListener() {

        mAct.mViewTitleTop.setTitle(R.string.title_device_backup);

        listenerMenu = new View.OnClickListener() {
            public void onClick(View v) {
                mAct.mNavigationDrawerFragment.open();
            }
        };

        listenerRestore = new View.OnClickListener() {
            public void onClick(View v) {
                // Entering restore mode first clears delete mode, so these listeners never leave
                // both flags set; a second tap on restore turns it off without a toast.
                if (mAct.mIsDeleteMode) {
                    mAct.mIsDeleteMode = false;
                }

                if (mAct.mIsRestoreMode == false) {
                    mAct.mIsRestoreMode = true;
                    mAct.showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_SELECT));
                } else {
                    mAct.mIsRestoreMode = false;
                }
            }
        };

        listenerBackup = new View.OnClickListener() {
            public void onClick(View v) {
                mAct.startDeviceBackup();
            }
        };

        listenerDelete = new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the restore listener: delete mode clears restore mode, and tapping again
                // turns delete mode off.
                if (mAct.mIsRestoreMode) {
                    mAct.mIsRestoreMode = false;
                }

                if (mAct.mIsDeleteMode == false) {
                    mAct.mIsDeleteMode = true;
                    mAct.showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_SELECT));
                } else {
                    mAct.mIsDeleteMode = false;
                }
            }
        };

        // All four listeners go to the activity together with the title view; the menu listener
        // opens the navigation drawer.
        mAct.setBtListnerBackupMode(mAct.mViewTitleTop, listenerMenu, listenerRestore, listenerBackup, listenerDelete);
    }

    private void refreshData() {
        // A new adapter is built over the activity's own list each time, so rows show that list's
        // current contents; the list is shared, not copied.
        mAdapterBackupDevice = new AdapterBackupList(mAct, mAct.mBackupFileList, R.layout.adapter_backup_device_row);

        mListBackupDevices.setAdapter(mAdapterBackupDevice);
    }

    /**
     * pos is the tapped row index; restoreDevice runs only on OK, and cancel just closes the
     * dialog.
     */
    public void restoreDialog(final int pos) {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(mAct);
        alert_box.setIcon(android.R.drawable.ic_dialog_alert);
        alert_box.setTitle(getResources().getString(R.string.RESTORE));
        alert_box.setMessage(getResources().getString(R.string.DEVICEINFO_RESTORE_DIALOG_MSG));

        alert_box.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mAct.restoreDevice(pos);
            }
        });

        alert_box.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert_box.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Restore mode is checked first; when neither mode is on, a tap does nothing. Delete runs
        // at once, with no confirmation dialog, unlike restore.
        if (mAct.mIsRestoreMode) {
            restoreDialog(position);
        } else if (mAct.mIsDeleteMode) {
            mAct.deleteDevice(position);
        }
    }

    @Override
    public void setBackupSuccess() {
        refreshData();
    }


    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDetach() {
        super.onDetach();
    }

}
