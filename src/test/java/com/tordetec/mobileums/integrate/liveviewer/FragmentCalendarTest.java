/*
 * Robolectric integration test that drives ActLiveView from live to playback and back, against a
 * DVR whose address, port and credentials come from DvrTestSupport.dvr(). Both tests first store a
 * DEVICE row and set app.mDeviceInfo through openLive. They then open the FragmentCalendar dialog,
 * pick a day in its month grid, set a time with the steppers and close the dialog. After that they
 * check the position that UMSCControl reports for decoder 0. The helpers read state from rendered
 * views (cell backgrounds, timeline bitmap pixels, TextViews) and from the control and its shadow.
 * The shared controller field is torn down in leave.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Playback: the title's Playback button of ActLiveView opens the FragmentCalendar dialog on
 * the stand-in DVR of stubs/dvr/dvr.properties, whose disk holds the last recorded_days days.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCalendarTest {

	/**
	 * One day in milliseconds: dvrNow() / DAY * DAY truncates to the DVR's midnight, and dvrNow()
	 * % DAY is the time since that midnight.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	/**
	 * Filled in setUp; openLive reads its address, port, user and password keys.
	 */
	private final Properties dvr = new Properties();
	private ActivityController<ActLiveView> controller;

	@Before
	public void setUp() throws Exception {
		// Set on the static field before any activity is built, so code that reads
		// IumsApp.mDbAdapter finds an adapter for this application.
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
	}

	@After
	public void leave() {
		// A test that fails before openLive leaves controller null; an activity already destroyed
		// is not driven through its lifecycle again.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** A DEVICE row for the DVR, opened as a tap on it in the device list opens it. */
	private ActLiveView openLive() throws InterruptedException {
		// The DeviceInfo below is built from this row's fields, so the stored row and the opened
		// device agree.
		TableDataDevice row = new TableDataDevice("Shop", "Admin", dvr.getProperty("address"),
				Integer.parseInt(dvr.getProperty("port")), dvr.getProperty("user"), dvr.getProperty("password"), 16,
				"", 0, 0, "", 0, app.getOemName(), 0, 0, "");
		// The test stops here if the row could not be stored.
		assertTrue(TableDataDevice.insertDevice(DbQuery.getInstance(app).getDb(), row));
		DeviceInfo info = new DeviceInfo();
		info.deviceName = row.device_name;
		info.address = row.addr + ":" + row.port;
		info.auth = row.site_id + ":" + row.site_pw;
		info.protocol = "rtsp";
		info.p2pConnMode = row.mode_type;
		// 0 when the app's misEnsDisable flag is set, otherwise 1.
		info.isVoMerge = app.misEnsDisable ? 0 : 1;
		info.isExternalPlayback = true;
		// Assigned before the activity is built, as the device the live view opens.
		app.mDeviceInfo = info;
		// setup() runs create, start and resume; visible() attaches the window so views can be
		// found and clicked.
		controller = Robolectric.buildActivity(ActLiveView.class, new Intent(app, ActLiveView.class)).setup().visible();
		ActLiveView act = controller.get();
		// Waits up to 5 s for the live fragment's view, then runs one second of main-looper time
		// so work posted while connecting is handled.
		waitFor(() -> act.mFragmentLiveview.myView != null, 5000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return act;
	}


	private UMSCControl control() {
		return app.mUmscController.mControl;
	}

	/** The DVR clock in live: this machine's wall time written as UTC, as the DVR gives it. */
	private static long dvrNow() {
		long now = System.currentTimeMillis();
		// Adds the default zone's offset at this instant, so local wall time is counted as if it
		// were UTC; e.g. 10:00 UTC in a UTC+9 zone gives the instant of 19:00 UTC.
		return now + TimeZone.getDefault().getOffset(now);
	}

	private static int backgroundColor(View cell) {
		// The cast throws if the cell's background is not a plain colour.
		return ((ColorDrawable) cell.findViewById(R.id.day_cell_ll_background).getBackground()).getColor();
	}

	/** Taps the cell of the given day of the month the grid shows. */
	private static void pickDay(GridView grid, int dayOfMonth) {
		ListAdapter days = grid.getAdapter();
		// Cells of the neighbouring months are skipped by isInMonth, so a day number shown twice
		// resolves to the one of the shown month.
		for (int i = 0; i < days.getCount(); i++) {
			CalendarInfo day = (CalendarInfo) days.getItem(i);
			if (day.isInMonth() && Integer.parseInt(day.getDay()) == dayOfMonth) {
				// Fires the grid's item-click listener with a freshly built view for position i,
				// as a tap would.
				grid.performItemClick(days.getView(i, null, grid), i, 0);
				return;
			}
		}
		throw new AssertionError("no cell for day " + dayOfMonth);
	}

	private static int timelinePixel(View dialog, int x) {
		Bitmap timeline = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.rl_time_line)).getDrawable()).getBitmap();
		// Sampled at y 30 of the timeline bitmap; x is the slot index, so x 719 covers 23:58 to
		// 24:00.
		return timeline.getPixel(x, 30);
	}

	/** How far the DVR clock moves in 300 ms or a little more of wall time. */
	private long dvrClockMove() throws InterruptedException {
		// Position of decoder 0: over 300 ms it moves 0 when paused, about 300 at normal speed,
		// about 600 at x2 and negative when rewinding.
		long before = control().getCurrentTime(0);
		Thread.sleep(300);
		return control().getCurrentTime(0) - before;
	}

	/** The speed the DVR was last told to play at. */
	private int dvrSpeed() {
		// Read by reflection from the shadow's private mSpeed field, since the control itself is
		// not asked for it.
		return ReflectionHelpers.getField(Shadow.extract(control()), "mSpeed");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void playbackPicksRecordedDayAndTimeThenKeysMoveDvrClockAndLiveComesBack() throws Exception {
		ActLiveView act = openLive();

		// Playback: the live streams stop and the calendar asks the DVR for the month's recordings
		act.findViewById(R.id.btModePlayback).performClick();
		// Created by the Playback click; the wait below covers its asynchronous commit and show.
		FragmentCalendar calendar = act.mDialogFragmentCalendar;
		assertNotNull(calendar);
		waitFor(() -> calendar.isAdded() && calendar.getDialog() != null && calendar.getDialog().isShowing(), 2000);
		View dialog = calendar.getView();
		// The title swaps Playback for Live, shows the playback controller and hides the mic.
		assertEquals(View.VISIBLE, act.findViewById(R.id.btModeLive).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.btModePlayback).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.layoutPlaybackController).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.btSiteMic).getVisibility());

		// the month grid: every day of this month up to today is recorded (the disk holds
		// recorded_days days), the days after it are not
		GridView grid = dialog.findViewById(R.id.gv_calendar);
		// Today in the local calendar, compared with the day numbers of the grid's cells.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int recorded = app.getResources().getColor(R.color.blue13);
		// Polls for up to 3 s, since the day colours change only after the DVR answers the month
		// query.
		waitFor(() -> {
			ListAdapter days = grid.getAdapter();
			for (int i = 0; i < days.getCount(); i++) {
				CalendarInfo day = (CalendarInfo) days.getItem(i);
				if (day.isInMonth() && Integer.parseInt(day.getDay()) <= today
						&& backgroundColor(days.getView(i, null, grid)) != recorded) {
					return false;
				}
			}
			return true;
		}, 3000);
		ListAdapter days = grid.getAdapter();
		for (int i = 0; i < days.getCount(); i++) {
			CalendarInfo day = (CalendarInfo) days.getItem(i);
			// Days still to come must not carry the recorded colour.
			if (day.isInMonth() && Integer.parseInt(day.getDay()) > today) {
				assertFalse(backgroundColor(days.getView(i, null, grid)) == recorded);
			}
		}

		// today: the DVR's timeline of the day, recorded up to now (one pixel a 2-minute slot)
		pickDay(grid, today);
		View timeController = dialog.findViewById(R.id.layoutTimeController);
		waitFor(() -> timeController.getVisibility() == View.VISIBLE, 3000);
		SeekBar bar = dialog.findViewById(R.id.sb_time_line);
		// One step a minute: 24 × 60 = 1440.
		assertEquals(1440, bar.getMax());
		// Time since the DVR's midnight in 2-minute slots; e.g. 09:30 gives 34200000 / 120000 =
		// 285.
		int slotNow = (int) ((dvrNow() % DAY) / (2 * 60 * 1000));
		// Forced to full alpha so the resource colours compare equal to opaque bitmap pixels.
		int visible = app.getResources().getColor(R.color.time_data_visible) | 0xFF000000;
		int none = app.getResources().getColor(R.color.time_data_none) | 0xFF000000;
		// Slot 0, the first two minutes of today, is recorded.
		assertEquals(visible, timelinePixel(dialog, 0));
		// Only before slot 715 (23:50) is slot 719 sure to still be unrecorded; closer to midnight
		// the check is skipped.
		if (slotNow < 715) {
			assertEquals(none, timelinePixel(dialog, 719));
		}

		// yesterday, all recorded (from the month before on the first of a month)
		long yesterday = dvrNow() / DAY * DAY - DAY;
		// On the first of a month yesterday lies in the previous month, so the grid is moved back
		// first.
		if (today == 1) {
			dialog.findViewById(R.id.btn_calendar_prev_month).performClick();
			ShadowLooper.idleMainLooper();
		}
		// GMT because yesterday is DVR wall time counted as UTC.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		day.setTimeInMillis(yesterday);
		pickDay(grid, day.get(Calendar.DAY_OF_MONTH));
		// A full day of recordings: its last slot shows the recorded colour.
		waitFor(() -> timelinePixel(dialog, 719) == visible, 3000);

		// 00:02:03 by the steppers, then play: the DVR plays from there
		dialog.findViewById(R.id.btTimeUpMin).performClick();
		dialog.findViewById(R.id.btTimeUpMin).performClick();
		for (int i = 0; i < 3; i++) {
			dialog.findViewById(R.id.btTimeUpSec).performClick();
		}
		assertEquals(0, Integer.parseInt(text(dialog, R.id.tvSearchTimeHour)));
		assertEquals(2, Integer.parseInt(text(dialog, R.id.tvSearchTimeMin)));
		assertEquals(3, Integer.parseInt(text(dialog, R.id.tvSearchTimeSec)));
		// Closing the dialog starts playback at the picked time.
		dialog.findViewById(R.id.btn_playback_back).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(calendar.isAdded());
		// Yesterday plus 123000 ms; the 5-second window allows for the clock having run since
		// playback started.
		long picked = yesterday + (2 * 60 + 3) * 1000;
		long position = control().getCurrentTime(0);
		assertTrue(position >= picked && position < picked + 5000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// tvDvrTime is parsed in GMT, matching how picked is counted.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		long shown = format.parse(text(act.getWindow().getDecorView(), R.id.tvDvrTime)).getTime();
		assertTrue(shown >= picked && shown < picked + 5000);

		// pause stops the DVR clock, play runs it, fast forward runs it faster, rewind backwards
		act.findViewById(R.id.pause).performClick();
		assertEquals(0, dvrClockMove());
		act.findViewById(R.id.play).performClick();
		// 290 rather than 300 leaves slack for timing.
		assertTrue(dvrClockMove() >= 290);
		// Each fast-forward click steps the speed: x2, then x8, then x32.
		act.findViewById(R.id.ff).performClick();
		assertEquals("x2", text(act.getWindow().getDecorView(), R.id.tvFF));
		assertTrue(dvrClockMove() >= 580);
		act.findViewById(R.id.ff).performClick();
		assertEquals("x8", text(act.getWindow().getDecorView(), R.id.tvFF));
		assertEquals(8, dvrSpeed());
		act.findViewById(R.id.ff).performClick();
		assertEquals("x32", text(act.getWindow().getDecorView(), R.id.tvFF));
		assertEquals(32, dvrSpeed());
		// The first rewind click plays backwards at x2, so the clock falls by about 600 ms.
		act.findViewById(R.id.rew).performClick();
		assertEquals("x2", text(act.getWindow().getDecorView(), R.id.tvREW));
		assertTrue(dvrClockMove() <= -580);

		// Live: the DVR shows now again, the mic is back
		act.findViewById(R.id.btModeLive).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Back in live, the DVR position is within 2 s of now.
		assertTrue(Math.abs(control().getCurrentTime(0) - dvrNow()) < 2000);
		assertEquals(View.VISIBLE, act.findViewById(R.id.btModePlayback).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.btSiteMic).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.layoutPlaybackController).getVisibility());
		// Decoders 0 to 3 are on channels 0 to 3 again, and decoder 0 has a frame rate.
		for (int i = 0; i < 4; i++) {
			assertEquals(i, control().getChannelOfDecoder(i));
		}
		assertTrue(control().getFrameRate(0) > 0);
	}

	@Test
	public void playbackFromTheLastMinuteOfYesterdayPlaysAt2359() throws Exception {
		ActLiveView act = openLive();
		act.findViewById(R.id.btModePlayback).performClick();
		FragmentCalendar calendar = act.mDialogFragmentCalendar;
		waitFor(() -> calendar.isAdded() && calendar.getDialog() != null && calendar.getDialog().isShowing(), 2000);
		View dialog = calendar.getView();
		GridView grid = dialog.findViewById(R.id.gv_calendar);
		// Waits until the month's cells exist before one is picked.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 3000);

		// yesterday (from the month before on the first of a month), then 23:59 by the steppers
		long yesterday = dvrNow() / DAY * DAY - DAY;
		if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1) {
			dialog.findViewById(R.id.btn_calendar_prev_month).performClick();
			ShadowLooper.idleMainLooper();
		}
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		day.setTimeInMillis(yesterday);
		pickDay(grid, day.get(Calendar.DAY_OF_MONTH));
		View timeController = dialog.findViewById(R.id.layoutTimeController);
		waitFor(() -> timeController.getVisibility() == View.VISIBLE, 3000);
		ShadowLooper.idleMainLooper();
		// Stepping down from 00:00 wraps the hour to 23 and the minute to 59.
		dialog.findViewById(R.id.btTimeDownHour).performClick();
		dialog.findViewById(R.id.btTimeDownMin).performClick();
		assertEquals(23, Integer.parseInt(text(dialog, R.id.tvSearchTimeHour)));
		assertEquals(59, Integer.parseInt(text(dialog, R.id.tvSearchTimeMin)));
		dialog.findViewById(R.id.btn_playback_back).performClick();
		ShadowLooper.idleMainLooper();
		// Yesterday plus 1439 minutes, i.e. 86340000 ms.
		long picked = yesterday + (23 * 60 + 59) * 60 * 1000L;
		long position = control().getCurrentTime(0);
		assertTrue(position >= picked && position < picked + 5000);
	}
}
