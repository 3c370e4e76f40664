/*
 * Robolectric tests for the add/edit device form. Each test opens ActDevicesAdd with an intent
 * shaped like the one the list sends, fills the EditTexts, presses save, and then reads the rows
 * back through TableDataDevice and TableSetupPush. Each test begins with a new DBAdapter in the
 * app's static field and the DVR properties from DvrTestSupport.dvr(). The last activity
 * controller opened is kept in one field so teardown can end it. The QR tests build the scanner
 * text themselves by encrypting a JSON object with the DVR's seckey, then deliver it as the scan
 * activity's result.
 */
package com.tordetec.mobileums.integrate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.client.android.Intents;
import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableSetupPush;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/** Add a device, edit one from the list, fill the form from a DVR's QR code. */
@RunWith(RobolectricTestRunner.class)
public class ActDevicesAddTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	/**
	 * Filled in setUp; the keys read are address, port, user, password, mac and seckey.
	 */
	private final Properties dvr = new Properties();
	/**
	 * Only the most recently assigned controller is torn down in leave(); open() and the edit test
	 * overwrite it.
	 */
	private ActivityController<?> controller;

	@Before
	public void setUp() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
	}

	@After
	public void leave() {
		// Null when a test fails before it opens any activity.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Stores a row directly, without the form, with port 9000 and admin/1234, so a test can begin
	 * with a name already taken.
	 */
	private void addDevice(String name, String addr) {
		DvrTestSupport.addDevice(app, name, addr, 9000, "admin", "1234", 16, "", 0, 0);
	}

	/**
	 * The tests expect null when no row has this name.
	 */
	private static TableDataDevice stored(String name) {
		Context context = RuntimeEnvironment.getApplication();
		return TableDataDevice.loadDataDeviceSelected(context, DbQuery.getInstance(context).getDb(), name);
	}

	private static int deviceCount() {
		Context context = RuntimeEnvironment.getApplication();
		List<TableDataDevice> rows = TableDataDevice.sortDevice(context, DbQuery.getInstance(context).getDb(), 1);
		// sortDevice can give null, which counts as zero rows here.
		return rows == null ? 0 : rows.size();
	}

	/** Opened as the list's add button opens it. */
	private ActDevicesAdd openAdd() {
		Intent intent = new Intent(app, ActDevicesAdd.class);
		intent.putExtra("EDIT_MODE", false);
		intent.putExtra("EDIT_DEVICE_NAME", (String) null);
		return open(intent);
	}

	private ActDevicesAdd open(Intent intent) {
		// setup() runs create, start, resume and visible. The controller is saved before idling so
		// teardown still reaches it if a later step fails.
		ActivityController<ActDevicesAdd> add = Robolectric.buildActivity(ActDevicesAdd.class, intent).setup();
		controller = add;
		// Runs queued main-thread work from startup before the form is read.
		ShadowLooper.idleMainLooper();
		return add.get();
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static void fill(Activity activity, String name, String addr, String port, String user, String password) {
		field(activity, R.id.editDeviceName).setText(name);
		field(activity, R.id.editDeviceAddress).setText(addr);
		field(activity, R.id.editDevicePort).setText(port);
		field(activity, R.id.editDeviceUserName).setText(user);
		field(activity, R.id.editDevicePassword).setText(password);
	}

	private static void save(Activity activity) {
		activity.findViewById(R.id.btSave).performClick();
		// Idling lets queued work such as the toast and finish run before the assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void saveStoresTheDeviceAndItsPushSettingsAndCloses() {
		ActDevicesAdd activity = openAdd();
		assertEquals(app.getString(R.string.title_device_add),
				((android.widget.TextView) activity.findViewById(R.id.tvDeviceAddTitle)).getText().toString());
		// In add mode the form starts with user admin and port 6395 before any input.
		assertEquals("admin", field(activity, R.id.editDeviceUserName).getText().toString());
		assertEquals("6395", field(activity, R.id.editDevicePort).getText().toString());

		// Uses the DVR's real address, port and credentials.
		fill(activity, "Shop", dvr.getProperty("address"), dvr.getProperty("port"), dvr.getProperty("user"),
				dvr.getProperty("password"));
		save(activity);

		TableDataDevice shop = stored("Shop");
		assertNotNull(shop);
		assertEquals(dvr.getProperty("address"), shop.addr);
		assertEquals(Integer.parseInt(dvr.getProperty("port")), shop.port);
		// The user name is stored in site_id and the password in site_pw.
		assertEquals(dvr.getProperty("user"), shop.site_id);
		assertEquals(dvr.getProperty("password"), shop.site_pw);
		assertEquals(0, shop.push);
		assertEquals(0, shop.device_fav);
		List<TableSetupPush> push = TableSetupPush.loadDataPushSelected(app, DbQuery.getInstance(app).getDb(), "Shop");
		// Saving creates exactly one push-settings row for the device name, and its motion value
		// is 65535.
		assertEquals(1, push.size());
		assertEquals(65535, push.get(0).motion);
		assertEquals(app.getString(R.string.DEVICE_ADD_SUCCESS), ShadowToast.getTextOfLatestToast());
		// isFinishing is true only once finish() has run after the success toast.
		assertTrue(activity.isFinishing());
	}

	/** Each missing field, a port that is no number and a used name: the message, no row, the form stays. */
	@Test
	public void emptyNameAddressOrPortAndUsedNameAreRefusedWithTheirMessage() {
		addDevice("Shop", "10.0.0.1");
		ActDevicesAdd activity = openAdd();
		// Each row holds name, address, port and the expected string resource name. "90x" is not a
		// number, and "Shop" is already stored above.
		String[][] cases = {
				{"", "10.0.0.2", "9000", "DEVICE_ADD_ERR_1"},
				{"Home", "", "9000", "DEVICE_ADD_ERR_2"},
				{"Home", "10.0.0.2", "", "DEVICE_ADD_ERR_3"},
				{"Home", "10.0.0.2", "90x", "DEVICE_ADD_ERR_6"},
				{"Shop", "10.0.0.2", "9000", "DEVICE_NAME_EXIST"},
		};
		for (String[] c : cases) {
			// All five fields are refilled on every pass, so nothing from the previous case
			// carries over.
			fill(activity, c[0], c[1], c[2], "admin", "1234");
			save(activity);
			// getIdentifier returns 0 for an unknown name, and getString(0) then throws, so a
			// misspelled key fails the test.
			int message = app.getResources().getIdentifier(c[3], "string", app.getPackageName());
			assertEquals(c[3], app.getString(message), ShadowToast.getTextOfLatestToast());
			// The form stays open after each refusal, so one activity serves every case.
			assertFalse(activity.isFinishing());
		}
		assertEquals(1, deviceCount());
		// The row stored before the cases is unchanged.
		assertEquals("10.0.0.1", stored("Shop").addr);
		assertNull(stored("Home"));
	}

	@Test
	public void editFromTheListChangesTheRowUnderItsNewName() {
		addDevice("Shop", "10.0.0.1");
		// the list on a phone on Wi-Fi (no cellular-data warning), in edit mode, a tap on the row
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		ActivityController<ActDevices> list = Robolectric.buildActivity(ActDevices.class,
				new Intent(app, ActDevices.class)).setup();
		controller = list;
		ActDevices devices = list.get();
		// The edit button shows a notice first, and its positive button switches the list into
		// edit mode.
		devices.findViewById(R.id.btEdit).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.EDIT_MSG), Shadows.shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView lv = (ListView) devices.findViewById(R.id.lvDevices);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent edit = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ActDevicesAdd.class.getName(), edit.getComponent().getClassName());
		// The list is paused and stopped as it would be when the form covers it; from here the
		// controller field points at the form.
		list.pause().stop();

		// Reuses the intent the list built, so the form reads the list's own edit extras.
		ActDevicesAdd activity = open(edit);
		assertEquals(app.getString(R.string.title_device_edit),
				((android.widget.TextView) activity.findViewById(R.id.tvDeviceAddTitle)).getText().toString());
		assertEquals("Shop", field(activity, R.id.editDeviceName).getText().toString());
		assertEquals("10.0.0.1", field(activity, R.id.editDeviceAddress).getText().toString());
		assertEquals("9000", field(activity, R.id.editDevicePort).getText().toString());
		assertEquals("1234", field(activity, R.id.editDevicePassword).getText().toString());

		// Every field is changed, including the name. Afterwards the old name is gone and the
		// count stays at 1, so the edit replaced the row rather than adding one.
		fill(activity, "Shop 2", "10.0.0.9", "9100", "admin", "5678");
		save(activity);

		assertEquals(app.getString(R.string.EDIT_COMPLETE), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(stored("Shop"));
		TableDataDevice renamed = stored("Shop 2");
		assertEquals("10.0.0.9", renamed.addr);
		assertEquals(9100, renamed.port);
		assertEquals("5678", renamed.site_pw);
		assertEquals(1, deviceCount());
	}

	@Test
	public void editSavedUnchangedKeepsThePushSetting() {
		// Stored with a MAC and a push value of 1, which the form never shows.
		DvrTestSupport.addDevice(app, "Shop", "10.0.0.1", 9000, "admin", "1234", 16, "001122aabbcc", 1, 0);
		// Builds the edit extras directly, skipping the list, and saves without touching any
		// field.
		save(open(new Intent(app, ActDevicesAdd.class).putExtra("EDIT_MODE", true).putExtra("EDIT_DEVICE_NAME", "Shop")));
		assertEquals(app.getString(R.string.EDIT_COMPLETE), ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored("Shop").push);
	}

	/** The text of the DVR's QR code: Base64 of the AES text (key: the DVR's secret) of its JSON. */
	private String qrText(String mac) throws Exception {
		return qrText(mac, dvr.getProperty("password"));
	}

	private String qrText(String mac, String password) throws Exception {
		JSONObject json = new JSONObject();
		json.put("MAC", mac);
		json.put("ID", dvr.getProperty("user"));
		json.put("Pass", password);
		json.put("region", 0);
		// encryptAES takes the key first and the plain text second, and returns text.
		String cipher = EncryptionUtil.encryptAES(dvr.getProperty("seckey"), json.toString());
		// NO_WRAP keeps the Base64 on one line, with no line breaks.
		return Base64.encodeToString(cipher.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Presses the scan button and returns the scanner's result as zxing's capture screen does. */
	private void scan(ActDevicesAdd activity, String text) {
		// Granted before the click so a camera permission check finds it granted and the scanner
		// is started directly.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		activity.findViewById(R.id.btQrCodeScan).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		// receiveResult matches this exact intent to deliver onActivityResult with the request
		// code the form used.
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(QrCodeScanActivity.class.getName(), request.intent.getComponent().getClassName());
		Intent result = new Intent(Intents.Scan.ACTION);
		// These are the zxing Intents.Scan extra keys, the same ones its capture screen fills.
		result.putExtra(Intents.Scan.RESULT, text);
		result.putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
		shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
		// Runs work queued by onActivityResult before the fields are read.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void scannedQrCodeFillsTheFormWithTheDvrsMacIdAndPassword() throws Exception {
		// For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
		String mac = dvr.getProperty("mac").replace(":", "").toUpperCase(Locale.ROOT);
		ActDevicesAdd activity = openAdd();

		scan(activity, qrText(mac));

		// The MAC fills both the name and the address, and the port is set to 0.
		assertEquals(mac, field(activity, R.id.editDeviceName).getText().toString());
		assertEquals(mac, field(activity, R.id.editDeviceAddress).getText().toString());
		assertEquals("0", field(activity, R.id.editDevicePort).getText().toString());
		assertEquals(dvr.getProperty("user"), field(activity, R.id.editDeviceUserName).getText().toString());
		assertEquals(dvr.getProperty("password"), field(activity, R.id.editDevicePassword).getText().toString());
	}

	@Test
	public void scannedQrCodeWithAColonInThePasswordFillsTheWholePassword() throws Exception {
		ActDevicesAdd activity = openAdd();

		scan(activity, qrText("001A2B3C4D5E", "ab:12"));

		assertEquals(dvr.getProperty("user"), field(activity, R.id.editDeviceUserName).getText().toString());
		assertEquals("ab:12", field(activity, R.id.editDevicePassword).getText().toString());
	}

	@Test
	public void scannedQrCodeOfAStoredDvrAsksForAnotherName() throws Exception {
		String mac = dvr.getProperty("mac").replace(":", "").toUpperCase(Locale.ROOT);
		// Name and address are both the MAC, the same values a scan would fill.
		addDevice(mac, mac);
		ActDevicesAdd activity = openAdd();

		scan(activity, qrText(mac));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.DEVICE_EXIST_MSG), Shadows.shadowOf(ask).getMessage().toString());
		// the form waits for the answer
		assertEquals("", field(activity, R.id.editDeviceName).getText().toString());
		((EditText) Shadows.shadowOf(ask).getView()).setText("Warehouse");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("Warehouse", field(activity, R.id.editDeviceName).getText().toString());
		// The address and password still come from the QR code.
		assertEquals(mac, field(activity, R.id.editDeviceAddress).getText().toString());
		assertEquals(dvr.getProperty("password"), field(activity, R.id.editDevicePassword).getText().toString());
	}
}
