/*
 * Shows one checkbox preference, keyed "setup_stream_type", built from an XML preference resource
 * and backed by the default shared preferences. onCreate applies the resource defaults, builds the
 * screen and sets the box from the stored value. When the user taps it, onPreferenceChange rejects
 * the framework's own update and hands off to setCheckedStreamType, which flips and saves the
 * value itself.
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

public class StreamtypeSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private static final String TAG = "StreamtypeSetting";
	private Context mContext;
	private SharedPreferences mPref;

	private CheckBoxPreference chbox_pref_stream_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrintLog.m(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		// With readAgain false, the resource defaults are written only on the first run, so later
		// launches keep the user's stored value.
		PreferenceManager.setDefaultValues(this, R.xml.setstreamtype, false);
		addPreferencesFromResource(R.xml.setstreamtype);
		
		mContext = this;
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		chbox_pref_stream_type = (CheckBoxPreference) findPreference("setup_stream_type");
		chbox_pref_stream_type.setOnPreferenceChangeListener(this);

		getPreferenceCheck();
	}
	private void getPreferenceCheck() { 
		PrintLog.m(TAG,"getPreferenceCheck");
		
        // A missing key counts as unchecked.
        if (mPref.getBoolean("setup_stream_type", false) == false) {
       	 chbox_pref_stream_type.setChecked(false);
        } else {
       	 chbox_pref_stream_type.setChecked(true);
        }
   }
    
	@Override
	public boolean onPreferenceChange(Preference preference, Object newvalue) {
		PrintLog.m(TAG,"onPreferenceChange");
		// Returning false below discards the framework's proposed value, so the flip in
		// setCheckedStreamType is the only change made to the box.
		if(preference.getKey().equals("setup_stream_type")) {
			setCheckedStreamType();
		}
		// the checkbox state is toggled manually in setCheckedStreamType
		return false;
	}
	/**
	 * Inverts the box's current state, then commits under the same key; commit writes
	 * synchronously before returning.
	 */
	private void setCheckedStreamType() {
		PrintLog.m(TAG,"setCheckedTYpe");
        if (chbox_pref_stream_type.isChecked() == true) { 
          	chbox_pref_stream_type.setChecked(false);
        } else { 
           	chbox_pref_stream_type.setChecked(true);
        }
        mPref.edit().putBoolean("setup_stream_type", mPref.getBoolean("setup_stream_type", chbox_pref_stream_type.isChecked())).commit();
    }
}
