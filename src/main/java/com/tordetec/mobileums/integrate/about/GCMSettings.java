/*
 * Push-notification settings screen whose values live in PushXMLManager rather than in
 * SharedPreferences. onCreate loads the preference XML, sets each checkbox from the manager,
 * disables the ring and vibrate options while push is off, and removes a hidden category. Checkbox
 * clicks write their new state back to the manager, but the master on/off switch takes effect only
 * when a push device token exists. The delete-cycle list stores the index of the chosen entry, not
 * its value.
 */
package com.tordetec.mobileums.integrate.about;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class GCMSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	private final static String TAG = "GCMSettings";
	
	private Context mContext;
	private PushXMLManager mPushXMLManager;
	private ProgressDialog mProgressDialog;
	
	private CheckBoxPreference ck_push_onoff;
	private CheckBoxPreference ck_push_ring ;
	private CheckBoxPreference ck_push_vibe_change;
	private CheckBoxPreference ck_push_vibe;
	private CheckBoxPreference ck_push_screenoff_popup;
	private ListPreference lst_push_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.gcmsettings);

		mContext = this;
		mPushXMLManager = new PushXMLManager(mContext);
		mProgressDialog = new ProgressDialog(GCMSettings.this);
		
		ck_push_onoff = (CheckBoxPreference) findPreference("setup_push_onoff");
		ck_push_ring = (CheckBoxPreference) findPreference("setup_push_ring");
		ck_push_vibe_change = (CheckBoxPreference) findPreference("setup_push_vibe_change");
        ck_push_vibe = (CheckBoxPreference) findPreference("setup_push_vibe");
        ck_push_screenoff_popup = (CheckBoxPreference) findPreference("setup_push_screenoff_popup");
		lst_push_delete = (ListPreference) findPreference("setup_push_delete");

		// Checkbox clicks go to onPreferenceClick. The list uses a change listener because its new
		// value arrives with the change.
		ck_push_onoff.setOnPreferenceClickListener(this);
		ck_push_ring.setOnPreferenceClickListener(this);
		ck_push_vibe_change.setOnPreferenceClickListener(this);
        ck_push_vibe.setOnPreferenceClickListener(this);
        ck_push_screenoff_popup.setOnPreferenceClickListener(this);
		lst_push_delete.setOnPreferenceChangeListener(OnPushDeleteListChange);

		ck_push_onoff.setChecked(mPushXMLManager.getPushEnable());
		ck_push_ring.setChecked(mPushXMLManager.getPushRing());
		ck_push_vibe_change.setChecked(mPushXMLManager.getPushVibeChange());
        ck_push_vibe.setChecked(mPushXMLManager.getPushVibe());
        ck_push_screenoff_popup.setChecked(mPushXMLManager.getPushScreenOffPopup());
        mPushXMLManager.setPushScreenOffPopup(true);
		// Ring, vibrate and vibrate-change depend on push being on, while the screen-off popup box
		// stays enabled either way.
		if (mPushXMLManager.getPushEnable() == false) {
			ck_push_ring.setEnabled(false);
			ck_push_vibe.setEnabled(false);
			ck_push_vibe_change.setEnabled(false);
		}
		
		// Removes the "setup_catagory_push_hide" entry from the screen so it never shows.
		getPreferenceScreen().removePreference(getPreferenceManager().findPreference("setup_catagory_push_hide"));

		int delete_day = mPushXMLManager.getPushDeleteCycle();
		// The stored cycle is used directly as an index into the list's entries, so it must lie
		// between 0 and entries.length - 1. For example, 2 shows the third entry's label.
		lst_push_delete.setSummary(lst_push_delete.getEntries()[delete_day]);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String strKey = preference.getKey();
		if (strKey.equals("setup_push_onoff")) {
			PrintLog.i(TAG, "get token : " + mPushXMLManager.getPushDeviceID());
			checkPushOnOff();
		}  else if (strKey.equals("setup_push_ring")) {
			mPushXMLManager.setPushRing(ck_push_ring.isChecked());
		} else if (strKey.equals("setup_push_vibe_change")) {
			mPushXMLManager.setPushVibeChange(ck_push_vibe_change.isChecked());
        } else if (strKey.equals("setup_push_vibe")) {
            mPushXMLManager.setPushVibe(ck_push_vibe.isChecked());
        } else if (strKey.equals("setup_push_screenoff_popup")) {
            mPushXMLManager.setPushScreenOffPopup(ck_push_screenoff_popup.isChecked());
        }
		return false;
	}

	private void checkPushOnOff() {
			String token = mPushXMLManager.getPushDeviceID();
			
			// Without a token, the on/off box keeps its new checked state, but nothing is saved
			// and the dependent boxes are not updated.
			if (!token.equals("") && token.length() != 0) {
				if (ck_push_onoff.isChecked() == true) {
					mPushXMLManager.setPushEnable(true);
				} else {
					mPushXMLManager.setPushEnable(false);
				}
				// Keeps the dependent options enabled exactly when push is on.
				ck_push_ring.setEnabled(ck_push_onoff.isChecked());
				ck_push_vibe.setEnabled(ck_push_onoff.isChecked());
				ck_push_vibe_change.setEnabled(ck_push_onoff.isChecked());
			}
	}

	private void registrationLeterAlretDialog(int errCode, boolean regMode) {
		String message;
		if (regMode) {
            message = "[ERR_"+ errCode + "] " + getResources().getString(R.string.REG_NOT_REGISTED);
		} else {
            message = "[ERR_"+ errCode + "] " + getResources().getString(R.string.UNREG_NOT_REGISTED);
		}
	}

	// reset tableDataDevice
	private void resetDeviceData() {
		// Resets push-related device data through TableDataDevice on the app's database.
		TableDataDevice.updateResetPushDataDevice(DbQuery
				.getInstance(getApplicationContext()).getDb());
	}

	Preference.OnPreferenceChangeListener OnPushDeleteListChange = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object sel) {

			// sel is the chosen entry value. findIndexOfValue returns -1 if it is not among the
			// list's values, and then nothing changes.
			int index = lst_push_delete.findIndexOfValue((String) sel);

			if (index >= 0) {
				lst_push_delete.setSummary(lst_push_delete.getEntries()[index]);
				mPushXMLManager.setPushDeleteCycle(index);
			}
			// Returning false stops the ListPreference from persisting the value itself, so the
			// index saved in PushXMLManager is the only record.
			return false;
		}
	};
}
