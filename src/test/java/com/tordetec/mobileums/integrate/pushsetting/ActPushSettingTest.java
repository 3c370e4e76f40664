/*
 * Robolectric tests of the push settings screen that store DEVICE rows for the DVR described in
 * the shared test properties, open the screen and drive its list through the views. open() records
 * each controller, so leave() tears down every screen a test opened, including the second screen
 * of the read-again test. readConfig() taps the first row's settings button and polls until the
 * configuration views appear. awaitSessionEnd() then joins the exchange's background thread before
 * the next step. The error tests share tapPushOfDvrStoredWith(), which waits for a plain alert and
 * checks its message.
 */
package com.tordetec.mobileums.integrate.pushsetting;

import static com.tordetec.mobileums.integrate.DvrTestSupport.addDevice;
import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The push settings list the DVRs with push on; a DVR's push configuration is read from the
 * DVR (the stand-in of stubs/dvr/dvr.properties), changed, saved to it, and read back changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActPushSettingTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final Properties dvr = new Properties();
	/**
	 * Holds every screen opened by open() so that leave() can pause, stop and destroy each one,
	 * not just the last.
	 */
	private final List<ActivityController<ActPushSetting>> controllers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		dvr.putAll(DvrTestSupport.dvr());
		// mDbAdapter is static, so each test builds a fresh one on its own application before any
		// screen is opened.
		IumsApp.mDbAdapter = new DBAdapter(app);
	}

	@After
	public void leave() {
		for (ActivityController<ActPushSetting> controller : controllers) {
			controller.pause().stop().destroy();
		}
	}

	/** A DEVICE row of the stand-in DVR as the device screens store it. */
	private void addDvr(String name, int push) {
		// The MAC is stored without colons and in lower case, so "00:1A:2B" becomes "001a2b". With
		// push 1 the row is listed, and with push 0 it is not, as the tests below check.
		addDevice(app, name, dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), dvr.getProperty("password"), Integer.parseInt(dvr.getProperty("channels")), dvr.getProperty("mac").replace(":", "").toLowerCase(Locale.ROOT), push, 0);
	}

	/** Opens the screen as the drawer's Push row does. */
	private ActPushSetting open() {
		ActivityController<ActPushSetting> controller =
				Robolectric.buildActivity(ActPushSetting.class, new Intent(app, ActPushSetting.class)).setup();
		controllers.add(controller);
		return controller.get();
	}


	/** The exchange's thread closes the app's DVR session a little after it answers, with no error shown. */
	private static void awaitSessionEnd(ActPushSetting activity) throws InterruptedException {
		// pushRegTask keeps its worker in a non-public field named "thread". The test reads it by
		// reflection and waits up to 5 s for it to end.
		Thread task = ReflectionHelpers.getField(activity.pushRegTask, "thread");
		task.join(5000);
		assertFalse(task.isAlive());
		// and no error follows its answer
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Presses the settings button of the first listed DVR and waits for its configuration. */
	private void readConfig(ActPushSetting activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lvPushDevices);
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_pushsetting).performClick();
		// cbSensor exists only once the DVR's configuration has been shown. The poll gives up
		// after 8 s.
		waitFor(() -> activity.findViewById(R.id.cbSensor) != null, 8000);
	}

	@Test
	public void readChangeSaveAndReadAgainShowsChange() throws Exception {
		addDvr("Shop", 1);
		addDvr("Home", 0);

		ActPushSetting activity = open();
		ListView list = (ListView) activity.findViewById(R.id.lvPushDevices);
		// Only "Shop" is counted, because "Home" was stored with push 0.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Shop", ((TextView) row.findViewById(R.id.pushdeviceName)).getText().toString());
		assertEquals(dvr.getProperty("address"), ((TextView) row.findViewById(R.id.pushipName)).getText().toString());

		readConfig(activity);
		CheckBox sensor = (CheckBox) activity.findViewById(R.id.cbSensor);
		ToggleButton motionCh2 = (ToggleButton) activity.findViewById(R.id.motionch2);
		// The old states are recorded so the test holds whatever the DVR currently stores. After
		// one click each, the read-back must show the opposite values.
		boolean sensorWas = sensor.isChecked();
		boolean motionCh2Was = motionCh2.isChecked();
		sensor.performClick();
		motionCh2.performClick();
		activity.findViewById(R.id.btDeviceSave).performClick();
		waitFor(() -> app.getString(R.string.PUSH_SETTING_COMPLETE).equals(ShadowToast.getTextOfLatestToast()), 8000);
		// The first session must be closed before a second screen connects to the same DVR.
		awaitSessionEnd(activity);

		// A new screen reads the configuration from the DVR again, so the inverted values prove
		// that the save reached the DVR.
		ActPushSetting again = open();
		readConfig(again);
		assertEquals(!sensorWas, ((CheckBox) again.findViewById(R.id.cbSensor)).isChecked());
		assertEquals(!motionCh2Was, ((ToggleButton) again.findViewById(R.id.motionch2)).isChecked());
		awaitSessionEnd(again);
	}

	/** Stores one DVR with push on and the given password, taps its push button and checks the error shown. */
	private ListView tapPushOfDvrStoredWith(String password) throws Exception {
		// Unlike addDvr, this row has four channels and an empty MAC, with push on so that it is
		// listed.
		addDevice(app, "Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), password, 4, "", 1, 0);

		ActPushSetting activity = open();
		ListView list = (ListView) activity.findViewById(R.id.lvPushDevices);
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_pushsetting).performClick();
		waitFor(() -> {
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is a subclass of AlertDialog, so the busy dialog is skipped, and the
			// wait ends only on the error alert, or after 10 s.
			return shown != null && !(shown instanceof ProgressDialog) && shown.isShowing();
		}, 10000);
		// The wrong password and the empty password both produce this same message with code -1.
		assertEquals("[Error:-1] : " + app.getString(R.string.TASK_STATUS_DVR_CONNECT_ERROR),
				String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return list;
	}

	@Test
	public void dvrRefusingStoredPasswordShowsError() throws Exception {
		ListView list = tapPushOfDvrStoredWith(dvr.getProperty("password") + "x");
		// After the error the list stays shown; the screen is not left or emptied.
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void dvrStoredWithoutPasswordShowsError() throws Exception {
		tapPushOfDvrStoredWith("");
	}

	@Test
	public void noDvrWithPushOnShowsEmptyText() {
		addDvr("Home", 0);

		ActPushSetting activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.lvPushDevices).getVisibility());
		// With no DVR that has push on, the list is hidden and the empty text takes its place.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_data_empty).getVisibility());
	}
}
