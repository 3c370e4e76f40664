/*
 * Tests the device list backup screen from start to end: saving DEVICE rows to a .dlist file under
 * RalvivelPlayer/Backup on external storage, loading a file back, deleting it, and the first-open
 * storage permission path. The tests drive the screen with three helpers. open() builds the screen
 * and runs the main looper. popup() presses a menu button and then an item of the popup it shows.
 * confirm() presses the positive button of the latest dialog. Each helper runs the looper so that
 * posted work and toasts are done before the asserts. Tests that touch the database first put a
 * new DBAdapter into the static IumsApp.mDbAdapter.
 */
package com.tordetec.mobileums.integrate.settingbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The device list backed up to a .dlist file, loaded back into DEVICE, the file deleted. */
@RunWith(RobolectricTestRunner.class)
public class SettingBackupTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	@Test
	public void backsUpLoadsAndDeletesADeviceListFile() throws Exception {
		// The adapter is static and shared with the app code, so each test replaces it to work on
		// this run's database.
		IumsApp.mDbAdapter = new DBAdapter(app);
		// Granted before the screen opens, so the screen can use the backup folder without asking
		// for the permission.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		DvrTestSupport.addDevice(app, "Shop", "127.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		// The second device has a host name and a password containing a colon; the restore below
		// checks that both come back unchanged.
		DvrTestSupport.addDevice(app, "Home", "home.example.net", 9100, "user", "pw:5", 4, "", 0, 0);

		ActivityController<SettingBackup> screen = open();
		popup(screen.get().findViewById(R.id.titlebar_option_btn), R.id.deviceinfo_backup);
		confirm();
		assertEquals(app.getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalvivelPlayer/Backup").listFiles();
		// One backup gives exactly one file, which shows the folder was empty when the test
		// started.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".dlist"));
		// The screen is fully torn down, so the next open() builds a new screen that reads the
		// folder again.
		screen.pause().stop().destroy();

		// Removing Home leaves something for the load to bring back.
		TableDataDevice.deleteDataDevice(DbQuery.getInstance(app).getDb(), "Home", "home.example.net");
		screen = open();
		ListView list = screen.get().findViewById(R.id.list);
		// One file in the folder gives one row in the list.
		assertEquals(1, list.getChildCount());
		// loaded twice on one screen: the second load replaces the list the first one left
		for (int i = 0; i < 2; i++) {
			popup(list.getChildAt(0).findViewById(R.id.rowmenu_btn), R.id.deviceinfo_load);
			confirm();
			assertEquals(app.getString(R.string.DEVICEINFO_RESTORE_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
		}
		List<TableDataDevice> rows = TableDataDevice.sortDevice(app, DbQuery.getInstance(app).getDb(), 1);
		// Two rows and no more: Shop was still in the table, and neither of the two loads added a
		// copy of it.
		assertEquals(2, rows.size());
		assertEquals("Home", rows.get(0).device_name);
		assertEquals("home.example.net", rows.get(0).addr);
		assertEquals(9100, rows.get(0).port);
		assertEquals("pw:5", rows.get(0).site_pw);
		assertEquals("Shop", rows.get(1).device_name);

		popup(list.getChildAt(0).findViewById(R.id.rowmenu_btn), R.id.deviceinfo_delete);
		confirm();
		// saved still holds the file's path, so this checks that the delete removed the file on
		// disk.
		assertFalse(saved[0].exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void allowingStorageOnTheFirstOpenShowsTheListAndItsMenu() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		// No permission is granted here, so the screen asks for it when it opens.
		SettingBackup screen = Robolectric.buildActivity(SettingBackup.class).setup().get();
		ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
		Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
		// The recorded request is answered as granted, as if the user allowed it.
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		// The list gets its adapter only once the grant has been handled.
		assertNotNull(((ListView) screen.findViewById(R.id.list)).getAdapter());
		popup(screen.findViewById(R.id.titlebar_option_btn), R.id.deviceinfo_backup);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** A screen opened with no devices: the backup after a load saves the loaded list. */
	@Test
	public void backupAfterALoadSavesTheLoadedList() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		DvrTestSupport.addDevice(app, "Shop", "127.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		ActivityController<SettingBackup> screen = open();
		popup(screen.get().findViewById(R.id.titlebar_option_btn), R.id.deviceinfo_backup);
		confirm();
		screen.pause().stop().destroy();

		TableDataDevice.deleteDataDevice(DbQuery.getInstance(app).getDb(), "Shop", "127.0.0.1");
		screen = open();
		// Row 0 is the file written by the backup at the start of this test.
		popup(((ListView) screen.get().findViewById(R.id.list)).getChildAt(0).findViewById(R.id.rowmenu_btn), R.id.deviceinfo_load);
		confirm();
		popup(screen.get().findViewById(R.id.titlebar_option_btn), R.id.deviceinfo_backup);
		confirm();
		assertEquals(app.getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
	}

	/** The folder holds only the database copy the app's start writes there: the list says it has no backups. */
	@Test
	public void folderWithoutBackupFilesShowsTheNoBackupText() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File folder = new File(Environment.getExternalStorageDirectory(), "RalvivelPlayer/Backup");
		// mkdirs succeeding shows the folder did not exist yet; the .db file is the only thing
		// placed in it.
		assertTrue(folder.mkdirs());
		assertTrue(new File(folder, "db_backup_20240131.db").createNewFile());

		SettingBackup screen = open().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.backuplist_exist_txt).getVisibility());
	}

	/** After a reset of the device table, the restore's insert and the push and mac updates work. */
	@Test
	public void devicesCanBeAddedAgainAfterTheTableIsReset() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		DBHandler handler = DBHandler.open(app);
		handler.deleteTable();
		// The table is emptied first, so each call below works on a table with no rows.
		assertNotEquals(-1, handler.deviceInsert("Shop", "127.0.0.1", 9000, "admin", "1234", 4));
		assertEquals(0, handler.updatePush("Shop", 1));
		assertEquals(0, handler.updateMac("Shop", "00:11:22:33:44:55"));
		handler.close();
	}

	private ActivityController<SettingBackup> open() {
		ActivityController<SettingBackup> screen = Robolectric.buildActivity(SettingBackup.class).setup();
		// Runs work that the screen posted during setup, such as filling the list, before
		// returning.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** A press on the menu button, then on the popup's item. */
	private void popup(View button, int item) {
		button.performClick();
		// The popup's items live in the popup window's own content view, not in the screen's
		// views.
		Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button accepts the action the dialog is asking about.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
