/*
 * Reads and writes app-wide preferences through the shared IumsApp.mPref instance, using the
 * string keys declared here and in Contants. Each setter opens an editor, puts one value and
 * commits at once. Each getter returns the stored value only when mPref exists and already holds
 * the key; otherwise it returns the caller's default.
 */
package com.tordetec.mobileums.integrate.common;

import android.content.SharedPreferences;

import com.tordetec.mobileums.integrate.IumsApp;

/**
 * The class processing Shared Preference.
 * This class is Main Shared Preference.
 *
 */
public class SharePref {
	public static final String SHARED_XML_NAME = "pre";
	public static final String DEVICE_LIST_SORT = "DeviceListSort";
	public static final String SHARED_CLOUD_SERVICE_KEY = "CLOUD_SERVICE";

	//push alram setting
	public static final String CHECK_SAVE_LOAD = "Check_Save_Load";
	/**
	 * Tri-state push alarm setting: -1 for an error, 0 for off, 1 for on.
	 */
	public static final int PUSH_ALRAM_VALUE_ERR = -1;
	public static final int PUSH_ALRAM_VALUE_NO = 0;
	public static final int PUSH_ALRAM_VALUE_YES = 1;

	/**
	 * Application Lock
	 */
	public static final String ISPASSWORD_LOCK = "isPasswordLock";		//설정 비밀번호 잠금
	public static final String SAVEPASSWORD_LOCK = "savePasswordLock";	//다시 열지 않은 이상 저장
	public static final String ISNETWORK_CONNECT = "isNetworkConnected";

	public static final String VERSION_CHECK = "versioncheck";

	public static final String SHARED_WMS_ID_KEY = "WMS_ID";
	public static final String SHARED_WMS_PASS_KEY = "WMS_PASS"; 

	public static final String ERR_WMS_ID_NULL = "";
	public static final String ERR_WMS_PASS_NULL = "";


	/**
	 * SharePreference 로 xml을 저장하기.
	 */
	public static void setShared(String key, String pwd) {
		SharedPreferences.Editor edit = IumsApp.mPref.edit();
		edit.putString(key, pwd);
		edit.commit();
	}

	public static void setShared(String key,int flag) {
		SharedPreferences.Editor edit = IumsApp.mPref.edit();
		edit.putInt(key, flag);
		edit.commit();
	}

	public static void setShared(String key, boolean flag) {
		SharedPreferences.Editor edit = IumsApp.mPref.edit();
		edit.putBoolean(key, flag);
		edit.commit();
	}


	/**
	 * Because contains() is checked first, the DEFAULT_STR fallback in getString is not what
	 * callers get for a missing key; they get value instead. If the key holds a non-String value,
	 * getString throws ClassCastException.
	 */
	public static String getSharedValue(String key, String value) {
		if(IumsApp.mPref != null && IumsApp.mPref.contains(key)) 
			return IumsApp.mPref.getString(key, Contants.DEFAULT_STR);
		else 
			return value;		
	}

	/**
	 * The 0 passed to getInt is not reached while the key exists; a missing key or a null mPref
	 * returns value, so getSharedValue("k", 5) gives 5 when "k" is unset.
	 */
	public static int getSharedValue(String key, int value) {
		if(IumsApp.mPref != null && IumsApp.mPref.contains(key)) 
			return IumsApp.mPref.getInt(key, 0);
		else 
			return value;		
	}

	/**
	 * The caller's default is passed both as getBoolean's fallback and as the return value when
	 * the key is missing, so a missing key always yields value.
	 */
	public static boolean getSharedValue(String key, boolean value) {
		if(IumsApp.mPref != null && IumsApp.mPref.contains(key)) 
			return IumsApp.mPref.getBoolean(key, value);
		else 
			return value;		
	}

	public static final String XML_KEY_CHECKER_3G_ID = "3GChecker";
}
