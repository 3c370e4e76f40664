/*
 * Shows an about screen with the app icon, name and version. onCreate inflates the shared about
 * layout, reads the version name from AppPackageManager and the OEM app name from the BuildOEM
 * singleton, and picks an icon drawable by that name. It shows the help section when the package
 * name contains "vmax".
 */
package com.tordetec.mobileums.integrate.about;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;

public class About_Activity extends ActBasis {

	private AppPackageManager mAppMgr = null;
	private String mOemAppName = null;
	private TextView mAppName_Txt = null;
	private TextView mAppVer_Txt = null;
	private ImageView mAppIcon_Imageview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.about);

		mAppIcon_Imageview = (ImageView) findViewById(R.id.app_icon_imageview);
		mAppName_Txt = (TextView) findViewById(R.id.appname);
		mAppVer_Txt = (TextView) findViewById(R.id.appver);

		mAppMgr = new AppPackageManager(About_Activity.this);
		String appVer = mAppMgr.getVersionName();

		// Each known name maps to its own drawable, and any other name falls through to the
		// default icon.
		mOemAppName = BuildOEM.getInstance().getAppName();
		if (mOemAppName.equals("mdviewer")) {
			mAppIcon_Imageview
					.setBackgroundResource(R.drawable.mdviewer_icon);
		} else if (mOemAppName.equals("nvrx")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.nvrx_icon);
		} else if (mOemAppName.equals("microcam")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.microcam_icon);
		} else if (mOemAppName.equals("actview")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.actview_icon);
		} else if (mOemAppName.equals("specoplayer")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.icon_ralvivel);
		} else if (mOemAppName.equals("mgate")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.icon_tnh);
		} else {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.icon);
		}
		
		mAppName_Txt.setText(mOemAppName);

		// The label is the localized VER string, a space, then the version name.
		mAppVer_Txt.setText(getResources().getString(R.string.VER) + " "
				+ appVer);
		
		// indexOf returns -1 when "vmax" is absent, so a package name containing "vmax" anywhere
		// counts.
		if(mAppMgr.getPackageName().indexOf("vmax") != -1) {
			helpTextViewEnable();
		}
	}

    /**
     * Makes the help layout visible, so the about layout must contain an element with the id help.
     */
    public void helpTextViewEnable() {
        LinearLayout help = (LinearLayout) findViewById(R.id.help);
        help.setVisibility(View.VISIBLE);
    }

}
