package com.ralvivel.specoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.device.ActDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** S1: the launch screen, with and without the password lock. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void launchAsksPermissionsThenOpensDeviceListOnce() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestedPermissions.length);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.getNextStartedActivity().getAction());
		app.grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		assertEquals(ActDevices.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void grantedPermissionsOpenDeviceListAfterSplash() {
		app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(app.getNextStartedActivity());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(ActDevices.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	private MainActivity lockedLaunch() {
		SharePref.setShared(SharePref.ISPASSWORD_LOCK, true);
		SharePref.setShared(SharePref.SAVEPASSWORD_LOCK, "1234");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	@Test
	public void passwordLockRightPasswordOpensDeviceList() {
		lockedLaunch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.app_pwd_et)).setText("1234");
		dialog.findViewById(R.id.okbutton).performClick();
		Intent next = app.getNextStartedActivity();
		assertEquals(ActDevices.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void passwordLockWrongPasswordIsRefused() {
		lockedLaunch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.app_pwd_et)).setText("9999");
		dialog.findViewById(R.id.okbutton).performClick();
		assertEquals("Wrong password please try again", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void passwordLockEmptyPasswordAsksForIt() {
		lockedLaunch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okbutton).performClick();
		assertEquals("Please input password", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void passwordLockCancelClosesApp() {
		MainActivity activity = lockedLaunch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancelbutton).performClick();
		assertTrue(activity.isFinishing());
		assertNull(app.getNextStartedActivity());
	}
}
