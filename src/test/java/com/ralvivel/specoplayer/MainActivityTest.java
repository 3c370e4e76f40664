/*
 * Drives the launch activity under Robolectric along each of its routes to the device list: the
 * runtime permission prompt, permissions already granted with only the splash delay left, and the
 * password lock dialog with right, wrong, empty and cancelled input. One test instead builds a
 * version-9 database file by hand and checks that a new DBAdapter still reads its DEVICE row.
 * Started activities are read from the application shadow's queue, where each
 * getNextStartedActivity call takes one intent off and null means nothing more was started. The
 * lock tests share lockedLaunch, which stores the lock flag and password in SharePref before the
 * activity is built.
 */
package com.ralvivel.specoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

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

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The launch screen, with and without the password lock. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shadow of the test application, holding the started-activity queue and the granted
	 * permissions the tests read and change; JUnit makes a new test instance per method, so each
	 * test gets its own field.
	 */
	private final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void launchAsksPermissionsThenOpensDeviceListOnce() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity asked for permissions during setup; the shadow keeps that last request,
		// whose code and permission array are handed back below as the user's answer.
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestedPermissions.length);
		// The permission request itself queues the system's request-permissions intent first, so
		// it has to be taken off here before the device-list intent can be seen.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.getNextStartedActivity().getAction());
		// Granting in the shadow as well keeps any later permission checks consistent with the
		// GRANTED results passed to the callback.
		app.grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// Moves the main looper three seconds forward so the delayed start of the device list can
		// fire.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		assertEquals(ActDevices.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// A second poll returning null shows exactly one device-list intent was queued.
		assertNull(app.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void grantedPermissionsOpenDeviceListAfterSplash() {
		// With both permissions granted before the activity exists, setup has nothing to ask, and
		// only the splash delay stands before the device list.
		app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is started right after setup; the device list waits on a delayed main-looper
		// message that the next line runs.
		assertNull(app.getNextStartedActivity());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(ActDevices.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	/** An update from an app whose database is at version 9 opens the database with its devices. */
	@Test
	public void updateFromADatabaseAtVersion9KeepsTheDevices() {
		IumsApp context = (IumsApp) RuntimeEnvironment.getApplication();
		// The application's adapter holds the database open; closing it first lets the file be
		// deleted and recreated with the old schema.
		IumsApp.mDbAdapter.close();
		// Deleting first makes openOrCreateDatabase build a new file rather than reopen one with
		// the current schema.
		context.deleteDatabase("UserAccount.db");
		SQLiteDatabase old = context.openOrCreateDatabase("UserAccount.db", 0, null);
		old.execSQL("CREATE TABLE DEVICE(device_name TEXT, name TEXT, addr TEXT, port INTEGER, site_id TEXT, site_pw TEXT,"
				+ " ch INTEGER, ddns_addr TEXT, mode_type INTEGER, mac TEXT, push INTEGER, P2P_MODE INTEGER, oem_name TEXT,"
				+ " RTSP_CONN_MODE INTEGER)");
		old.execSQL("CREATE TABLE EVENT(_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, ch INTEGER, time DATETIME)");
		old.execSQL("INSERT INTO DEVICE(device_name, addr, port) VALUES('Shop', '127.0.0.1', 9000)");
		// setVersion stores the schema version in the file (SQLite's user_version), so the next
		// open sees a version-9 database.
		old.setVersion(9);
		old.close();

		// A new adapter opens the old file; if the DEVICE table did not survive that open, the
		// query below would come back empty or throw.
		IumsApp.mDbAdapter = new DBAdapter(context);
		List<TableDataDevice> devices = TableDataDevice.sortDevice(context, DbQuery.getInstance(context).getDb(), 1);
		assertEquals(1, devices.size());
		assertEquals("127.0.0.1", devices.get(0).addr);
	}

	/**
	 * Lock flag and password 1234 are written before the activity is built, so the password dialog
	 * is already showing when setup returns; callers find it through ShadowDialog.getLatestDialog.
	 */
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
		// The typed 1234 matches the stored password, and the device list is started at once, with
		// no looper idling needed.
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
		// Even after the splash delay nothing is started, so a refused password keeps the app at
		// the lock.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void passwordLockEmptyPasswordAsksForIt() {
		lockedLaunch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No text is typed, so the empty-field check answers with its own toast, not the
		// wrong-password one.
		dialog.findViewById(R.id.okbutton).performClick();
		assertEquals("Please input password", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void passwordLockCancelClosesApp() {
		MainActivity activity = lockedLaunch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel finishes the launch activity without starting another one.
		dialog.findViewById(R.id.cancelbutton).performClick();
		assertTrue(activity.isFinishing());
		assertNull(app.getNextStartedActivity());
	}
}
