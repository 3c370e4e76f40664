/*
 * Fragment form of the about screen, using the same layout. onCreateView only inflates the layout,
 * and onActivityCreated fills it once the host activity exists. It reads the version and OEM app
 * name, matches a different set of names to icons, and shows the help section for packages whose
 * name contains "vmax".
 */
package com.tordetec.mobileums.integrate.about;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;

public class About_Fragment extends Fragment {

	private AppPackageManager mAppMgr = null;
	private String mOemAppName = null;
	private TextView mAppName_Txt = null;
	private TextView mAppVer_Txt = null;
	private ImageView mAppIcon_Imageview = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.about, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() is non-null here because onCreateView has already returned the inflated root.
		mAppIcon_Imageview = (ImageView) getView().findViewById(R.id.app_icon_imageview);
		mAppName_Txt = (TextView) getView().findViewById(R.id.appname);
		mAppVer_Txt = (TextView) getView().findViewById(R.id.appver);

		mAppMgr = new AppPackageManager(getActivity());
		String appVer = mAppMgr.getVersionName();

		mOemAppName = BuildOEM.getInstance().getAppName();
		// There is no else branch, so a name that matches none of these leaves whatever background
		// the layout gives the icon view.
		if (mOemAppName.equals("armixviewer")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.armixviewer_icon);
		} else if (mOemAppName.equals("wanmobileviewer")) {
			mAppIcon_Imageview.setBackgroundResource(R.drawable.wanmobileviewer_icon);
		} else if (mOemAppName.equals("watchbot")) {
            mAppIcon_Imageview.setBackgroundResource(R.drawable.watchbot_icon);
        } else if (mOemAppName.equals("vdvrclient")) {
            mAppIcon_Imageview.setBackgroundResource(R.drawable.vdvrclient_icon);
        }
		mAppVer_Txt.setText(getResources().getString(R.string.VER) + " "
				+ appVer);
		
		if(mAppMgr.getPackageName().indexOf("vmax") != -1) {
			helpTextViewEnable();
		}
	}

    public void helpTextViewEnable() {
        // This depends on getView(), so call it only while the fragment's view exists.
        LinearLayout help = (LinearLayout) getView().findViewById(R.id.help);
        help.setVisibility(View.VISIBLE);
    }

}
