package com.tordetec.mobileums.integrate.calendar;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * ChannelSelect's play types Playback and Log mode open CalendarActivity on the stand-in DVR of
 * stubs/dvr/dvr.properties (4 channels, recordings of the last days up to now).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	/** Yesterday on the DVR's clock (wall time written as UTC), recorded all day. */
	private final Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	/** The screen openCalendar opened. */
	private ActivityController<CalendarActivity> calendar;

	@Before
	public void setUp() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		long now = System.currentTimeMillis();
		day.setTimeInMillis((now + TimeZone.getDefault().getOffset(now)) / DAY * DAY - DAY);
		// a new process: no screen of an earlier test still takes the DVR's events
		IUMSContext.getInstance().getControl().clearHandler();
	}

	/**
	 * A tap on the DVR's row in DeviceActivity, then ChannelSelect's play type (1 Playback, 2 Log
	 * mode), all channels. The DVR's answers, which come from its own thread, wait until the user
	 * has gone to the month of {@link #day} and done {@code meanwhile} on the shown screen (the
	 * stand-in's session thread needs its lock).
	 */
	private CalendarActivity openCalendar(int playType, Consumer<CalendarActivity> meanwhile) throws Exception {
		Properties dvr = DvrTestSupport.dvr();
		DvrTestSupport.addDevice(app, "Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), dvr.getProperty("password"), 4, "", 0, 0);
		DeviceInfo info = new DeviceInfo();
		info.deviceName = "Shop";
		info.address = dvr.getProperty("address") + ":" + dvr.getProperty("port");
		info.auth = dvr.getProperty("user") + ":" + dvr.getProperty("password");
		info.protocol = "rtsp";
		info.mode = playType;
		info.isPlayback = true;
		info.splitScreenMode = 4;
		app.mDeviceInfo = info;
		CalendarActivity act;
		synchronized (Shadow.extract(IUMSContext.getInstance().getControl())) {
			calendar = Robolectric.buildActivity(CalendarActivity.class,
					CalendarActivity.getIntent(app, info.address, info.protocol));
			act = calendar.setup().visible().get();
			if (day.get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
				act.findViewById(R.id.btn_calendar_prev_month).performClick();
			}
			meanwhile.accept(act);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		waitFor(() -> app.mDeviceInfo.mControl != null, 5000);
		return act;
	}

	/** The cell of the given day of the month the grid shows. */
	private static int cell(GridView grid, int dayOfMonth) {
		ListAdapter days = grid.getAdapter();
		for (int i = 0; i < days.getCount(); i++) {
			CalendarInfo info = (CalendarInfo) days.getItem(i);
			if (info.isInMonth() && Integer.parseInt(info.getDay()) == dayOfMonth) {
				return i;
			}
		}
		throw new AssertionError("no cell for day " + dayOfMonth);
	}

	private static void pickDay(GridView grid, int dayOfMonth) {
		int i = cell(grid, dayOfMonth);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
	}

	@Test
	public void timelinePlaysTheChosenTimeInLiveView() throws Exception {
		CalendarActivity act = openCalendar(1, shown -> { });
		GridView grid = act.findViewById(R.id.gv_calendar);
		int recorded = app.getResources().getColor(R.color.blue13);
		waitFor(() -> {
			View cell = grid.getAdapter().getView(cell(grid, day.get(Calendar.DAY_OF_MONTH)), null, grid);
			Drawable shown = cell.findViewById(R.id.day_cell_ll_background).getBackground();
			return shown instanceof ColorDrawable && ((ColorDrawable) shown).getColor() == recorded;
		}, 3000);

		// the day's recordings, then 10:30 on the wheels, then play
		pickDay(grid, day.get(Calendar.DAY_OF_MONTH));
		waitFor(() -> act.findViewById(R.id.layoutBottom).getVisibility() == View.VISIBLE, 3000);
		Bitmap timeline = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.rl_time_line)).getDrawable()).getBitmap();
		assertEquals(Color.GREEN, timeline.getPixel(0, 20));
		((WheelView) act.findViewById(R.id.wheel_time)).setCurrentItem(10);
		((WheelView) act.findViewById(R.id.wheel_min)).setCurrentItem(30);
		act.findViewById(R.id.btn_playback_back).performClick();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(LiveView.class.getName(), next.getComponent().getClassName());
		LiveView live = Robolectric.buildActivity(LiveView.class, next).setup().visible().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// the DVR plays from 10:30 of that day, and LiveView shows its time
		long picked = day.getTimeInMillis() + (10 * 60 + 30) * 60 * 1000L;
		long position = app.mDeviceInfo.mControl.getCurrentTime(0);
		assertTrue(position >= picked && position < picked + 5000);
		SimpleDateFormat shown = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
		shown.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertTrue(((TextView) live.findViewById(R.id.timeLable_port)).getText().toString().startsWith(shown.format(picked)));
	}

	@Test
	public void greyDayOfThePreviousMonthPlaysThatDay() throws Exception {
		CalendarActivity act = openCalendar(1, shown -> { });
		GridView grid = act.findViewById(R.id.gv_calendar);

		// the grey cell just before day 1 is the last day of the previous month
		int i = cell(grid, 1) - 1;
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
		waitFor(() -> act.findViewById(R.id.layoutBottom).getVisibility() == View.VISIBLE, 3000);
		act.findViewById(R.id.btn_playback_back).performClick();

		Calendar lastOfPrev = (Calendar) day.clone();
		lastOfPrev.set(Calendar.DAY_OF_MONTH, 1);
		lastOfPrev.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(lastOfPrev.getTimeInMillis(), app.mDeviceInfo.timestamp);
	}

	@Test
	public void secondDayPlaysFromItsMidnight() throws Exception {
		CalendarActivity act = openCalendar(1, shown -> { });
		GridView grid = act.findViewById(R.id.gv_calendar);
		ImageView timeline = act.findViewById(R.id.rl_time_line);

		// one day, then another, then play without touching the time
		pickDay(grid, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		waitFor(() -> act.findViewById(R.id.layoutBottom).getVisibility() == View.VISIBLE, 3000);
		Drawable first = timeline.getDrawable();
		pickDay(grid, day.get(Calendar.DAY_OF_MONTH));
		waitFor(() -> timeline.getDrawable() != first, 3000);
		act.findViewById(R.id.btn_playback_back).performClick();

		assertEquals(day.getTimeInMillis(), app.mDeviceInfo.timestamp);
	}

	@Test
	public void logFilterListsTheDaysLogInLiveView() throws Exception {
		// the channels tab is open when the DVR answers with its days and channels
		CalendarActivity act = openCalendar(2, shown -> ((TabHost) shown.findViewById(android.R.id.tabhost))
				.getTabWidget().getChildTabViewAt(1).performClick());
		pickDay(act.findViewById(R.id.gv_calendar), day.get(Calendar.DAY_OF_MONTH));

		// event log, all events; the DVR's 4 channels are on: channel 2 off, OK
		assertTrue(((CheckBox) act.findViewById(R.id.checkContinue)).isChecked());
		waitFor(() -> ((CheckBox) act.findViewById(R.id.checkCH_all)).isChecked(), 3000);
		assertEquals(View.GONE, act.findViewById(R.id.ch_tableRow2).getVisibility());
		act.findViewById(R.id.toggleButton2).performClick();
		act.findViewById(R.id.logOkButton).performClick();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(LiveView.class.getName(), next.getComponent().getClassName());
		LiveView live = Robolectric.buildActivity(LiveView.class, next).setup().visible().get();

		// the day's recording log of channels 1, 3 and 4 (one entry an hour), newest first
		ListView list = live.findViewById(R.id.remoteloglistview);
		waitFor(() -> list.getAdapter() != null, 5000);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(24 * 3, list.getAdapter().getCount());
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		time.setTimeZone(TimeZone.getTimeZone("GMT"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("CH4", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Continuous", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		assertEquals(time.format(day.getTimeInMillis() + 23 * 60 * 60 * 1000L), ((TextView) row.findViewById(R.id.textView3)).getText().toString());
	}

	@Test
	public void rotatedCalendarAloneTakesTheDvrsTimeline() throws Exception {
		CalendarActivity act = openCalendar(1, shown -> { });
		ImageView oldTimeline = act.findViewById(R.id.rl_time_line);
		Drawable oldShown = oldTimeline.getDrawable();

		// a rotation: the shared control stays connected, and the new screen's day tap gets its timeline
		CalendarActivity rotated = calendar.recreate().get();
		pickDay(rotated.findViewById(R.id.gv_calendar), 1);
		waitFor(() -> rotated.findViewById(R.id.layoutBottom).getVisibility() == View.VISIBLE, 3000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertSame(oldShown, oldTimeline.getDrawable());
	}
}
