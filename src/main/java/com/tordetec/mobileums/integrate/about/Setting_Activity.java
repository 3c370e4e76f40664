/*
 * Shows a settings menu whose rows depend on the app name from the BuildOEM singleton, and opens
 * one screen for each tapped row. onCreate first looks up every row and its title label.
 * setOEMSettingMenu then picks which of them are shown for "specoplayer", "mdviewer" or any other
 * name, and styles the rows. Only after that are the click listeners registered. The name read
 * there is kept in mOemAppName and reused by onClick to choose the privacy-policy extra, so
 * onClick relies on onCreate having run first.
 */
package com.tordetec.mobileums.integrate.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;

public class Setting_Activity extends ActBasis implements View.OnClickListener {
	/**
	 * Clickable menu rows; onClick matches each one by its view id to choose the screen it starts.
	 */
	private TextView version_Info;
	private TextView stream_type_setting;
	private TextView password_lock;
	private TextView cellulardata_onoff;
	private TextView gcmsettings;
	private TextView privacyPolicy;
	private BuildOEM mBuildOEM;
	/**
	 * Set only in setOEMSettingMenu and null before that, so the equals calls in onClick need
	 * onCreate to have finished.
	 */
	private String mOemAppName;
	
	/**
	 * Title labels for the rows above. setOEMSettingMenu shows or hides each one together with its
	 * row, except the version_Info row, whose visibility this class never changes.
	 */
	private TextView version_Info_title;
	private TextView stream_type_setting_title;
	private TextView privacyPolicyTitle;
	private TextView password_lock_title;
	private TextView cellulardata_onoff_title;
	private TextView gcmsetting_title;
	private TextView aspectratio_title;
	private TextView aspectratio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Every lookup must run before setOEMSettingMenu, which dereferences all of these fields.
		version_Info = (TextView) findViewById(R.id.version_info);
		stream_type_setting = (TextView) findViewById(R.id.stream_type_setting);
		password_lock = (TextView) findViewById(R.id.password_lock);
		cellulardata_onoff = (TextView) findViewById(R.id.cellulardata_onoff);
		gcmsettings = (TextView) findViewById(R.id.gcmsettings);
		privacyPolicy = (TextView) findViewById(R.id.privacy_policy_link);
		
		version_Info_title = (TextView) findViewById(R.id.tv_version_info_title);
		stream_type_setting_title = (TextView) findViewById(R.id.tv_stream_type_setting);
		password_lock_title = (TextView) findViewById(R.id.tv_password_lock);
		cellulardata_onoff_title = (TextView) findViewById(R.id.tv_cellulardata_onoff);
		gcmsetting_title = (TextView) findViewById(R.id.tv_gcmsetting);
		privacyPolicyTitle = (TextView) findViewById(R.id.tv_privacy_policy);
		aspectratio_title = (TextView)findViewById(R.id.tv_aspectratio);
		aspectratio = (TextView)findViewById(R.id.aspectratio);

		// Set OEM setting menu
		setOEMSettingMenu();

