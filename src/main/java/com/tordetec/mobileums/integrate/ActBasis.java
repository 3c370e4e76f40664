/*
 * Base activity that other screens extend. It links each screen to the shared IumsApp, swaps
 * fragments inside a container view, checks runtime permissions, shows toasts and hides the
 * keyboard. It also passes click listeners on to the title bar views. Fragment swaps are committed
 * even after the state has been saved, and most of them run at once so the new fragment is
 * attached before the call returns. The only state the activity keeps is the application
 * reference, which is set in onCreate.
 */
package com.tordetec.mobileums.integrate;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopCapture;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopDeviceBackup;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopLiveView;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopMain;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopSave;

public class ActBasis extends FragmentActivity {
    private static final String TAG = "ActBasis";

    /**
     * Set in onCreate, so it is null before then. Subclasses read it to reach the app-wide state.
     */
    public IumsApp mIumsApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The cast throws ClassCastException unless the manifest names IumsApp as the
            // application class.
            mIumsApp = (IumsApp) this.getApplicationContext();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces whatever is in the container replaceId with addFragment. It does not add a back
     * stack entry, so a back press cannot restore the old fragment.
     */
    public void addFragment(int replaceId, Fragment addFragment, boolean addBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(replaceId, addFragment);
        // commitAllowingStateLoss does not throw when called after onSaveInstanceState, but the
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // Runs the replace at once, so the new fragment is attached when this method returns.
        fragmentManager.executePendingTransactions();
    }

    public void changeFragment(int replaceId, Fragment fragment, Fragment curFragment, boolean addBackStack) {
        // A null on either side skips the check. Fragment.equals compares identity, so only the
        // very same instance makes the call a no-op.
        if (fragment!=null && curFragment!=null) {
            if (fragment.equals(curFragment)) return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(replaceId, fragment);
        if (addBackStack) {
            // With an entry on the back stack, backFragment or the back key undoes this replace
            // instead of closing the activity.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Unlike the other two methods, this does not call executePendingTransactions. The removal
     * runs later on the main thread, not before the method returns.
     */
    public void removeFragment(Fragment removeFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.remove(removeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The base onBackPressed pops the top back stack entry if there is one; otherwise it finishes
     * the activity.
     */
    public void backFragment() {
        super.onBackPressed();
    }

    public void hideKeyboard(InputMethodManager imm, EditText view) {
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showToastMsg(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

	/**
	 * Returns true only when the permission is already held. Below API 23 it always returns true,
	 * because permissions are granted at install time. For the four permissions handled here, a
	 * missing grant starts an asynchronous request and returns false at once; the answer comes
	 * later to onRequestPermissionsResult with the request code from Contants. For example, CAMERA
	 * not granted sends MY_PERMISSIONS_REQUEST_USE_CAMERA and returns false.
	 */
	public boolean checkPermission(String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (permission) {
				case Manifest.permission.RECORD_AUDIO:
					if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
							== PackageManager.PERMISSION_GRANTED) {
						return true;
					} else {
						requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, Contants.MY_PERMISSIONS_REQUEST_USE_MIC);
					}
					break;
				case Manifest.permission.CAMERA:
					if (checkSelfPermission(Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED) {
						return true;
					} else {
						requestPermissions(new String[]{Manifest.permission.CAMERA}, Contants.MY_PERMISSIONS_REQUEST_USE_CAMERA);
					}
					break;
				case Manifest.permission.WRITE_EXTERNAL_STORAGE:
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						return true;
					} else {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Contants.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
					}
					break;
				case Manifest.permission.GET_ACCOUNTS:
					if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
							== PackageManager.PERMISSION_GRANTED) {
						return true;
					} else {
						requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, Contants.MY_PERMISSIONS_REQUEST_GET_ACCOUNT);
					}
					break;
				// Any other permission on API 23 or later returns false and starts no request.
				default:
					break;
			}
		} else {
			return true;
		}
		return false;
	}

    /**
     * Like the other set* helpers below, this only passes its listeners on to the given title
     * view. It keeps no state in the activity.
     */
    public void setBtListenerVisibleInvisible(ViewTitleTopMain titleTop,
                                      View.OnClickListener tleile1, View.OnClickListener tleile2,
                                      View.OnClickListener lileile, View.OnClickListener file,
                                      View.OnClickListener s_file, View.OnClickListener e_file)
    {
        // e_file goes in the fifth argument and s_file in the sixth. That is the reverse of their
        // order in this method's parameters and in the call inside setBtListenerVisibleGone.
        titleTop.setBtListenerVisibleInvisible(tleile1, tleile2, lileile, file, e_file, s_file);
    }

    public void setBtListenerVisibleGone(ViewTitleTopMain titleTop,
                                            View.OnClickListener tleile1, View.OnClickListener tleile2,
                                            View.OnClickListener lileile, View.OnClickListener file,
                                            View.OnClickListener s_file, View.OnClickListener e_file)
    {
        titleTop.setBtListenerVisibleGone(tleile1, tleile2, lileile, file, s_file, e_file);
    }

    public void setBtListenerDeviceAddVisibleInvisible(ViewTitleTopOrigin titleTop, View.OnClickListener tleile)
    {
        titleTop.setBtListenerDeviceAddVisibleInvisible(tleile);
    }

    public void setBtListenerLiveViewVisibleGone
            (ViewTitleTopLiveView titleTop,
                                            View.OnClickListener tleile1,
                                            View.OnClickListener tleile2,
                                            View.OnClickListener lileile,
                                            View.OnClickListener file)
    {
        titleTop.setBtListenerVisibleGone(tleile1, tleile2, lileile, file);
    }

    public void setBtListnerBackupMode
            (ViewTitleTopDeviceBackup titleTop, View.OnClickListener tleile1, View.OnClickListener tleile2,
             View.OnClickListener lileile, View.OnClickListener file)
    {
        titleTop.setBtListenerVisibleInvisible(tleile1, tleile2, lileile, file);
    }

    /**
     * Passes the flag straight to setTitleChangedSearchInput; no listener is attached here.
     */
    public void setSearchLayoutListener(ViewTitleTopMain titleTop, boolean state) {
        titleTop.setTitleChangedSearchInput(state);
    }

    public void setBtListenerDeviceSaveVisibleInvisible
            (ViewTitleTopSave titleTop,
                                                        View.OnClickListener tleile1,
                                                        View.OnClickListener tleile2)
    {
        titleTop.setBtListenerDeviceSaveVisibleInvisible(tleile1, tleile2);
    }

    public void setBtListenerCaptureVisibleInvisible
            (ViewTitleTopCapture titleTop,
                                                        View.OnClickListener tleile1,
                                                        View.OnClickListener tleile2,
                                                        View.OnClickListener tleile3)
    {
        titleTop.setBtListenerCaptureVisibleInvisible(tleile1, tleile2, tleile3);
    }

}
