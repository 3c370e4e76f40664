package com.tordetec.mobileums.integrate.pushevent;

import static com.tordetec.mobileums.integrate.DvrTestSupport.addDevice;
import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DbQuery;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The event list. Picking a DVR with push on connects to it (the stand-in DVR of
 * stubs/dvr/dvr.properties), learns its channel count and its first recorded time, and marks each
 * stored event playable or not; a wrong password in the DVR's row shows the login failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ActPushEventTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final Properties dvr = new Properties();
	private ActivityController<ActPushEvent> controller;

	@Before
	public void readDvrSettings() throws Exception {
		// a spinner tells its new selection after layout, and only a change, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		dvr.putAll(DvrTestSupport.dvr());
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.get().finish();
			controller.pause().stop().destroy();
		}
	}

	/** A DEVICE row as the device screens store it, with push on (MAC kept, push=1). */
	private void addDvr(String name, String password) {
		addDevice(app, name, dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), password, 16, dvr.getProperty("mac").replace(":", "").toLowerCase(Locale.ROOT), 1, 0);
	}

	/** A motion event as a push stores it, at a DVR time given in GMT (yyyyMMddHHmmss). */
	private void addMotion(String name, int channel, long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		TableDataEvent.insertEVENT(DbQuery.getInstance(app).getDb(), new TableDataEvent(name, channel,
				0, 0, 1, 0, 0, 0, format.format(new Date(time)), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
	}

	/** Opens the screen as the drawer does and picks the first DVR in the list. */
	private ActPushEvent openAndPickFirstDvr() {
		controller = Robolectric.buildActivity(ActPushEvent.class, new Intent(app, ActPushEvent.class)).setup();
		ActPushEvent activity = controller.get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		((Spinner) activity.findViewById(R.id.sp_deviceSelect)).setSelection(1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return activity;
	}


	private static String column(ListAdapter adapter, ListView list, int row, int id) {
		return ((TextView) adapter.getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void pickingDvrMarksEventsOlderThanItsRecordingsNotPlayable() throws Exception {
		long now = System.currentTimeMillis();
		int recordedDays = Integer.parseInt(dvr.getProperty("recorded_days"));
		addDvr("Shop", dvr.getProperty("password"));
		addMotion("Shop", 0, now - (recordedDays + 5) * DAY);
		addMotion("Shop", 1, now - DAY);

		ActPushEvent activity = openAndPickFirstDvr();
		ListView list = (ListView) activity.findViewById(R.id.lv_eventList);
		waitFor(() -> list.getAdapter() != null, 5000);

		assertEquals(Integer.parseInt(dvr.getProperty("channels")), app.mDeviceInfo.playbackChannelCount);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// newest first: the event of yesterday is recorded, the older one is not
		assertEquals("2", column(adapter, list, 0, R.id.tv_ch));
		assertEquals("Y", column(adapter, list, 0, R.id.tv_playback));
		assertEquals("1", column(adapter, list, 1, R.id.tv_ch));
		assertEquals("N", column(adapter, list, 1, R.id.tv_playback));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_eventdata_empty).getVisibility());
	}

	@Test
	public void pickingDvrWithNoEventsAfterOneWithEventsListsNone() throws Exception {
		addDvr("Shop", dvr.getProperty("password"));
		addDvr("Home", dvr.getProperty("password"));
		addMotion("Shop", 0, System.currentTimeMillis() - DAY);
		ActPushEvent activity = openAndPickFirstDvr();
		ListView list = (ListView) activity.findViewById(R.id.lv_eventList);
		waitFor(() -> list.getAdapter() != null, 5000);

		((Spinner) activity.findViewById(R.id.sp_deviceSelect)).setSelection(2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_eventdata_empty).getVisibility());
	}

	@Test
	public void tappingEventAfterPickingThePlaceholderAgainDoesNotCrash() throws Exception {
		addDvr("Shop", dvr.getProperty("password"));
		addMotion("Shop", 0, System.currentTimeMillis() - DAY);
		ActPushEvent activity = openAndPickFirstDvr();
		ListView list = (ListView) activity.findViewById(R.id.lv_eventList);
		waitFor(() -> list.getAdapter() != null, 5000);

		((Spinner) activity.findViewById(R.id.sp_deviceSelect)).setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("Y", column(list.getAdapter(), list, 0, R.id.tv_playback));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// no DVR is picked, so the tap starts nothing
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsLoginFailed() throws Exception {
		addDvr("Shop", dvr.getProperty("password") + "x");
		addMotion("Shop", 0, System.currentTimeMillis() - DAY);

		ActPushEvent activity = openAndPickFirstDvr();
		// the screen waits 3 s on the library's thread before it shows the failure
		AlertDialog dialog = DvrTestSupport.awaitDialog(app.getString(R.string.LOGIN_FAILED), 8000);
		assertEquals(app.getString(R.string.CONNECT_STATUS_MSG_5), String.valueOf(Shadows.shadowOf(dialog).getMessage()));
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertNull(((ListView) activity.findViewById(R.id.lv_eventList)).getAdapter());
	}
}
