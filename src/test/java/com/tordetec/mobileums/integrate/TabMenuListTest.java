/*
 * Drives the four-tab screen as a user would. Most tests give the application a fresh DBAdapter,
 * insert DEVICE rows through DvrTestSupport.addDevice, build TabMenuList and idle the main looper
 * so the device list fills. Tabs are switched by clicking the TabWidget's tab views. menu presses
 * the title's menu button and then an item of the latest popup, and confirm presses the positive
 * button of the latest alert dialog. State outside the activity carries across tests: the
 * application's mDeviceInfo, and DeviceFragment's static mode fields, which one test sets and puts
 * back in a finally block.
 */
package com.tordetec.mobileums.integrate;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceAdd_Activity;
import com.tordetec.mobileums.integrate.device.DeviceFragment;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelect;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.wms.CloudDeviceList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/** The tab screen's four tabs and their option menus; the cloud device list. */
@RunWith(RobolectricTestRunner.class)
public class TabMenuListTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	@Test
	public void tabsShowDevicesCapturesBackupsAndAbout() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		// Two devices, so that Home can later be deleted and a backup load can bring it back.
		DvrTestSupport.addDevice(app, "Shop", "127.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		DvrTestSupport.addDevice(app, "Home", "home.example.net", 9100, "user", "pw", 4, "", 0, 0);
		// The captures tab reads this folder; one JPEG is written so its grid has exactly one
		// entry.
		File captures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/RalvivelPlayer");
		// mkdirs returns false when the folder already exists, so the test needs a storage that
		// starts empty.
		assertTrue(captures.mkdirs());
		try (OutputStream out = new FileOutputStream(new File(captures, "20240131_120000_001.jpg"))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		TabMenuList screen = Robolectric.buildActivity(TabMenuList.class).setup().get();
		// Lets posted work fill the device list before its rows are read.
		ShadowLooper.idleMainLooper();
		TextView title = screen.findViewById(R.id.title_txt);
		TabHost tabs = screen.findViewById(android.R.id.tabhost);

		// device tab: the list, a tap opens the live view of that DVR, the menu adds one
		assertEquals(app.getString(R.string.mainmenu_1), title.getText().toString());
		ListView devices = screen.findViewById(R.id.list);
		View row = devices.getChildAt(0);
		assertEquals("Shop", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
		devices.performItemClick(row, 0, 0);
		Intent live = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(LiveView.class.getName(), live.getComponent().getClassName());
		assertEquals("127.0.0.1:9000", live.getStringExtra("address"));
		// The tap also stores the chosen device in the application's shared mDeviceInfo.
		assertEquals("Shop", app.mDeviceInfo.deviceName);
		menu(screen, R.id.device_ip_add);
		assertEquals(DeviceAdd_Activity.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// captures tab
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(app.getString(R.string.mainmenu_2), title.getText().toString());
		GridView grid = screen.findViewById(R.id.gvgallery);
		// The gallery adapter fills asynchronously; the wait polls until it holds the one saved
		// capture.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000);
		// btDetail is reached through a view made by the adapter, and clicking it must lead to a
		// layout containing ivCapturePic.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btDetail).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(screen.findViewById(R.id.ivCapturePic));

		// backup tab: the menu backs up the device list
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		assertEquals(app.getString(R.string.MAINMENU_SETTING_BACKUP), title.getText().toString());
		// Backup and then OK write one file into RalvivelPlayer/Backup, and the backup tab's list
		// then shows that single file.
		menu(screen, R.id.deviceinfo_backup);
		confirm();
		assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "RalvivelPlayer/Backup").list().length);

		// about tab
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		assertEquals(app.getString(R.string.mainmenu_4), title.getText().toString());
		assertEquals(app.getString(R.string.VER) + " " + new AppPackageManager(app).getVersionName(),
				((TextView) screen.findViewById(R.id.appver)).getText().toString());

		// one device gone, back on the backup tab the file is loaded twice: both devices are back
		TableDataDevice.deleteDataDevice(DbQuery.getInstance(app).getDb(), "Home", "home.example.net");
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		ShadowLooper.idleMainLooper();
		// Loading the same file twice must still give two devices, so a load does not add devices
		// that are already present.
		for (int i = 0; i < 2; i++) {
			loadFirstFile(screen);
		}
		assertEquals(2, TableDataDevice.sortDevice(app, DbQuery.getInstance(app).getDb(), 1).size());

		// one device gone again: a backup after a load saves both
		TableDataDevice.deleteDataDevice(DbQuery.getInstance(app).getDb(), "Home", "home.example.net");
		// The load restores Home first, so the backup made right after must hold the database as
		// the load left it.
		loadFirstFile(screen);
		menu(screen, R.id.deviceinfo_backup);
		confirm();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "RalvivelPlayer/Backup").listFiles();
		// The last name after sorting is taken as the newest, so this relies on backup file names
		// sorting in the order they were written.
		Arrays.sort(saved);
		String newest = new String(Files.readAllBytes(saved[saved.length - 1].toPath()), StandardCharsets.UTF_8);
		// The backup is JSON with the devices in its list array, so a length of 2 means both
		// devices were saved.
		assertEquals(2, new JSONObject(newest).getJSONArray("list").length());
	}

	/** A tap on a DVR of the device tab connects the live view to that DVR. */
	@Test
	public void deviceTabOpensTheLiveViewOfTheTappedDvr() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		// Address, port, credentials and model of the DVR come from dvr.properties on the test
		// classpath.
		Properties dvr = DvrTestSupport.dvr();
		DvrTestSupport.addDevice(app, "Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), dvr.getProperty("password"), 4, "", 0, 0);
		TabMenuList screen = Robolectric.buildActivity(TabMenuList.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView devices = screen.findViewById(R.id.list);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		// visible() attaches the window, so the live view's views are laid out and it runs its
		// full start.
		ActivityController<LiveView> live = Robolectric.buildActivity(LiveView.class,
				Shadows.shadowOf(screen).getNextStartedActivity()).setup().visible();
		TextView model = live.get().findViewById(R.id.deviceLable_port);
		// The model label changes only once the DVR answers on its own thread; waitFor idles the
		// looper until it equals the properties' model, for up to five seconds.
		waitFor(() -> dvr.getProperty("model").equals(model.getText().toString()), 5000);
		// Pausing, stopping and destroying tears the live view down before the test ends.
		live.pause().stop().destroy();
	}

	/** The log option dialog of a DVR outlives a recreation of the screen; its OK still opens that DVR. */
	@Test
	public void remoteLogDialogKeepsItsDvrAcrossRecreation() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		DvrTestSupport.addDevice(app, "Shop", "127.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		ActivityController<TabMenuList> controller = Robolectric.buildActivity(TabMenuList.class).setup();
		ShadowLooper.idleMainLooper();
		// Mode 2 makes a device tap raise the remote-log option dialog; the field is static, so
		// the finally block restores the live-view defaults for later tests.
		DeviceFragment.mModeSelect = 2;
		try {
			ListView devices = controller.get().findViewById(R.id.list);
			devices.performItemClick(devices.getChildAt(0), 0, 0);
			ShadowLooper.idleMainLooper();
			// recreate destroys and rebuilds the activity as on a configuration change; the
			// fragment manager restores the dialog fragment under the tag remoteLog.
			TabMenuList screen = controller.recreate().get();
			ShadowLooper.idleMainLooper();
			DialogFragment log = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("remoteLog");
			// OK on the restored dialog must still start an intent carrying Shop's address, so the
			// dialog kept which DVR it was for.
			log.getDialog().findViewById(R.id.logOkButton).performClick();
			assertEquals("127.0.0.1:9000", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
		} finally {
			DeviceFragment.mModeSelect = DeviceFragment.PLAYTYPE_LIVEVIEW;
			DeviceFragment.playbackMode = false;
		}
	}

	/** Deleting the only DVR of the device tab empties the list. */
	@Test
	public void deletingTheOnlyDvrEmptiesTheDeviceTab() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		DvrTestSupport.addDevice(app, "Shop", "127.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		TabMenuList screen = Robolectric.buildActivity(TabMenuList.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView devices = screen.findViewById(R.id.list);
		// The long-click listener is called directly with the first row; it raises the delete
		// dialog.
		devices.getOnItemLongClickListener().onItemLongClick(devices, devices.getChildAt(0), 0, 0);
		// The delete action is the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The list's own count must drop to zero, not only the stored rows.
		assertEquals(0, devices.getCount());
	}

	/** The cloud list's second DVR opens ChannelSelect for that DVR. */
	@Test
	public void cloudListOpensChannelSelectForTheChosenDvr() throws Exception {
		// No DEVICE rows are added here; the wait gives the cloud list up to five seconds to show
		// two rows.
		CloudDeviceList list = Robolectric.buildActivity(CloudDeviceList.class).setup().get();
		ListView rows = list.getListView();
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2, 5000);
		// Position 1 is the second row; its entry must be copied into mDeviceInfo before
		// ChannelSelect starts.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(ChannelSelect.class.getName(),
				Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("제목없음_1", app.mDeviceInfo.deviceName);
		assertEquals("434.322.344.222_1:5445", app.mDeviceInfo.address);
		assertEquals("admin:1111", app.mDeviceInfo.auth);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The first backup file's row menu, then Load and OK. */
	private void loadFirstFile(TabMenuList screen) {
		((ListView) screen.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.rowmenu_btn).performClick();
		// The row menu opens as a popup window, and the latest one the application shows holds the
		// Load item.
		Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.deviceinfo_load).performClick();
		confirm();
	}

	/** The title's menu button, then the popup's item. */
	private void menu(TabMenuList screen, int item) {
		screen.findViewById(R.id.device_option_btn).performClick();
		Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		// Lets the item's action, or the dialog it raises, run before the caller goes on.
		ShadowLooper.idleMainLooper();
	}
}
