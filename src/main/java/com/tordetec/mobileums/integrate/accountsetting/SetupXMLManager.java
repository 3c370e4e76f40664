package com.tordetec.mobileums.integrate.accountsetting;

import android.content.Context;

import com.tordetec.mobileums.integrate.IumsApp;

/**
 * Stores the WMS ID, WMS password and cloud-service flag in the app-wide IumsApp.mPref.
 */
public class SetupXMLManager {

	public static final String SHARED_XML_NAME = "pre";
	
	public static final String SHARED_WMS_ID_KEY = "WMS_ID";
	public static final String SHARED_WMS_PASS_KEY = "WMS_PASS";
	public static final String SHARED_CLOUD_SERVICE_KEY = "CLOUD_SERVICE";
	
	public static final int PUSH_ALRAM_VALUE_NO = 0;
	public static final int PUSH_ALRAM_VALUE_YES = 1;
	public static final int PUSH_ALRAM_VALUE_ERR = -1;
	
	/**
	 * Returned by the load methods when the key is absent, so callers cannot tell a missing value
	 * from a stored empty one.
	 */
	public static final String ERR_WMS_ID_NULL = "";
	public static final String ERR_WMS_PASS_NULL = "";
	
	/**
	 * All load methods read the app-wide IumsApp.mPref, which the other screens read and write
	 * too. Saves go through IumsApp.mPrefEditor, an editor of that same file.
	 */
	public SetupXMLManager(Context context){
		IumsApp.mPrefEditor = IumsApp.mPref.edit();
	}
	
	/**
	 * commit writes synchronously and returns false if the write fails. The save methods pass that
	 * result on.
	 */
	public boolean saveWMSuserID_XML(String userId){
		IumsApp.mPrefEditor.putString(SHARED_WMS_ID_KEY, userId);
		return IumsApp.mPrefEditor.commit();
	}
	
	public boolean saveWMSuserPASS_XML(String userPass){
		IumsApp.mPrefEditor.putString(SHARED_WMS_PASS_KEY, userPass);
		return IumsApp.mPrefEditor.commit();
	}
	
	
	public String loadWMSuserID_XML(){
		return IumsApp.mPref.getString(SHARED_WMS_ID_KEY, ERR_WMS_ID_NULL);
	}
	
	public String loadWMSuserPASS_XML(){
		return IumsApp.mPref.getString(SHARED_WMS_PASS_KEY, ERR_WMS_PASS_NULL);
	}

	/**
	 * Returns false when the flag was never saved.
	 */
	public boolean loadCloudServiceFlag_XML(){
		return IumsApp.mPref.getBoolean(SHARED_CLOUD_SERVICE_KEY, false);
	}
	public boolean saveCloudServiceFlag_XML(boolean flag)
	{
		IumsApp.mPrefEditor.putBoolean(SHARED_CLOUD_SERVICE_KEY, flag);
		return IumsApp.mPrefEditor.commit();
	}

}