		// register listener
		version_Info.setOnClickListener(this);
		// Every row gets this activity as its listener, including rows set to GONE. GONE views
		// receive no touches, so hidden rows never reach onClick.
		stream_type_setting.setOnClickListener(this);
		password_lock.setOnClickListener(this);
		cellulardata_onoff.setOnClickListener(this);
		gcmsettings.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);
		aspectratio.setOnClickListener(this);
	}

	/**
	 * Three cases by exact, case-sensitive match: "specoplayer" shows every row except the
	 * gcmsettings pair; "mdviewer" hides the password, cellular and gcmsettings rows and the
	 * version title; any other name does the same but shows the gcmsettings pair. For example,
	 * "SpecoPlayer" fails both equals checks and gets the default layout.
	 */
	private void setOEMSettingMenu() {
		mBuildOEM = BuildOEM.getInstance();
		mOemAppName = mBuildOEM.getAppName();
		
		if(mOemAppName.equals("specoplayer")) {
			// version_info, stream_type_setting, password_lock, cellulardata_onoff shown; gcmsettings hidden
			password_lock.setVisibility(View.VISIBLE);
			password_lock_title.setVisibility(View.VISIBLE);
			
			gcmsetting_title.setVisibility(View.GONE);
			gcmsettings.setVisibility(View.GONE);
			
			// Only the title is made visible here; the version_Info row keeps whatever visibility
			// the layout gives it.
			version_Info_title.setVisibility(View.VISIBLE);
			
			stream_type_setting_title.setVisibility(View.VISIBLE);
			stream_type_setting.setVisibility(View.VISIBLE);
			
			cellulardata_onoff_title.setVisibility(View.VISIBLE);
			cellulardata_onoff.setVisibility(View.VISIBLE);
			
			privacyPolicyTitle.setVisibility(View.VISIBLE);
			privacyPolicy.setVisibility(View.VISIBLE);
			
			aspectratio_title.setVisibility(View.VISIBLE);
			aspectratio.setVisibility(View.VISIBLE);
			
		} else if(mOemAppName.equals("mdviewer")) {
			// stream_type_setting shown; gcmsettings hidden
			stream_type_setting.setVisibility(View.VISIBLE);
			
			password_lock.setVisibility(View.GONE);
			cellulardata_onoff.setVisibility(View.GONE);
			// Hides only the title; the version_Info row itself is left as the layout sets it.
			version_Info_title.setVisibility(View.GONE);
			stream_type_setting_title.setVisibility(View.VISIBLE);
			password_lock_title.setVisibility(View.GONE);
			cellulardata_onoff_title.setVisibility(View.GONE);
			gcmsetting_title.setVisibility(View.GONE);
			gcmsettings.setVisibility(View.GONE);
			privacyPolicyTitle.setVisibility(View.VISIBLE);
			privacyPolicy.setVisibility(View.VISIBLE);
			aspectratio_title.setVisibility(View.VISIBLE);
			aspectratio.setVisibility(View.VISIBLE);
		} else {		
			// default
			stream_type_setting.setVisibility(View.VISIBLE);
			
			password_lock.setVisibility(View.GONE);
			cellulardata_onoff.setVisibility(View.GONE);
			version_Info_title.setVisibility(View.GONE);
			stream_type_setting_title.setVisibility(View.VISIBLE);
			password_lock_title.setVisibility(View.GONE);
			cellulardata_onoff_title.setVisibility(View.GONE);
			gcmsetting_title.setVisibility(View.VISIBLE);
			gcmsettings.setVisibility(View.VISIBLE);
			privacyPolicyTitle.setVisibility(View.VISIBLE);
			privacyPolicy.setVisibility(View.VISIBLE);
			aspectratio_title.setVisibility(View.VISIBLE);
			aspectratio.setVisibility(View.VISIBLE);
		}
		
		// Backgrounds are applied after visibility, using the same stored name.
		setOemBackground(mOemAppName);
	}
	
	private void setOemBackground(String appName) {
		// Only "mdviewer" gets the black row drawable; "specoplayer" and every other name share
		// the default one. Hidden rows are styled too.
		if (appName.equals("mdviewer")) {
			version_Info.setBackgroundResource(R.drawable.btn_menu_list_black);
			stream_type_setting.setBackgroundResource(R.drawable.btn_menu_list_black);
			password_lock.setBackgroundResource(R.drawable.btn_menu_list_black);
			cellulardata_onoff.setBackgroundResource(R.drawable.btn_menu_list_black);
			gcmsettings.setBackgroundResource(R.drawable.btn_menu_list_black);
			privacyPolicy.setBackgroundResource(R.drawable.btn_menu_list_black);
			aspectratio.setBackgroundResource(R.drawable.btn_menu_list_black);
		} else {
			version_Info.setBackgroundResource(R.drawable.btn_menu_list);
			stream_type_setting.setBackgroundResource(R.drawable.btn_menu_list);
			password_lock.setBackgroundResource(R.drawable.btn_menu_list);
			cellulardata_onoff.setBackgroundResource(R.drawable.btn_menu_list);
			gcmsettings.setBackgroundResource(R.drawable.btn_menu_list);
			privacyPolicy.setBackgroundResource(R.drawable.btn_menu_list);
			aspectratio.setBackgroundResource(R.drawable.btn_menu_list);
		}
	}
	
	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs, but a view has only one id, so at most one
		// activity starts per click. A view with none of these ids starts nothing.
		if (v.getId() == R.id.version_info) {
			Intent intent = new Intent(this, About_Activity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.stream_type_setting) {
			Intent intent = new Intent(this, StreamtypeSetting.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.password_lock) {
			Intent intent = new Intent(this, PasswordLock.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.cellulardata_onoff) {
			Intent intent = new Intent(this, CellularNetwork.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.gcmsettings) {
			Intent intent = new Intent(this, GCMSettings.class);
			startActivity(intent);
		}

		// The policy URL follows the same app-name branching as the menu. ActPrivacyPolicy does
		// not read the "POLICY_URL" extra; it picks its own URL by app name.
		if (v.getId() == R.id.privacy_policy_link) {
			Intent intent = new Intent(this, ActPrivacyPolicy.class);
			if(mOemAppName.equals("specoplayer")) {
				intent.putExtra("POLICY_URL", "http://www.vendor-one.example/index.php/support-android-player");
			} else if(mOemAppName.equals("mdviewer")) {
				intent.putExtra("POLICY_URL", "http://www.vendor-two.example/personal_information.htm");
			} else { // default
				intent.putExtra("POLICY_URL", "http://www.ddns-service.example/Rules/Privacy.aspx");
			}
			startActivity(intent);
		}
		
		// All three branches of setOEMSettingMenu show this row, so this case is reachable for any
		// app name.
		if(v.getId() == R.id.aspectratio){
			Intent intent = new Intent(this,AspectratioSetting.class);
			startActivity(intent);
		}
	}
}
