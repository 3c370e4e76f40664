/*
 * Preference screen with one aspect-ratio checkbox keyed "setup_aspectratio". onCreate loads the
 * XML, gets the default SharedPreferences, registers itself as change listener and sets the box
 * from the stored value. Change events go to onPreferenceChange, which flips the box by hand and
 * writes to the preferences itself.
 */
package com.tordetec.mobileums.integrate.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class AspectratioSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private final static String TAG = "AspectratioSetting";
	private Context mContext;
	private SharedPreferences mPref;
	private CheckBoxPreference chbox_pref_aspect_ratio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrintLog.m(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.aspectratiosetting);

		mContext = this;
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);

		chbox_pref_aspect_ratio = (CheckBoxPreference) findPreference("setup_aspectratio");
		chbox_pref_aspect_ratio.setOnPreferenceChangeListener(this);
		getPreferenceCheck();
	}
	
	// preference에서 저장된 값을 읽기
	private void getPreferenceCheck() {
		PrintLog.m(TAG, "getPreferenceCheck");
		// The default of true means that when nothing is stored yet, the box shows checked.
		boolean aspectRatioState = mPref.getBoolean("setup_aspectratio", true);
		if(!aspectRatioState) {
			chbox_pref_aspect_ratio.setChecked(false);
		} else {
			chbox_pref_aspect_ratio.setChecked(true);
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {
		PrintLog.m(TAG, "onPreferenceChange");
		if (preference.getKey().equals("setup_aspectratio")) {
			setCheckedAspectRatio();
		} 
		// Returning false tells the framework not to apply the change itself, so the manual toggle
		// in setCheckedAspectRatio is the only change to the box.
		return false;
	}
	
	private void setCheckedAspectRatio() {
		PrintLog.m(TAG, "setCheckedTYpe");
		
		// Flips the current state, so checked becomes unchecked and unchecked becomes checked,
		// mirroring the change the framework was told not to apply.
		if(chbox_pref_aspect_ratio.isChecked()) {
			// off
			chbox_pref_aspect_ratio.setChecked(false);
		} else {
			// on
			chbox_pref_aspect_ratio.setChecked(true);
		}
		
		SharedPreferences.Editor edit = mPref.edit();
		edit.putBoolean("setup_aspectratio", mPref.getBoolean("setup_aspectratio", chbox_pref_aspect_ratio.isChecked())).commit();
	}
}
