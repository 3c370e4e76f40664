/*
 * Drives DeviceActivity and the screens it starts under Robolectric, with the device and push
 * tables behind them. Each test opens the list, reaches the add, edit, delete or sort screen
 * through the titlebar popup or a long press, and then checks toasts, dialogs and the rows read
 * back from the database. The helpers rely on Robolectric's latest dialog, latest popup and
 * started-activity queue, so they must be called in the order a user acts: open the list, trigger
 * the action, then read what it produced. The add tests reach the DVR from DvrTestSupport.dvr()
 * and wait up to five seconds for its login check.
 */
package com.tordetec.mobileums.integrate.device;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelect;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableSetupPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The older device list with add (and its login check), edit, delete and sort, on the stand-in DVR. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

	/**
	 * Cast to IumsApp so the tests can read its public mDeviceInfo and set its static adapter.
	 */
	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	/**
	 * Filled in setUp; addAndCheck reads its "mac", "user" and "password" keys.
	 */
	private final Properties dvr = new Properties();

	@Before
	public void setUp() throws Exception {
		// Reassigned before any screen is built, so the static field belongs to this test's
		// application instance.
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
		// Granted up front so the list has no need to ask for them; the first test denies them
		// again to see the request.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * setup() runs create, start, resume and makes the window visible; the controller is returned
	 * so a test can pause and resume the same list.
	 */
	private ActivityController<DeviceActivity> open() {
		ActivityController<DeviceActivity> list = Robolectric.buildActivity(DeviceActivity.class,
				new Intent(app, DeviceActivity.class)).setup();
		// Runs work the list posted during start-up, so its rows are in place before the test
		// reads them.
		ShadowLooper.idleMainLooper();
		return list;
	}

	@Test
	public void refusingTheMicrophoneSaysWhy() {
		// Undoes the grant made in setUp, so creating the list must ask.
		Shadows.shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		DeviceActivity list = open().get();
		// The request the list made while being created; the assertion fixes its order as storage
		// first, then microphone.
		String[] asked = Shadows.shadowOf(list).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked));
		// The answer is handed straight to the activity with storage granted and the microphone
		// denied; that one denial is enough to bring up the toast.
		list.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.CHECK_PERMISSION_MESSAGE), ShadowToast.getTextOfLatestToast());
	}

	/** Presses a row of the option popup; returns the screen it starts, if any. */
	private Intent popup(Activity list, int row) {
		// The option button opens a PopupWindow, and the row is looked up in that window's content
		// view, not in the activity.
		list.findViewById(R.id.titlebar_option_btn).performClick();
		Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		ShadowLooper.idleMainLooper();
		// Takes the intent off the started-activity queue, so a later call sees only screens
		// started after this one; the sort row opens a dialog, and its caller ignores the result.
		return Shadows.shadowOf(app).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Fails early when the popup or dialog started some other screen than expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static List<String> names(Activity list) {
		ListView lv = list.findViewById(R.id.listDevice);
		List<String> names = new ArrayList<>();
		// The null check sits in the loop condition, so a list with no adapter yields an empty
		// list instead of throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			names.add(((TableDataDevice) lv.getAdapter().getItem(i)).device_name);
		}
		return names;
	}

	private static void longPress(Activity list, int position) {
		ListView lv = list.findViewById(R.id.listDevice);
		// Calls the listener directly instead of sending touches; the adapter builds the row view
		// it needs, and the position doubles as the id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static void press(int button) {
		// Acts on the alert dialog Robolectric saw shown last, then runs the work the button
		// posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Looks the row up by device name; the tests rely on it returning null once a row is deleted
	 * or renamed.
	 */
	private static TableDataDevice stored(String name) {
		return TableDataDevice.loadDataDeviceSelected(RuntimeEnvironment.getApplication(),
				DbQuery.getInstance(RuntimeEnvironment.getApplication()).getDb(), name);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The add screen from the popup, its form filled for the DVR (P2P: its MAC), the login check ticked. */
	private DeviceAdd_Activity addAndCheck(String password) throws InterruptedException {
		// The address field takes the MAC with its colons removed, e.g. "aa:bb:cc" becomes
		// "aabbcc".
		DeviceAdd_Activity add = start(DeviceAdd_Activity.class, popup(open().get(), R.id.device_ip_add));
		type(add, R.id.et_dev_name, "Joe's DVR");
		type(add, R.id.et_ip_addr, dvr.getProperty("mac").replace(":", ""));
		type(add, R.id.et_site_id, dvr.getProperty("user"));
		type(add, R.id.et_site_passwd, password);
		// Ticking the box starts the login check, which shows a wait dialog; it is taken at once,
		// before anything else can replace it as the latest.
		add.findViewById(R.id.cb_perpomance_connection).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// Polls for up to 5000 ms until the check has finished and hidden the dialog.
		waitFor(() -> !wait.isShowing(), 5000);
		// Runs the check's result posted back to the main thread, which may tick or untick the box
		// and raise a notice.
		ShadowLooper.idleMainLooper();
		return add;
	}

	@Test
	public void addWithTheRightLoginKeepsTheCheckAndSavesTheDevice() throws Exception {
		DeviceAdd_Activity add = addAndCheck(dvr.getProperty("password"));
		// With the right password the check leaves the box ticked; the next assertion shows no
		// notice replaced the wait dialog.
		assertTrue(((CheckBox) add.findViewById(R.id.cb_perpomance_connection)).isChecked());
		// no notice after the wait
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		add.findViewById(R.id.titlebar_btn_add).performClick();
		assertEquals(app.getString(R.string.DEVICE_ADD_SUCCESS), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The ticked check is saved as rtsp_connect_mode 1, and a push settings row is created
		// under the same device name.
		assertEquals(1, stored("Joe's DVR").rtsp_connect_mode);
		assertEquals(1, TableSetupPush.loadDataPushSelected(app, DbQuery.getInstance(app).getDb(), "Joe's DVR").size());
	}

	@Test
	public void addWithAWrongLoginSaysSoAndUnticksTheCheck() throws Exception {
		// A password the DVR does not accept.
		DeviceAdd_Activity add = addAndCheck("9999");
		assertEquals(app.getString(R.string.CHECK_ID_PW),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissing the notice with OK is what unticks the box.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(((CheckBox) add.findViewById(R.id.cb_perpomance_connection)).isChecked());
	}

	@Test
	public void longPressEditChangesTheRowAndKeepsChannelsP2pModeAndDdns() {
		// Inserted directly with 4 channels, a P2P mode and a DDNS address, which the edit must
		// keep; the editor shows none of these, as the checks at the end show.
		TableDataDevice.insertDevice(DbQuery.getInstance(app).getDb(), new TableDataDevice("Bob's DVR", "admin",
				"10.0.0.1", 9000, "admin", "1234", 4, "", 0, 1, "bob.example", 0, "specoplayer", 0, 0, ""));
		// A push row under the old name, to see it follow the rename.
		TableSetupPush.insertPush(DbQuery.getInstance(app).getDb(), new TableSetupPush("Bob's DVR", 1, 2, 3, 4, 5));
		longPress(open().get(), 0);
		// In the long-press dialog the neutral button opens the editor; the negative one deletes
		// the row, as a later test shows.
		press(DialogInterface.BUTTON_NEUTRAL);
		DeviceModify_Activity edit = start(DeviceModify_Activity.class, Shadows.shadowOf(app).getNextStartedActivity());
		assertEquals("10.0.0.1", ((EditText) edit.findViewById(R.id.et_ip_addr)).getText().toString());

		type(edit, R.id.et_dev_name, "Bob's Shop");
		type(edit, R.id.et_port, "9100");
		edit.findViewById(R.id.titlebar_btn_modify).performClick();
		assertEquals(app.getString(R.string.EDIT_COMPLETE), ShadowToast.getTextOfLatestToast());
		// Renaming removes the row under the old name instead of leaving a copy.
		assertNull(stored("Bob's DVR"));
		TableDataDevice row = stored("Bob's Shop");
		assertEquals(9100, row.port);
		assertEquals(4, row.ch);
		assertEquals(1, row.p2pmode);
		assertEquals("bob.example", row.ddns_addr);
		// The push settings row is moved to the new name as well.
		assertEquals(1, TableSetupPush.loadDataPushSelected(app, DbQuery.getInstance(app).getDb(), "Bob's Shop").size());
	}

	/** The editor opens a DDNS device in DDNS mode; saving without retyping its label keeps its mode and address. */
	@Test
	public void editOfADdnsDeviceKeepsItsModeAndAddress() {
		// A dotted address with mode_type 1; the editor must show mode position 1 and save it
		// unchanged.
		TableDataDevice.insertDevice(DbQuery.getInstance(app).getDb(), new TableDataDevice("Bob's DVR", "admin",
				"shop1.ddns.specoddns.net", 9000, "admin", "1234", 4, "", 0, 0, "", 1, "specoplayer", 0, 0, ""));
		longPress(open().get(), 0);
		press(DialogInterface.BUTTON_NEUTRAL);
		DeviceModify_Activity edit = start(DeviceModify_Activity.class, Shadows.shadowOf(app).getNextStartedActivity());
		assertEquals(1, ((Spinner) edit.findViewById(R.id.modetype_deviceAdd)).getSelectedItemPosition());
		edit.findViewById(R.id.titlebar_btn_modify).performClick();
		assertEquals(1, stored("Bob's DVR").mode_type);
		assertEquals("shop1.ddns.specoddns.net", stored("Bob's DVR").addr);
	}

	@Test
	public void editWithAPortTooLongSaysSoAndKeepsTheRow() {
		DvrTestSupport.addDevice(app, "Bob's DVR", "10.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		longPress(open().get(), 0);
		press(DialogInterface.BUTTON_NEUTRAL);
		DeviceModify_Activity edit = start(DeviceModify_Activity.class, Shadows.shadowOf(app).getNextStartedActivity());
		// Eleven digits are beyond the int range, so the port cannot be parsed and the edit is
		// refused with DEVICE_ADD_ERR_6.
		type(edit, R.id.et_port, "99999999999");
		edit.findViewById(R.id.titlebar_btn_modify).performClick();
		assertEquals(app.getString(R.string.DEVICE_ADD_ERR_6), ShadowToast.getTextOfLatestToast());
		// The stored port is still the inserted 9000.
		assertEquals(9000, stored("Bob's DVR").port);
	}

	@Test
	public void deleteScreenAndLongPressRemoveTheRows() {
		DvrTestSupport.addDevice(app, "Bob's DVR", "10.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		DvrTestSupport.addDevice(app, "Dan's DVR", "10.0.0.2", 9000, "admin", "1234", 4, "", 0, 0);
		ActivityController<DeviceActivity> list = open();
		// The delete screen from the popup; the list controller is kept to bring the list back
		// later.
		DeviceDelete delete = start(DeviceDelete.class, popup(list.get(), R.id.device_delete));
		ListView rows = delete.findViewById(R.id.listdelete);
		// Marks the first row for deletion; the neutral button of the confirmation then carries it
		// out.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		delete.findViewById(R.id.titlebar_btn_delete).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(stored("Bob's DVR"));

		// The delete screen changed the database while the list was behind it; the following check
		// relies on the list reloading its rows on resume.
		list.pause().resume();
		assertEquals(Arrays.asList("Dan's DVR"), names(list.get()));
		longPress(list.get(), 0);
		// The negative button of the long-press dialog deletes at once, and the list updates
		// without a resume.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(stored("Dan's DVR"));
		assertEquals(Arrays.asList(), names(list.get()));
		// With no rows left, the empty-list text is shown.
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.device_exist_txt).getVisibility());
	}

	@Test
	public void sortDescendingAndByFavouriteThenATapOpensChannelSelect() {
		// Only the second device has its last flag set, which the favourite sort puts first.
		DvrTestSupport.addDevice(app, "Alpha", "10.0.0.1", 9000, "admin", "1234", 4, "", 0, 0);
		DvrTestSupport.addDevice(app, "Bravo", "10.0.0.2", 9000, "admin", "1234", 4, "", 0, 1);
		DvrTestSupport.addDevice(app, "Charlie", "10.0.0.3", 9000, "admin", "1234", 4, "", 0, 0);
		DeviceActivity list = open().get();
		assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(list));
		popup(list, R.id.device_sort);
		// Item 1 of the sort dialog reverses the name order.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), names(list));
		popup(list, R.id.device_sort);
		// Item 2 puts favourites first and keeps name order within each group, e.g. Bravo, then
		// Alpha and Charlie.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Arrays.asList("Bravo", "Alpha", "Charlie"), names(list));

		ListView lv = list.findViewById(R.id.listDevice);
		// Ticking the star on the third row marks it as a favourite; the list re-sorts it into the
		// favourite group straight away.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.cbFavorites).performClick();
		assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), names(list));
		// A tap on the top row opens ChannelSelect and fills app.mDeviceInfo from that row, with
		// the address given as addr:port.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(ChannelSelect.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Bravo", app.mDeviceInfo.deviceName);
		assertEquals("10.0.0.2:9000", app.mDeviceInfo.address);
	}
}
