/*
 * Drives ActLiveView the way the device list starts it, against the DVR from DvrTestSupport.dvr().
 * addDvr writes a DEVICE row, open() copies that row into app.mDeviceInfo and builds the visible
 * activity, and openLive waits for the live fragment's view. The tests then act on tiles, split
 * buttons, the PTZ pad, ENS, capture, mic and remote setup. They read the outcome from the
 * activity's fields, from the UMSCControl held by app.mUmscController, and by reflection from
 * fields of that control's Robolectric shadow. setUp installs a microphone source that counts
 * samples; leave() ends the screen and removes that source.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.Recorder;
import com.tordetec.mobileums.integrate.util.StreamAudio;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live view, capture, talk and listen, and remote setup: ActLiveView started as the
 * device list starts it, on the stand-in DVR of stubs/dvr/dvr.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ActLiveViewTest {

	/**
	 * Masks for getChannelFlags: the tests expect the audio bit on the channel whose sound is
	 * played, and the main bit on channels asked for the main stream.
	 */
	private static final int CHFLAGS_AUDIO = 0x10000;
	private static final int CHFLAGS_MAIN = 4;

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final Properties dvr = new Properties();
	/**
	 * Shared with leave(), which ends whatever screen open() built.
	 */
	private ActivityController<ActLiveView> controller;
	/**
	 * The count the DVR reports; the frame-rate text and the flag loops scale with it, while the
	 * split and slot checks expect four channels.
	 */
	private int channels;
	/** Samples the microphone has given. */
	private final AtomicInteger spoken = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		// the phone's microphone: 8 kHz samples as they come
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// Sleeping one millisecond per 8 samples paces reads at 8 kHz, e.g. 1600 samples
				// take 200 ms.
				SystemClock.sleep(sizeInShorts / 8);
				// The mic tests wait on this count to see that talking has started.
				spoken.addAndGet(sizeInShorts);
				return sizeInShorts;
			}
		});
		// Rebinds the static adapter to this test's application before any screen reads the DEVICE
		// table.
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
		channels = Integer.parseInt(dvr.getProperty("channels"));
	}

	@After
	public void leave() {
		// Skipped when no screen was built, or when it has already been destroyed.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Removes the counting source, so it does not carry over into later tests.
		ShadowAudioRecord.clearSource();
	}

	/** A DEVICE row as the device screens store it. */
	private void addDvr(String name, String port, String password) {
		// The row stores 16 channels, so the check after pause can see the live view write back
		// the count the DVR reports.
		TableDataDevice row = new TableDataDevice(name, "Admin", dvr.getProperty("address"),
				Integer.parseInt(port), dvr.getProperty("user"), password, 16,
				"", 0, 0, "", 0, app.getOemName(), 0, 0, "");
		// insertDevice reports success as a boolean; a failed insert would otherwise surface only
		// later as a null row.
		assertTrue(TableDataDevice.insertDevice(DbQuery.getInstance(app).getDb(), row));
	}

	/** What FragmentDevices does on a tap on the row: mDeviceInfo from the row, then the intent. */
	private ActLiveView open(String name) {
		TableDataDevice row = TableDataDevice.loadDataDeviceSelected(app, DbQuery.getInstance(app).getDb(), name);
		DeviceInfo info = new DeviceInfo();
		info.deviceName = row.device_name;
		info.address = row.addr + ":" + row.port;
		info.auth = row.site_id + ":" + row.site_pw;
		info.protocol = row.addr.indexOf('.') == -1 ? "P2P" : "rtsp";
		info.p2pConnMode = row.mode_type;
		// isVoMerge follows the app-wide ENS switch: 0 when misEnsDisable is set, else 1.
		info.isVoMerge = app.misEnsDisable ? 0 : 1;
		info.isExternalPlayback = true;
		app.mDeviceInfo = info;
		// visible() attaches the views to a window, which the touch helpers and the capture test's
		// surfaces need.
		controller = Robolectric.buildActivity(ActLiveView.class, new Intent(app, ActLiveView.class)).setup().visible();
		return controller.get();
	}

	/** Opens the live view of a good DVR row and waits for its channels. */
	private ActLiveView openLive() throws InterruptedException {
		addDvr("Shop", dvr.getProperty("port"), dvr.getProperty("password"));
		ActLiveView act = open("Shop");
		// myView is set only once the DVR has connected; waits up to five seconds.
		waitFor(() -> act.mFragmentLiveview.myView != null, 5000);
		// Runs what the connection posted to the main thread, so the tiles are laid out before the
		// test touches them.
		ShadowLooper.idleMainLooper();
		return act;
	}


	private UMSCControl control() {
		return app.mUmscController.mControl;
	}

	/** What the DVR was last told to do with the camera of each channel. */
	private Map<Integer, Integer> ptzOfDvr() {
		// The shadow keeps, per channel, the last PTZ value the DVR was sent; it is read by field
		// name.
		return ReflectionHelpers.getField(Shadow.extract(control()), "mPtz");
	}

	private static String text(ActLiveView act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The channel shown by the tile in the given slot of the visible grid. */
	private int channelInSlot(int slot) {
		// Asks the control which channel its decoder for that slot is showing.
		return control().getChannelOfDecoder(slot);
	}

	private static MySurfaceView tileIn(ActLiveView act, int slotId) {
		ViewGroup slot = act.findViewById(slotId);
		// Each slot must hold exactly one tile before it is cast.
		assertEquals(1, slot.getChildCount());
		return (MySurfaceView) slot.getChildAt(0);
	}

	private static void touch(View view, int action, long downTime, long time) {
		// A single-pointer event at (10, 10); it is recycled once dispatched, since obtain() takes
		// it from a pool.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, t, t);
		touch(view, MotionEvent.ACTION_UP, t, t + 20);
		// Advances the main looper half a second, so tap handling that waits for a possible second
		// tap has run before the test checks.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	private static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, t, t);
		touch(view, MotionEvent.ACTION_UP, t, t + 20);
		// The second press starts 120 ms after the first, well inside Android's default 300 ms
		// double-tap window.
		touch(view, MotionEvent.ACTION_DOWN, t + 120, t + 120);
		touch(view, MotionEvent.ACTION_UP, t + 120, t + 140);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	// Live view =============================================================================

	@Test
	public void liveViewShowsEveryChannelWithDvrModelTimeAndFrameRate() throws Exception {
		ActLiveView act = openLive();
		// One second of looper time lets the status tick fill in the time and frame-rate texts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertEquals("Shop", text(act, R.id.tvTitle));
		assertEquals(dvr.getProperty("model"), text(act, R.id.tvDvrModel));
		// the DVR clock: this machine's wall time, shown as the DVR reads it (in GMT)
		long now = System.currentTimeMillis();
		// The DVR shows local wall time but is read here as GMT, so the local offset is added;
		// with +2 h, 12:00 UTC is shown as 14:00 and parses to now plus two hours.
		long dvrNow = now + TimeZone.getDefault().getOffset(now);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		long shown = format.parse(text(act, R.id.tvDvrTime)).getTime();
		// Up to 5 s is allowed between the clock read here and the time on screen.
		assertTrue(Math.abs(dvrNow - shown) < 5000);
		// every tile streams at the stand-in DVR's 30 frames a second
		assertEquals((channels * 30) + "fps", text(act, R.id.tvDvrFrame));

		// the 4-split shows channels 1 to 4, the connecting message is gone
		assertEquals(View.VISIBLE, act.findViewById(R.id.surface4).getVisibility());
		// The single-tile layout stays hidden while the 4-split is shown.
		assertEquals(View.GONE, act.findViewById(R.id.surface1).getVisibility());
		int[] slots = {R.id.sur4_1, R.id.sur4_2, R.id.sur4_3, R.id.sur4_4};
		for (int i = 0; i < slots.length; i++) {
			// Both the tile's own index and the decoder's channel must equal the slot.
			assertEquals(i, tileIn(act, slots[i]).getScreenIndex());
			assertEquals(i, channelInSlot(i));
		}
		// Once connected, the connecting dialog is no longer showing.
		assertFalse(act.mFragmentLiveview.statusDialog.isShowing());
		// a 4-channel DVR has no 9- or 16-split
		assertTrue(act.findViewById(R.id.btSplit1).isEnabled());
		assertTrue(act.findViewById(R.id.btSplit4).isEnabled());
		assertFalse(act.findViewById(R.id.btSplit9).isEnabled());
		assertFalse(act.findViewById(R.id.btSplit16).isEnabled());

		// leaving stores the DVR's channel count in its row
		controller.pause();
		// Read after pause, where the live view has written the channel count back, replacing the
		// 16 addDvr stored.
		assertEquals(channels, TableDataDevice.loadDataDeviceSelected(app, DbQuery.getInstance(app).getDb(), "Shop").ch);
	}

	@Test
	public void tapSelectsChannelSplitOnePagesAndDoubleTapTogglesOneChannel() throws Exception {
		ActLiveView act = openLive();

		// a tap selects the tile; DVR audio comes from its channel only
		tap(tileIn(act, R.id.sur4_3));
		// The third slot holds the tile with index 2.
		assertEquals(2, act.getSelectedIndex());
		for (int ch = 0; ch < channels; ch++) {
			// Exactly one channel carries the audio bit: the one just selected.
			assertEquals(ch == 2, (control().getChannelFlags(ch) & CHFLAGS_AUDIO) != 0);
		}

		// split 1 shows the selected channel alone; each press again pages to the next channel
		act.findViewById(R.id.btSplit1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, act.findViewById(R.id.surface1).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.surface4).getVisibility());
		assertEquals(1, act.mSplitCount);
		// The single view starts on the selected channel.
		assertEquals(2, channelInSlot(0));
		act.findViewById(R.id.btSplit1).performClick();
		assertEquals(3, channelInSlot(0));
		act.findViewById(R.id.btSplit1).performClick();
		// Paging past the last of four channels wraps back to channel 0.
		assertEquals(0, channelInSlot(0));

		// back to the 4-split
		act.findViewById(R.id.btSplit4).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, act.findViewById(R.id.surface4).getVisibility());
		assertEquals(4, act.mSplitCount);
		for (int i = 0; i < 4; i++) {
			// The 4-split again maps slot i to channel i, whatever the single view showed last.
			assertEquals(i, channelInSlot(i));
		}

		// a double tap on a tile shows its channel alone, another one goes back to the 4-split
		doubleTap(tileIn(act, R.id.sur4_2));
		// A double tap on the second tile shows channel 1 alone.
		assertEquals(1, act.mSplitCount);
		assertEquals(View.VISIBLE, act.findViewById(R.id.surface1).getVisibility());
		assertEquals(1, channelInSlot(0));
		doubleTap(tileIn(act, R.id.sur1_1));
		assertEquals(4, act.mSplitCount);
		assertEquals(View.VISIBLE, act.findViewById(R.id.surface4).getVisibility());
		for (int i = 0; i < 4; i++) {
			// The second double tap restores the full 4-split order.
			assertEquals(i, channelInSlot(i));
		}
	}

	@Test
	public void splitChangesInPlaybackOverDlsTakeTheHourOffOnce() throws Exception {
		ActLiveView act = openLive();
		// Lets the live view settle before Playback mode is entered.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Playback, played from the calendar's play button
		act.findViewById(R.id.btModePlayback).performClick();
		FragmentCalendar calendar = act.mDialogFragmentCalendar;
		// Waits up to 2 s for the calendar dialog to be attached and have a view.
		waitFor(() -> calendar.isAdded() && calendar.getView() != null, 2000);
		// The calendar's play button starts playback at the picked time.
		calendar.getView().findViewById(R.id.btn_playback_back).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// as when the picked day holds the DVR's DLS end (the stand-in DVR reports no DLS)
		act.mIsEnableDlsEndTime = true;
		// The playback time before the split changes, which both checks below compare against.
		long playing = act.mPlaybackTime;

		// two split changes before the next status tick: the DVR plays one hour back, not two
		act.findViewById(R.id.btSplit1).performClick();
		act.findViewById(R.id.btSplit4).performClick();
		// Two split changes move the DVR back 3,600,000 ms once, not 7,200,000.
		assertEquals(playing - 3600000, (long) ReflectionHelpers.<Long>getField(dvrSession(), "mPosition"));
		// The screen's own playback time is left as it was.
		assertEquals(playing, act.mPlaybackTime);
	}

	@Test
	public void ptzPadMovesCameraOfSelectedChannelWhileHeld() throws Exception {
		ActLiveView act = openLive();
		// Selects the tile with index 1, so the pad should drive channel 1 only.
		tap(tileIn(act, R.id.sur4_2));

		View up = act.findViewById(R.id.ptz_up);
		long t = SystemClock.uptimeMillis();
		touch(up, MotionEvent.ACTION_DOWN, t, t);
		// Pressing up sends a value to channel 1 at once, without waiting for the release.
		assertEquals(Integer.valueOf(3), ptzOfDvr().get(1));
		touch(up, MotionEvent.ACTION_UP, t, t + 300);
		// Releasing sends 0, which ends the movement.
		assertEquals(Integer.valueOf(0), ptzOfDvr().get(1));

		View zoomIn = act.findViewById(R.id.ptz_zoomin);
		touch(zoomIn, MotionEvent.ACTION_DOWN, t + 400, t + 400);
		// Zoom-in sends its own value to the same channel, and 0 again on release.
		assertEquals(Integer.valueOf(5), ptzOfDvr().get(1));
		touch(zoomIn, MotionEvent.ACTION_UP, t + 400, t + 500);
		assertEquals(Integer.valueOf(0), ptzOfDvr().get(1));
		// The unselected channel 0 never received a command.
		assertFalse(ptzOfDvr().containsKey(0));
	}

	@Test
	public void ensFollowsTheDvrAndIsSentBack() throws Exception {
		ActLiveView act = openLive();
		android.widget.CheckBox ens = act.findViewById(R.id.cbEns);
		// The box starts ticked because the control's ENS value is 1.
		assertTrue(ens.isChecked());
		assertEquals(1, control().GetVoMergeUI());
		// Each click sends the new state to the control: unticked gives 0, ticked gives 1.
		ens.performClick();
		assertFalse(ens.isChecked());
		assertEquals(0, control().GetVoMergeUI());
		ens.performClick();
		assertEquals(1, control().GetVoMergeUI());
	}
	/** The connection status the live view shows in its dialog, once the DVR has answered. */
	private void assertStatusShown(ActLiveView act, int message) throws InterruptedException {
		ProgressDialog status = act.mFragmentLiveview.statusDialog;
		// Polls the dialog's text for up to 5 s; String.valueOf copes with a dialog that has no
		// message yet.
		waitFor(() -> app.getString(message).equals(String.valueOf(Shadows.shadowOf(status).getMessage())), 5000);
		assertTrue(status.isShowing());
		// A failed connection leaves no live view and no model name.
		assertNull(act.mFragmentLiveview.myView);
		assertEquals("", text(act, R.id.tvDvrModel));
	}

	@Test
	public void wrongPasswordIsShownAndBackLeaves() throws Exception {
		addDvr("Shop", dvr.getProperty("port"), dvr.getProperty("password") + "x");
		ActLiveView act = open("Shop");
		assertStatusShown(act, R.string.CONNECT_STATUS_MSG_5);
		// Back on the status dialog leaves the screen.
		act.mFragmentLiveview.statusDialog.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}

	@Test
	public void wrongPortIsShown() throws Exception {
		// One port above the DVR's own, so nothing answers there.
		addDvr("Shop", String.valueOf(Integer.parseInt(dvr.getProperty("port")) + 1), dvr.getProperty("password"));
		ActLiveView act = open("Shop");
		assertStatusShown(act, R.string.CONNECT_STATUS_MSG_3);
	}

	/** An event of the DVR's library, through the real UMSCControl.fireEvent as the stand-in gives them. */
	private void libraryEvent(int what, int channel, int param) {
		// Calls the control's private fireEvent by reflection, with the event code in both its
		// first and third int places and a null object, the way library events arrive.
		ReflectionHelpers.callInstanceMethod(control(), "fireEvent",
				ReflectionHelpers.ClassParameter.from(int.class, what),
				ReflectionHelpers.ClassParameter.from(int.class, channel),
				ReflectionHelpers.ClassParameter.from(int.class, what),
				ReflectionHelpers.ClassParameter.from(int.class, param),
				ReflectionHelpers.ClassParameter.from(Object.class, null));
	}

	@Test
	public void statusShownAcrossPauseAndResumeIsDismissedWhenConnectedAgain() throws Exception {
		ActLiveView act = openLive();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// the link to the DVR drops: the status tick shows it
		libraryEvent(UMSCConstants.EVENT_DISCONNECTED, 0, UMSCConstants.ERRNO_DISCONNECT);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After the drop, the status tick has brought the dialog back.
		assertTrue(act.mFragmentLiveview.statusDialog.isShowing());

		// the screen goes to the back and comes again, then the library has reconnected
		controller.pause().resume();
		libraryEvent(UMSCConstants.EVENT_ESTABLISHED, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Checks every dialog ever shown, not just the latest, so a status dialog left over from
		// before the pause would also fail the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("a status dialog is left showing", dialog.isShowing());
		}
	}
	@Test
	public void optionsGiveMainStreamsHideResolutionAndEndSessionAfterTenMinutes() throws Exception {
		// high quality and ten minutes ticked in the options, Show OSD left off
		ActOptions options = Robolectric.buildActivity(ActOptions.class, new Intent(app, ActOptions.class)).setup().get();
		// The options screen saves both choices before the live view is opened and reads them.
		options.findViewById(R.id.cbHighQulityConnect).performClick();
		options.findViewById(R.id.cbDisconnect10Min).performClick();
		ActLiveView act = openLive();
		// Waits for the last channel, so the loop below runs after every channel has been asked
		// for its main stream.
		waitFor(() -> (control().getChannelFlags(channels - 1) & CHFLAGS_MAIN) != 0, 3000);
		for (int ch = 0; ch < channels; ch++) {
			assertTrue((control().getChannelFlags(ch) & CHFLAGS_MAIN) != 0);
		}
		assertTrue(ReflectionHelpers.<Boolean>getField(tileIn(act, R.id.sur4_1), "mIsViewResolution"));

		// Eleven minutes of looper time, past the ten-minute limit ticked in the options.
		ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
		assertEquals(0, control().isConnected(0));
		AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
		// The session ends with the disconnected notice; its OK button closes the screen.
		assertEquals(app.getString(R.string.CONNECT_STATUS_MSG_3), String.valueOf(Shadows.shadowOf(over).getMessage()));
		over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}
	// Capture ===============================================================================

	/**
	 * The window's surface of a SurfaceView, which Robolectric does not make: once the view is
	 * attached to the shown window it is created, and the view draws into a bitmap of its own.
	 */
	@Implements(SurfaceView.class)
	public static class ShadowShownSurfaceView extends ShadowSurfaceView {
		/**
		 * Shared by all instances, so the test's finally block can reach every holder created
		 * during the run.
		 */
		static final List<ShownHolder> sShown = new CopyOnWriteArrayList<>();
		/**
		 * One holder per view, returned every time the view asks for it.
		 */
		private final ShownHolder mHolder = new ShownHolder();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return mHolder;
		}

		@Override
		@Implementation
		protected void onAttachedToWindow() {
			sShown.add(mHolder);
			// Posted, so surfaceCreated runs after attachment has finished, as it does on a
			// device.
			new Handler(Looper.getMainLooper()).post(mHolder::create);
		}
	}

	static class ShownHolder implements SurfaceHolder {
		private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
		/**
		 * All frames draw into this one 320 x 240 bitmap, which is never shown.
		 */
		private final Bitmap mScreen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);

		void create() {
			// The copy-on-write list lets a callback add or remove callbacks while they are being
			// called.
			for (Callback c : mCallbacks) c.surfaceCreated(this);
		}

		void destroy() {
			for (Callback c : mCallbacks) c.surfaceDestroyed(this);
		}

		@Override public void addCallback(Callback callback) { mCallbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { mCallbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas() { return new Canvas(mScreen); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, mScreen.getWidth(), mScreen.getHeight()); }
		/**
		 * There is no real Surface, so code that asks for one gets null.
		 */
		@Override public Surface getSurface() { return null; }
	}

	/** The phone's media store: a file inserted with a relative path is written there on the storage. */
	public static class MediaStoreFiles extends ContentProvider {
		/**
		 * Gives each inserted item its own id: 1, 2, 3 and so on.
		 */
		private final AtomicInteger mCount = new AtomicInteger();

		@Override public boolean onCreate() { return true; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The file is placed under the public storage root at the given RELATIVE_PATH, which
			// is where the capture test looks for it.
			File dir = new File(Environment.getExternalStoragePublicDirectory(""), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
			dir.mkdirs();
			File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
			Uri item = ContentUris.withAppendedId(uri, mCount.incrementAndGet());
			// Makes opening an output stream on the returned uri write to that file; null is
			// handed back when the file cannot be opened.
			Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
				try {
					return new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					return null;
				}
			});
			return item;
		}

		/**
		 * Query, type, delete and update do nothing here; only insert is used.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static int[] rgb(int color) {
		// Splits a packed colour into its red, green and blue bytes, e.g. 0xFF102030 gives {16,
		// 32, 48}.
		return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
	}

	@Test
	@Config(shadows = ShadowShownSurfaceView.class)
	public void captureSavesJpegOfSelectedChannelInDownloadFolder() throws Exception {
		// Registers the provider under the MediaStore authority, so the app's inserts reach it.
		Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RalvivelPlayer");
		try {
			ActLiveView act = openLive();
			tap(tileIn(act, R.id.sur4_3));

			act.findViewById(R.id.btCapture).performClick();
			assertEquals(app.getString(R.string.LIVE_CAPTURE_COMPLETE), ShadowToast.getTextOfLatestToast());
			// the shutter sounds once the image is saved
			SoundPool shutter = ReflectionHelpers.getField(ImageCapture.sound, "captureSound");
			// The sound is played only after saving, so waiting for it means the file has been
			// written.
			waitFor(() -> Shadows.shadowOf(shutter).wasResourcePlayed(R.raw.camera), 5000);
			// Exactly one image was saved.
			assertEquals(1, folder.listFiles().length);

			File saved = folder.listFiles()[0];
			// Name made of digit groups of 8, 6 and 3, then ".jpg".
			assertTrue(saved.getName(), saved.getName().matches("\\d{8}_\\d{6}_\\d{3}\\.jpg"));
			byte[] head = new byte[3];
			try (InputStream in = new FileInputStream(saved)) {
				assertEquals(3, in.read(head));
			}
			// FF D8 FF is the start of every JPEG file.
			assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
			Bitmap image = BitmapFactory.decodeFile(saved.getPath());
			// the frame of channel 3, as the DVR gives it
			Bitmap frame = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.RGB_565);
			// Fills a frame of the same size from decoder 2, the selected slot, to compare
			// against.
			assertTrue(control().fillImage(2, frame, frame.getWidth(), frame.getHeight(), frame.getRowBytes()) > 0);
			int[] expected = rgb(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
			int[] got = rgb(image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
			for (int c = 0; c < 3; c++) {
				// A difference of up to 12 per colour is allowed for JPEG loss and RGB_565
				// rounding.
				assertTrue(Math.abs(expected[c] - got[c]) <= 12);
			}
		} finally {
			// Runs surfaceDestroyed on every holder and empties the static list, so no surface
			// carries over into the next test.
			for (ShownHolder holder : ShadowShownSurfaceView.sShown) {
				holder.destroy();
			}
			ShadowShownSurfaceView.sShown.clear();
		}
	}

	// Talk and listen =======================================================================

	private Object dvrSession() {
		// The Robolectric shadow behind the control, whose fields tell what the DVR session did.
		return Shadow.extract(control());
	}

	@Test
	public void micTalksToDvrWhileDvrAudioIsPlayed() throws Exception {
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ActLiveView act = openLive();
		// DVR audio of the selected channel goes to the player
		waitFor(() -> ReflectionHelpers.<Long>getField(dvrSession(), "mAudioSent") > 0, 3000);
		StreamAudio player = app.mUmscController.mStreamAudio;
		assertNotNull(ReflectionHelpers.getField(player, "mAudioTrack"));

		// the mic: the DVR's audio channel opens and takes what is said, the player is muted
		ToggleButton mic = act.findViewById(R.id.btSiteMic);
		assertEquals(View.VISIBLE, mic.getVisibility());
		mic.performClick();
		// Talking has begun once the mic has delivered samples and the player has been muted.
		waitFor(() -> spoken.get() > 0 && (boolean) ReflectionHelpers.getField(player, "mMuted"), 3000);
		assertTrue(mic.isChecked());
		assertTrue(ReflectionHelpers.<Boolean>getField(dvrSession(), "mAudio"));
		// Recorder.mIsRecording is static, so it reflects the one recorder in the process.
		assertTrue(Recorder.mIsRecording);

		// again: the mic stops, the DVR's audio channel closes, the player sounds again
		mic.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(mic.isChecked());
		// A second click stops recording, closes the DVR's audio channel and unmutes the player.
		assertFalse(Recorder.mIsRecording);
		assertFalse(ReflectionHelpers.<Boolean>getField(dvrSession(), "mAudio"));
		assertFalse(ReflectionHelpers.<Boolean>getField(player, "mMuted"));
	}

	/** The user's answer to the system's permission prompt, as the system hands it back. */
	private static void answerPermissionPrompt(ActLiveView act, int grant) {
		// Robolectric records a permission request as an activity started for a result, with
		// ACTION_REQUEST_PERMISSIONS.
		Intent prompt = Shadows.shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
		String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);
		if (grant == PackageManager.PERMISSION_GRANTED) {
			// Granted before the answer arrives, so a permission check made while handling it sees
			// the grant.
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		}
		// Hands the names and results back as the system does; the activity turns them into its
		// permission callback.
		Shadows.shadowOf(act).receiveResult(prompt, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void micWithoutPermissionAsksAndTalksOnlyWhenGranted() throws Exception {
		ActLiveView act = openLive();
		ToggleButton mic = act.findViewById(R.id.btSiteMic);

		mic.performClick();
		// After a denial, the mic stays off and nothing is recorded.
		answerPermissionPrompt(act, PackageManager.PERMISSION_DENIED);
		assertFalse(mic.isChecked());
		assertFalse(Recorder.mIsRecording);

		mic.performClick();
		answerPermissionPrompt(act, PackageManager.PERMISSION_GRANTED);
		// After a grant, the DVR's audio channel opens within 3 s.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(dvrSession(), "mAudio"), 3000);
		assertTrue(Recorder.mIsRecording);
		assertTrue(mic.isChecked());
	}

	// Remote setup ==========================================================================

	@Test
	public void remoteSetupOpensDvrWebSetupAndKeepsLiveView() throws Exception {
		ActLiveView act = openLive();

		act.findViewById(R.id.btRemoteSetup).performClick();
		Intent setup = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(RemoteSetup.class.getName(), setup.getComponent().getClassName());
		// Built from the DVR's address and web port, with a fixed path.
		String url = "http://" + dvr.getProperty("address") + ":" + dvr.getProperty("webport") + "/cgi-bin/websetup.cgi";
		assertEquals(url, setup.getStringExtra(RemoteSetup.INTENT_KEY_URL));

		// the live view goes to the back as the setup page comes up, and stays connected
		controller.userLeaving().pause().stop();
		assertFalse(act.isFinishing());
		assertTrue(control().isConnected(0) != 0);

		RemoteSetup page = Robolectric.buildActivity(RemoteSetup.class, setup).setup().get();
		// The setup page loads exactly the URL it was given.
		assertEquals(url, Shadows.shadowOf((WebView) page.findViewById(R.id.WEB_VEIW)).getLastLoadedUrl());
		page.finish();

		// back from it, then Home: leaving the app ends the live view
		controller.restart().resume();
		controller.userLeaving();
		// Leaving the app now finishes the screen and ends the connection.
		assertTrue(act.isFinishing());
		assertEquals(0, control().isConnected(0));
	}
}
