/*
 * Drives PushEventListActivity under Robolectric against the DVR from DvrTestSupport.dvr(). Each
 * test writes events straight into the event table and adds a device row, then builds the screen
 * and moves its device spinner to the first DVR. Once the DVR has answered, the event list gets
 * its adapter, and the tests filter by type, tap rows, and check the toast or the LiveView intent
 * and app.mDeviceInfo. The controller field is shared with leave(), which ends the screen after
 * every test; setUp switches on real spinner selection, so setSelection reaches the listeners only
 * after the looper idles.
 */
package com.tordetec.mobileums.integrate.eventlist;

import static com.tordetec.mobileums.integrate.DvrTestSupport.addDevice;
import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.table.TableDataEvent;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The older event list, started by name (this build's menu hides it). Picking a DVR with push on
 * connects to the stand-in DVR for its first recording; picking a type lists its events newest first;
 * a recorded event opens playback in LiveView at its time, an older one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEventListActivityTest {

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private Properties dvr;
	private ActivityController<PushEventListActivity> controller;

	@Before
	public void setUp() throws Exception {
		// a spinner tells its new selection after layout, and only a change, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Rebinds the static adapter to this test's application before the screen reads the
		// tables.
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr = DvrTestSupport.dvr();
	}

	@After
	public void leave() {
		// Null when a test failed before opening the screen.
		if (controller != null) {
			controller.get().finish();
			// finish() first, then the lifecycle is walked down to destroy in the order Android
			// requires.
			controller.pause().stop().destroy();
		}
	}

	/** An event as a push stores it: one flag column (motion 4th, sensor 2nd), its DVR time in GMT. */
	private void addEvent(int channel, boolean motion, long time) {
		// Fourteen digits with no milliseconds, e.g. 0 ms becomes "19700101000000".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		// Formatted in GMT, so the stored text is the GMT wall time of the given instant.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Every event is filed under the device name "Shop", which ties it to the row addDvr adds
		// under that name.
		TableDataEvent.insertEVENT(DbQuery.getInstance(app).getDb(), new TableDataEvent("Shop", channel, motion ? 0 : 1,
				0, motion ? 1 : 0, 0, 0, 0, format.format(new Date(time)), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
	}

	private void addDvr(String name, String password) {
		// A 4-channel row at the DVR's address and port, with a MAC and mode value, and the given
		// password.
		addDevice(app, name, dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), password, 4, "001122334455", 1, 0);
	}

	/** Opens the screen by name (this build's menu hides it) and picks the first DVR. */
	private PushEventListActivity openAndPickFirstDvr() {
		// Kept in the field so leave() can tear the screen down even when an assertion fails.
		controller = Robolectric.buildActivity(PushEventListActivity.class,
				new Intent(app, PushEventListActivity.class)).setup();
		// Lets layout finish, so the spinner is ready before its selection changes.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		((Spinner) controller.get().findViewById(R.id.sp_deviceSelect)).setSelection(1);
		// Delivers the selection of index 1, the first DVR, which starts the connection.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return controller.get();
	}

	private static String column(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter and reads one text column from it.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void pickedTypeIsListedAndARecordedEventOpensPlaybackAtItsTime() throws Exception {
		// Rounded down to whole seconds because the stored format drops milliseconds, e.g.
		// 1,234,567 becomes 1,234,000; the timestamp check below compares exactly.
		long recorded = (System.currentTimeMillis() - DAY) / 1000 * 1000;
		addEvent(1, true, recorded);
		addEvent(2, false, recorded + 60000);
		// Dated recorded_days plus five days earlier, so it is older than anything the DVR still
		// holds.
		addEvent(0, true, recorded - (Integer.parseInt(dvr.getProperty("recorded_days")) + 5) * DAY);

		addDvr("Shop", dvr.getProperty("password"));
		PushEventListActivity activity = openAndPickFirstDvr();
		ListView list = (ListView) activity.findViewById(R.id.lv_eventList);
		// the list comes once the DVR has told its first recording
		waitFor(() -> list.getAdapter() != null, 5000);
		// Before any type is picked, all three events are listed.
		assertEquals(3, list.getAdapter().getCount());
		((Spinner) activity.findViewById(R.id.sp_typeSelect)).setSelection(1);
		// Gives the type spinner's new selection time to reach its listener.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Only the two events added with motion set can make two rows; newest first puts the
		// channel 1 event on top, shown as "2", and the old one below it.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2", column(list, 0, R.id.tv_ch));
		assertEquals("Y", column(list, 0, R.id.tv_playback));
		assertEquals("N", column(list, 1, R.id.tv_playback));

		// The event marked "N" is refused with a toast and starts nothing.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(app.getString(R.string.PUSH_EVENT_NO_VIDEO), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The recorded event starts LiveView; mDeviceInfo then holds its exact time, mode 1 and
		// the playback flag.
		Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveView.class.getName(), play.getComponent().getClassName());
		assertEquals(recorded, app.mDeviceInfo.timestamp);
		assertEquals(1, app.mDeviceInfo.mode);
		assertTrue(app.mDeviceInfo.isPlayback);
		assertEquals(dvr.getProperty("address") + ":" + dvr.getProperty("port"), app.mDeviceInfo.address);
	}

	@Test
	public void dvrWithNoEventsPickedAfterOneWithEventsListsNone() throws Exception {
		// Only the "Shop" DVR has an event; "Home" has none.
		addEvent(0, true, System.currentTimeMillis() - DAY);
		addDvr("Shop", dvr.getProperty("password"));
		addDvr("Home", dvr.getProperty("password"));
		PushEventListActivity activity = openAndPickFirstDvr();
		ListView list = (ListView) activity.findViewById(R.id.lv_eventList);
		// Waits until the first DVR's events are listed, so the switch below really moves away
		// from a full list.
		waitFor(() -> list.getAdapter() != null, 5000);

		((Spinner) activity.findViewById(R.id.sp_deviceSelect)).setSelection(2);
		// Lets the second device selection reach its listener.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The earlier list is hidden and the empty text is shown, instead of the previous DVR's
		// events being left in view.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_eventdata_empty).getVisibility());
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndOkLeaves() throws Exception {
		addEvent(0, true, System.currentTimeMillis() - DAY);
		// Appending a character guarantees a password the DVR refuses.
		addDvr("Shop", dvr.getProperty("password") + "x");
		PushEventListActivity activity = openAndPickFirstDvr();
		// the screen waits 3 s on the DVR's thread before it shows the failure
		DvrTestSupport.awaitDialog(app.getString(R.string.LOGIN_FAILED), 8000);
		// The OK button of the failure dialog closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		// No list was ever built, since the login never succeeded.
		assertNull(((ListView) activity.findViewById(R.id.lv_eventList)).getAdapter());
	}
}
