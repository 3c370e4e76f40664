/*
 * Application class that prepares shared state when the process starts. From the package name it
 * sets the app name in BuildOEM and then derives the code, and it opens preferences and database
 * helpers into static fields. It reads the ENS flag and picks the audio codec from the device's
 * preferred ABI. getSQLiteDb takes a lock so that only one thread at a time obtains the writable
 * database.
 */
package com.tordetec.mobileums.integrate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;

import java.util.concurrent.locks.ReentrantLock;

public class IumsApp extends Application {
	private static final String TAG = "IumsApp";

	public DeviceInfo mDeviceInfo;
	public UmscController mUmscController;

	public String mDeviceDNS = "";

	/**
	 * Static, so one value is shared by the whole process.
	 */
	public static String mTokenValue = "";

	public String mOEM_Code;
	public static String mOemAppName;
	public boolean misEnsDisable;
	// "audiocodec" of the connect description: 0 on a 64-bit ABI, 1 on a 32-bit one.
	public int mAudioCodec;

	/**
	 * Set in onCreate; getContext returns null before then.
	 */
	private static Context mContext;
	public static SharedPreferences mPref = null;
	public static SharedPreferences.Editor mPrefEditor;
	public static DBAdapter mDbAdapter = null;
	public static DbQuery mDbQuery = null;
	private ReentrantLock mgetDB_Lock = new ReentrantLock();

	public static final String PERMISSION_POPUP = "permission_popup";

	public static final String OEM_APP_NAME_IUMS = "iums";
	public static final String OEM_APP_NAME_IUMS_PLUS = "iUMS+";
	public static final String OEM_APP_NAME_IUMS_PLUS_PACKAGE = "iums.new_lite";
	public static final String OEM_APP_NAME_MD = "mdviewer";
	public static final String OEM_APP_NAME_RALVIVEL = "specoplayer";
	public static final String OEM_APP_NAME_MGATE = "mgate";

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Must run before getOemName, which reads the name this call stores in BuildOEM.
		setOemName();
		getOemName();

		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		mDbQuery = DbQuery.getInstance(this);
		// The adapter is created once per process; later calls keep the existing one.
		if (mDbAdapter == null) {
			mDbAdapter = new DBAdapter(this);
		}

		// The flag defaults to false when the preference has never been written.
		misEnsDisable = mPref.getBoolean("ENS_disable", false);

		// SUPPORTED_ABIS lists the ABIs in order of preference, so index 0 is the preferred one.
		// For example, "armeabi-v7a" matches neither test and gives 1.
		String abi = Build.SUPPORTED_ABIS[0];
		mAudioCodec = (abi.contains("x86_64") || abi.contains("arm64-v8a")) ? 0 : 1;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Each Lock_getDB call must be matched by UnLock_getDB on the same thread, or other callers
	 * will block.
	 */
	public void Lock_getDB() {
		mgetDB_Lock.lock();
	}

	public void UnLock_getDB() {
		mgetDB_Lock.unlock();
	}

	public SQLiteDatabase getSQLiteDb() {
		try {
			Lock_getDB();
			// The lock covers only getWritableDatabase. Work done later on the returned database
			// runs without it.
			return mDbAdapter.getWritableDatabase();
		} finally {
			UnLock_getDB();
		}
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Checks the substrings in a fixed order, and the first match wins; any package that matches
	 * none falls back to "iums". For example, a package containing "iums.new_lite" sets "iUMS+".
	 */
	public void setOemName() {
		String pakage_name = mContext.getPackageName();

		BuildOEM m_build = BuildOEM.getInstance();

		if (pakage_name.contains("specoplayer")) {
			m_build.setAppName("specoplayer");
		} else {
			if (pakage_name.contains("mdviewer")) {
				m_build.setAppName("mdviewer");
			} else {
				if (pakage_name.contains("iums.new_lite")) {
					m_build.setAppName("iUMS+");
				} else {
					if (pakage_name.contains("mgate")) {
						m_build.setAppName("mgate");
					} else {
						m_build.setAppName("iums");
					}
				}
			}
		}

	}

	/**
	 * Maps the name stored in BuildOEM to a code and also stores both in fields. For example,
	 * "mdviewer" gives OEM_CODE.MD, and "iUMS+" matches nothing and gives BASIC.
	 */
	public String getOemName() {
		mOemAppName = BuildOEM.getInstance().getAppName();
		if (mOemAppName.equals("mdviewer")) mOEM_Code = BuildOEM.OEM_CODE.MD;
		else if (mOemAppName.equals("nvrx")) mOEM_Code = BuildOEM.OEM_CODE.GENIE;
		else if (mOemAppName.equals("microcam")) mOEM_Code = BuildOEM.OEM_CODE.VONNIC;
		else if (mOemAppName.equals("vdvrclient")) mOEM_Code = BuildOEM.OEM_CODE.VQ;
		else if (mOemAppName.equals("specoplayer")) mOEM_Code = BuildOEM.OEM_CODE.RALVIVEL;
		else if (mOemAppName.equals("mgate")) mOEM_Code = BuildOEM.OEM_CODE.TNH;
		else mOEM_Code = BuildOEM.OEM_CODE.BASIC;

		return mOEM_Code;
	}

	/**
	 * Repeats the mapping from setOemName but only returns the name, without touching BuildOEM.
	 */
	public String getPakageName() {
		String name;
		String pakage_name = getPackageName();

		if (pakage_name.contains("specoplayer")) {
			name = "specoplayer";
		} else {
			if (pakage_name.contains("mdviewer")) {
				name = "mdviewer";
			} else {
				if (pakage_name.contains("iums.new_lite")) {
					name = "iUMS+";
				} else {
					if (pakage_name.contains("mgate")) {
						name = "mgate";
					} else {
						name = "iums";
					}
				}
			}
		}

		return name;
	}
}
