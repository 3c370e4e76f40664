/*
 * Robolectric integration tests of LiveView, reached through ChannelSelect, and through
 * CalendarActivity for playback and logs, against the DVR from DvrTestSupport.dvr(). setUp clears
 * handlers on the shared control, grants the microphone permission and ticks the mobile-data
 * option. channelSelect stores the device row, sets app.mDeviceInfo, picks a play type and returns
 * the Intent ChannelSelect started; open builds that Intent into the controller. Checks compare
 * pixels of each tile's drawn bitmap, kept by ActLiveViewTest's surface shadow, with frames
 * fetched from UMSCControl, and read positions and labels. leave destroys the shadow's holders,
 * then the activity.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.calendar.CalendarActivity;
import com.tordetec.mobileums.integrate.calendar.CalendarInfo;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * ChannelSelect, opened as a tap on a device row of DeviceActivity opens it, then LiveView, on
 * the stand-in DVR of stubs/dvr/dvr.properties. The tiles draw into shown surfaces.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ActLiveViewTest.ShadowShownSurfaceView.class)
public class LiveViewTest {

	/**
	 * Tile containers of the four-way split; slot i is expected to show channel i.
	 */
	private static final int[] SLOTS4 = {R.id.sur4_1, R.id.sur4_2, R.id.sur4_3, R.id.sur4_4};

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final Properties dvr = new Properties();
	/**
	 * Set by open and torn down in leave.
	 */
	private ActivityController<LiveView> controller;

	@Before
	public void setUp() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
		// a new process: no screen of an earlier test still takes the DVR's events
		IUMSContext.getInstance().getControl().clearHandler();
		// Granted before any activity starts, so a check for RECORD_AUDIO passes.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// the phone is on mobile data: the user allows it in the options
		Robolectric.buildActivity(ActOptions.class, new Intent(app, ActOptions.class)).setup().get()
				.findViewById(R.id.cb_cellular_onoff).performClick();
	}

	@After
	public void leave() {
		// sShown is static, so the holders gathered during this test are destroyed and the list is
		// cleared before the next test.
		for (ActLiveViewTest.ShownHolder holder : ActLiveViewTest.ShadowShownSurfaceView.sShown) {
			holder.destroy();
		}
		ActLiveViewTest.ShadowShownSurfaceView.sShown.clear();
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** ChannelSelect for a DEVICE row of the DVR, with the play type chosen and its button pressed. */
	private Intent channelSelect(String password, int playType) {
		// The password is a parameter, so a wrong one can be stored and tried.
		DvrTestSupport.addDevice(app, "Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), password, 16, "", 0, 0);
		// what DeviceActivity's tap on the row sets
		DeviceInfo info = new DeviceInfo();
		info.deviceName = "Shop";
		info.address = dvr.getProperty("address") + ":" + dvr.getProperty("port");
		info.auth = dvr.getProperty("user") + ":" + password;
		info.protocol = "rtsp";
		app.mDeviceInfo = info;
		ChannelSelect select = Robolectric.buildActivity(ChannelSelect.class, new Intent(app, ChannelSelect.class))
				.setup().visible().get();
		((Spinner) select.findViewById(R.id.SP_PLAYTYPE)).setSelection(playType);
		// Runs the spinner's selection callback before the button is pressed.
		ShadowLooper.idleMainLooper();
		select.findViewById(R.id.btn_slt_ch).performClick();
		// on mobile data ChannelSelect asks once more
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// The Intent ChannelSelect started, not yet launched; the caller builds it itself.
		return Shadows.shadowOf(app).getNextStartedActivity();
	}

	private LiveView open(Intent intent) {
		// Fails if ChannelSelect went to another screen, such as the calendar.
		assertEquals(LiveView.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(LiveView.class, intent).setup().visible();
		return controller.get();
	}

	private static MySurfaceView tileIn(LiveView live, int slotId) {
		ViewGroup slot = live.findViewById(slotId);
		// The surface is the slot's first child.
		return (MySurfaceView) slot.getChildAt(0);
	}

	private static Bitmap screen(MySurfaceView tile) {
		// Read by reflection: the holder's mScreen bitmap is where the shadowed surface's drawing
		// lands.
		return ReflectionHelpers.getField(tile.getHolder(), "mScreen");
	}

	/** The tile shows a frame of the channel: the DVR's colour of it, below the labels. */
	private static boolean showsChannel(LiveView live, MySurfaceView tile, int channel) {
		// Fetches a 64×36 frame from the tile's decoder, then compares its centre pixel with the
		// tile bitmap at its horizontal centre, 20 px above the bottom.
		Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.RGB_565);
		UMSCControl control = live.getControl();
		// False when the slot has no tile, its decoder is on another channel, or no frame has
		// arrived yet (fillImage at most 0).
		if (tile == null || control.getChannelOfDecoder(tile.getScreenIndex()) != channel
				|| control.fillImage(tile.getScreenIndex(), frame, 64, 36, frame.getRowBytes()) <= 0) {
			return false;
		}
		Bitmap screen = screen(tile);
		return screen.getPixel(screen.getWidth() / 2, screen.getHeight() - 20) == frame.getPixel(32, 18);
	}

	/** The red R the live view draws in the corner of a tile whose channel the DVR is recording. */
	private static boolean showsRecordingMark(MySurfaceView tile) {
		Bitmap screen = screen(tile);
		// Scans the top-right 30 × 20 px corner for an opaque pure-red pixel.
		for (int x = screen.getWidth() - 30; x < screen.getWidth(); x++) {
			for (int y = 0; y < 20; y++) {
				if (screen.getPixel(x, y) == 0xFFFF0000) {
					return true;
				}
			}
		}
		return false;
	}

	private static String text(LiveView live, int id) {
		return ((TextView) live.findViewById(id)).getText().toString();
	}

	private static void tap(View view, long at) {
		// Down and up 20 ms apart at (10, 10); the start time is a parameter, so two taps can be
		// placed 120 ms apart as a double tap.
		MotionEvent down = MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0);
		MotionEvent up = MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}

	@Test
	public void liveTilesDrawEachChannelAndDoubleTapAndArrowsPage() throws Exception {
		LiveView live = open(channelSelect(dvr.getProperty("password"), 0));
		// Up to 5 s for all four tiles to show their own channel and the recording mark.
		waitFor(() -> {
			for (int i = 0; i < SLOTS4.length; i++) {
				MySurfaceView tile = tileIn(live, SLOTS4[i]);
				if (!showsChannel(live, tile, i) || !showsRecordingMark(tile)) {
					return false;
				}
			}
			return true;
		}, 5000);
		// The device label shows the DVR's model.
		waitFor(() -> dvr.getProperty("model").equals(text(live, R.id.deviceLable_port)), 3000);

		// a double tap on channel 2 shows it alone; a tap brings the arrows, the next one pages on
		long t = SystemClock.uptimeMillis();
		// Two taps 120 ms apart on the second tile count as a double tap.
		tap(tileIn(live, R.id.sur4_2), t);
		tap(tileIn(live, R.id.sur4_2), t + 120);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// After the zoom the single tile sits in the first slot and the second row is hidden.
		MySurfaceView alone = tileIn(live, R.id.sur4_1);
		assertEquals(View.GONE, live.findViewById(R.id.tablerow4_2).getVisibility());
		waitFor(() -> showsChannel(live, alone, 1), 3000);
		tap(alone, SystemClock.uptimeMillis());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, live.findViewById(R.id.CHANNEL_MOVE_LAYOUT).getVisibility());
		// Pages the lone tile from channel 1 on to channel 2.
		live.findViewById(R.id.BTN_NEXT_CHANNEL).performClick();
		waitFor(() -> showsChannel(live, alone, 2), 3000);
	}

	@Test
	public void timeJumpPlaysTheChosenTimeAndCancelKeepsLive() throws Exception {
		LiveView live = open(channelSelect(dvr.getProperty("password"), 0));
		waitFor(() -> showsChannel(live, tileIn(live, R.id.sur4_1), 0), 5000);

		live.findViewById(R.id.move_playback_time_btn).performClick();
		// Cancel closes the time dialog without leaving the live view.
		ShadowDialog.getLatestDialog().findViewById(R.id.btdialogcancel).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(live.isFinishing());

		// a year back, at the same day and minute
		live.findViewById(R.id.move_playback_time_btn).performClick();
		// Year wheel item 9 is a year back, per the test's comment.
		SelectDate dialog = (SelectDate) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(9);
		ShadowLooper.idleMainLooper();
		// The Date the wheels form, read before OK so it can be compared with the time label to
		// the minute in GMT.
		Date chosen = dialog.setSelectDate();
		dialog.findViewById(R.id.btdialogok).performClick();
		SimpleDateFormat minute = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
		minute.setTimeZone(TimeZone.getTimeZone("GMT"));
		waitFor(() -> text(live, R.id.timeLable_port).startsWith(minute.format(chosen)), 3000);
		waitFor(() -> showsChannel(live, tileIn(live, R.id.sur4_1), 0), 3000);
	}

	@Test
	public void timeJumpFromTheLastDayOfJanuaryToFebruaryStaysInFebruary() throws Exception {
		LiveView live = open(channelSelect(dvr.getProperty("password"), 0));
		waitFor(() -> showsChannel(live, tileIn(live, R.id.sur4_1), 0), 5000);

		// a year back, 31 January at 12:00, then the month wheel on to February
		live.findViewById(R.id.move_playback_time_btn).performClick();
		SelectDate dialog = (SelectDate) ShadowDialog.getLatestDialog();
		WheelView month = dialog.findViewById(R.id.wheel_month);
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(9);
		// Month item 0 is January; the idle lets the day wheel refill before day 31 and hour 12
		// are set.
		month.setCurrentItem(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(30);
		((WheelView) dialog.findViewById(R.id.wheel_time)).setCurrentItem(12);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Moving to February must clamp day 31 to February's last day.
		month.setCurrentItem(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// Only the year and the month's maximum are used: 28, or 29 in a leap year.
		Calendar february = Calendar.getInstance();
		february.set(february.get(Calendar.YEAR) - 1, Calendar.FEBRUARY, 1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		day.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertEquals(february.get(Calendar.YEAR) + "/02/" + february.getActualMaximum(Calendar.DAY_OF_MONTH),
				day.format(dialog.setSelectDate()));
	}

	/**
	 * ChannelSelect's play type (1 Playback, 2 Log mode) opens the calendar; today is picked once
	 * the DVR has marked it recorded.
	 */
	private CalendarActivity today(int playType) throws Exception {
		// Play type 1 is Playback and 2 is Log mode; either opens the calendar.
		Intent calendar = channelSelect(dvr.getProperty("password"), playType);
		CalendarActivity days = Robolectric.buildActivity(CalendarActivity.class, calendar).setup().visible().get();
		GridView grid = days.findViewById(R.id.gv_calendar);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 3000);
		// Clicks today's cell once it is marked as a playback day; if no cell is today, nothing is
		// clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarInfo day = (CalendarInfo) grid.getAdapter().getItem(i);
			if (day.isToday) {
				waitFor(() -> day.isPlaybackDay, 3000);
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return days;
	}

	/** Playback of today, from the start the calendar gave, as the DVR tells it. */
	private LiveView playToday() throws Exception {
		// The play button is shown once a day is picked.
		View play = today(1).findViewById(R.id.btn_playback_back);
		waitFor(play::isShown, 3000);
		play.performClick();
		LiveView live = open(Shadows.shadowOf(app).getNextStartedActivity());
		SimpleDateFormat minute = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
		minute.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The start time the calendar stored on mDeviceInfo, formatted in GMT to the minute and
		// matched against the time label.
		String start = minute.format(new Date(app.mDeviceInfo.timestamp));
		waitFor(() -> text(live, R.id.timeLable_port).startsWith(start), 3000);
		return live;
	}

	/** Recorded milliseconds the DVR plays in a real one, over half a second. */
	private static double speed(UMSCControl control) throws InterruptedException {
		// Ratio of position change to wall time over about 500 ms: about 1.0 at normal speed, 8 at
		// x8.
		long at = System.currentTimeMillis();
		long position = control.getCurrentTime(0);
		Thread.sleep(500);
		return (double) (control.getCurrentTime(0) - position) / (System.currentTimeMillis() - at);
	}

	@Test
	public void playbackOfTheChosenDayPausesAndCapturesUnderTheDvrTime() throws Exception {
		// Registers MediaStoreFiles under the MediaStore authority, so MediaStore calls in this
		// test resolve to it.
		Robolectric.setupContentProvider(ActLiveViewTest.MediaStoreFiles.class, MediaStore.AUTHORITY);
		LiveView live = playToday();
		for (int i = 0; i < SLOTS4.length; i++) {
			// Copied into an effectively final local for the lambda.
			int ch = i;
			waitFor(() -> showsChannel(live, tileIn(live, SLOTS4[ch]), ch), 3000);
		}

		live.findViewById(R.id.pause).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The label is read after one second and must not change over two more while paused.
		String paused = text(live, R.id.timeLable_port);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(paused, text(live, R.id.timeLable_port));

		// the capture of the selected tile is named by the recording's time
		live.findViewById(R.id.ptz_screenshot).performClick();
		// Waits for exactly one file in the folder.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RalvivelPlayer");
		waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1, 3000);
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
		name.setTimeZone(TimeZone.getTimeZone("GMT"));
		String saved = folder.listFiles()[0].getName();
		// The capture's name starts with the recording's start in GMT, yyyyMMdd_HHmm; the file
		// name is the failure message.
		assertTrue(saved, saved.startsWith(name.format(new Date(app.mDeviceInfo.timestamp))));
	}

	@Test
	public void fastForwardPlaysAtTheSpeedsItsButtonsName() throws Exception {
		LiveView live = playToday();
		live.findViewById(R.id.ff8).performClick();
		// Tolerances grow with speed: ±1 at x8, ±4 at x32.
		assertEquals(8, speed(live.getControl()), 1);
		live.findViewById(R.id.ff32).performClick();
		assertEquals(32, speed(live.getControl()), 4);
	}

	@Test
	public void systemLogOfTodayTellsWhereEachLoginCameFrom() throws Exception {
		CalendarActivity days = today(2);
		// The system-log option, then OK, starts LiveView showing the log list.
		days.findViewById(R.id.log_system_radio).performClick();
		days.findViewById(R.id.logOkButton).performClick();
		LiveView live = open(Shadows.shadowOf(app).getNextStartedActivity());
		ListView list = live.findViewById(R.id.remoteloglistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView2)).getText().toString());
		}
		// The whole list is the failure message.
		assertTrue(lines.toString(), lines.contains("Network : ADMIN Connect from 127.0.0.1"));
	}

	@Test
	public void wrongPasswordSaysSoAndTheLiveViewCloses() throws Exception {
		LiveView live = open(channelSelect(dvr.getProperty("password") + "x", 0));
		// Waits for the wrong-password message, then up to 6 s for the activity to finish.
		waitFor(() -> app.getString(R.string.CONNECT_STATUS_MSG_5).equals(text(live, R.id.status_message)), 3000);
		waitFor(live::isFinishing, 6000);
	}

	@Test
	public void wrongPasswordLetsTheScreenSleepAgainOnceTheLiveViewCloses() throws Exception {
		LiveView live = open(channelSelect(dvr.getProperty("password") + "x", 0));
		// The latest wake lock, taken when the live view opened; held until the activity is
		// destroyed.
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screenOn.isHeld());
		waitFor(live::isFinishing, 6000);
		controller.pause().stop().destroy();
		assertFalse(screenOn.isHeld());
	}
}
