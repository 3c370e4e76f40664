/*
 * Drives the push path end to end under Robolectric: each test sends the messaging service a
 * message and checks the event table, the started activities and the speech engine afterwards. The
 * setup registers the test DVR for push and turns push on, so the first test sees the whole path.
 * The other tests break one condition each: push turned off, a MAC no device has, a message
 * without its closing "*". Every one of these must leave no event stored and no popup started.
 */
package com.ralvivel.specoplayer;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static com.tordetec.mobileums.integrate.DvrTestSupport.addDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * A push from the server (an intent with the string extra "msg" to the messaging service) for
 * a DVR registered for push stores its events, announces them and opens the popup, whose RUN opens
 * the live view of that DVR. With push off, for an unknown MAC or a bad message nothing happens.
 */
@RunWith(RobolectricTestRunner.class)
public class FireBaseMessagingServiceTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = Shadows.shadowOf(app);
	private final Properties dvr = new Properties();
	private String mac;

	@Before
	public void setUp() throws Exception {
		dvr.putAll(DvrTestSupport.dvr());
		// The device list and the D: field of the pushed message use the same MAC form: colons
		// dropped and lower case. A device stored with any other form would not be matched.
		mac = dvr.getProperty("mac").replace(":", "").toLowerCase(Locale.ROOT);
		// statics of an earlier test would point at its database and its popup
		IumsApp.mDbAdapter = new DBAdapter(app);
		ReflectionHelpers.setStaticField(FireBaseMessagingService.class, "mDbHandler", null);
		ShowMessageActivity.mPushDialog = null;
		// Push is on by default here. pushOffStoresAndShowsNothing turns it off again before it
		// delivers its message.
		new PushXMLManager(app).setPushEnable(true);
		// a DVR registered for push, as the device list stores it (MAC kept, push=1)
		addDevice(app, "Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), dvr.getProperty("password"), 4, mac, 1, 0);
	}

	/** Delivers the push as Firebase does and waits until the service has handled it. */
	private void deliver(String msg) throws InterruptedException {
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("msg", msg);
		FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class, push)
				.create().startCommand(0, 1).get();
		ShadowService shadow = Shadows.shadowOf(service);
		// The service stops itself once it has handled the message. The test waits for that, for
		// up to 5000 ms, and then runs the main looper so that whatever the service posted there
		// is done before the checks.
		waitFor(shadow::isStoppedBySelf, 5000);
		ShadowLooper.idleMainLooper();
	}

	private ArrayList<TableDataEvent> events() {
		return TableDataEvent.loadDataEVENT(app, DbQuery.getInstance(app).getDb());
	}

	@Test
	public void pushStoresEventsSpeaksAndPopupRunOpensLiveView() throws Exception {
		// Each event group in the message becomes one stored row. "V:1:1" gives channel 1 with
		// videoloss 1, and "M:0:1" gives channel 0 with motion 1. The rows come back in that
		// order.
		deliver("$P:1$D:" + mac + "$T:20240131235959$V:1:1$M:0:1*");

		ArrayList<TableDataEvent> rows = events();
		assertEquals(2, rows.size());
		assertEquals("Shop", rows.get(0).device_name);
		assertEquals(1, rows.get(0).ch);
		assertEquals(1, rows.get(0).videoloss);
		assertEquals(0, rows.get(0).motion);
		assertEquals("20240131235959", rows.get(0).time);
		assertEquals(0, rows.get(1).ch);
		assertEquals(1, rows.get(1).motion);
		assertEquals(0, rows.get(1).videoloss);

		// the speech engine binds later: what came first is spoken once it is ready
		ShadowTextToSpeech tts = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Videoloss has been detected", tts.getLastSpokenText());

		Intent popup = shadowApp.getNextStartedActivity();
		assertEquals(ShowMessageActivity.class.getName(), popup.getComponent().getClassName());
		assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ShowMessageActivity activity = Robolectric.buildActivity(ShowMessageActivity.class, popup).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Ralvivel Player", String.valueOf(Shadows.shadowOf(dialog).getTitle()));
		String detected = " " + app.getString(R.string.IS_DETECTED);
		// The popup shows each channel as its index plus one, so stored channel 1 reads "[CH2]".
		// The events are listed under the device name, and the T: time follows as "yyyy-MM-dd
		// HH:mm:ss".
		assertEquals("[Shop] \n\n[CH2]" + app.getString(R.string.VIDEOLOSS) + detected + ", \n[CH1]"
				+ app.getString(R.string.MOTION) + detected + "\n\n2024-01-31 23:59:59",
				String.valueOf(Shadows.shadowOf(dialog).getMessage()));
		// The popup also makes the phone vibrate for 800 ms.
		assertEquals(800L, Shadows.shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		// The neutral button is RUN. Clicking it sets app.mDeviceInfo from the stored device and
		// starts the live view.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent live = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ActLiveView.class.getName(), live.getComponent().getClassName());
		assertEquals("Shop", app.mDeviceInfo.deviceName);
		// The address is joined as "address:port" and the login as "user:password", both from the
		// device row.
		assertEquals(dvr.getProperty("address") + ":" + dvr.getProperty("port"), app.mDeviceInfo.address);
		assertEquals(dvr.getProperty("user") + ":" + dvr.getProperty("password"), app.mDeviceInfo.auth);
		assertEquals(0, app.mDeviceInfo.mode);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushOffStoresAndShowsNothing() throws Exception {
		new PushXMLManager(app).setPushEnable(false);
		deliver("$P:1$D:" + mac + "$T:20240131235959$M:0:1*");
		// With no stored event, loadDataEVENT gives null, not an empty list.
		assertNull(events());
		assertNull(shadowApp.getNextStartedActivity());
		// With push off, no speech engine is even created.
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@Test
	public void unknownMacStoresAndShowsNothing() throws Exception {
		// The MAC in this message matches no device in the list.
		deliver("$P:1$D:0000000000ff$T:20240131235959$M:0:1*");
		assertNull(events());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void messageWithoutEndMarkStoresAndShowsNothing() throws Exception {
		// This message is the same as a good one except that the closing "*" is missing.
		deliver("$P:1$D:" + mac + "$T:20240131235959$M:0:1");
		assertNull(events());
		assertNull(shadowApp.getNextStartedActivity());
	}
}
