package com.tordetec.mobileums.integrate.util;

import android.os.Environment;

import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.IumsApp;

/**
 * App folders on external storage, named after the app's folder name (AppPackageManager).
 */
public class FileUtil {

	private FileUtil() {
	}

	/** The database backup folder: "<external>/<folder name>/Backup". */
	public static String getBackupFolder() {
		AppPackageManager apm = new AppPackageManager(IumsApp.getContext());
		String folderName = apm.getFolderName(apm.getPackageName());
		return Environment.getExternalStorageDirectory().getPath() + "/" + folderName + "/Backup";
	}
}
