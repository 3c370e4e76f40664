/*
 * Reads and writes app option values in the shared preferences held in IumsApp.mPref, each under
 * one of the key constants here. Every setter commits synchronously; the two that return boolean
 * pass back the commit result. Only loadXML_3GCheckerOption and getSortFlags return a default when
 * IumsApp.mPref is null; the other accessors read it directly. Missing keys read as false for the
 * flags, true for the network flag, 0 for sort and version, and an empty string for the saved
 * password.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.accountsetting.SetupXMLManager;

public class ChannelSelectXMLMgr extends SetupXMLManager{
	
	// log Tag	
	private static final String TAG = "ChannelSelectXMLMgr";
	
	// 설정 옵션 키값 상수
	public static final String XML_KEY_CHECKER_3G_ID = "3GChecker";
	public static final String DEVICE_LIST_SORT = "DeviceListSort";
	public static final String ISPASSWORD_LOCK = "isPasswordLock";
	public static final String SAVEPASSWORD_LOCK = "savePasswordLock";
	public static final String ISNETWORK_CONNECT = "isNetworkConnected";
	public static final String VERSION_CHECK = "versioncheck";

	public boolean saveXML_3GCheckerOption(boolean set) {
		   if( IumsApp.mPref.edit() == null) {
			   return false;
		   }
		   
		   // commit() returns true only if the value was written to storage.
		   return IumsApp.mPref.edit().putBoolean(XML_KEY_CHECKER_3G_ID, set).commit();
	}

	public boolean loadXML_3GCheckerOption() {
		if( IumsApp.mPref == null ) {
			return false;
		}
		
		return IumsApp.mPref.getBoolean(XML_KEY_CHECKER_3G_ID, false);
	}

	public ChannelSelectXMLMgr(Context context) {
		super(context);
	}
	
	public boolean setSortFlags(int sortFlag) {
		if(IumsApp.mPref.edit() == null)
			return false;
		
		// The returned result comes from the commit that stores the sort flag.
		return IumsApp.mPref.edit().putInt(DEVICE_LIST_SORT, sortFlag).commit();
	}
	
	public int getSortFlags() {
		if(IumsApp.mPref == null)
			return 0;
		
		return IumsApp.mPref.getInt(DEVICE_LIST_SORT, 0);
	}
	
	/**
	 * Getter and setter share the name and are told apart by their parameters; the same holds for
	 * isNetworkConnected and appVersionCheck.
	 */
	public boolean isPasswordLock() {
		return IumsApp.mPref.getBoolean(ISPASSWORD_LOCK, false);
	}
	
	public void isPasswordLock(boolean isLock) {
		IumsApp.mPref.edit().putBoolean(ISPASSWORD_LOCK, isLock).commit();
	}
	
	public String loadPasswordLock() {
		return IumsApp.mPref.getString(SAVEPASSWORD_LOCK, "");
	}
	
	public void savePasswordLock(String password) {
		IumsApp.mPref.edit().putString(SAVEPASSWORD_LOCK, password).commit();
	}
	
	public boolean isNetworkConnected() {
		// Defaults to true, so a key never written reads as connected.
		return IumsApp.mPref.getBoolean(ISNETWORK_CONNECT, true);
	}
	
	public void isNetworkConnected(boolean isConnect) {
		IumsApp.mPref.edit().putBoolean(ISNETWORK_CONNECT, isConnect).commit();
	}
	
	public int appVersionCheck() {
		return IumsApp.mPref.getInt(VERSION_CHECK, 0);
	}
	
	public void appVersionCheck(int version) {
		IumsApp.mPref.edit().putInt(VERSION_CHECK, version).commit();
	}
}
