/*
 * Robolectric test that builds the device list activity, opens its navigation drawer with the menu
 * button, and checks which drawer rows show and which screen each one starts. Before each test, a
 * new DBAdapter goes into the app's static field. A click is judged by reading the application
 * shadow's queue of started activities, which is emptied after startup so that only clicks count.
 * The drawer counts as open only after frames are drawn, so the test advances the main looper in
 * 16 ms steps and draws after each step.
 */
package com.tordetec.mobileums.integrate.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The navigation drawer, as the device list shows it in this "specoplayer" build. */
@RunWith(RobolectricTestRunner.class)
public class FraNavigationDrawerTest {

	/**
	 * The cast fails if Robolectric's test application is not an IumsApp.
	 */
	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = Shadows.shadowOf(app);

	@Before
	public void ownDatabase() {
		// Set before any activity is built, so activities in this test use an adapter bound to
		// this test's application.
		IumsApp.mDbAdapter = new DBAdapter(app);
	}

	/**
	 * Visibility is checked first because performClick still runs a hidden view's listener.
	 * getNextStartedActivity removes the intent it returns, so each call uses up one start. A
	 * click that starts nothing returns null, and getComponent then throws.
	 */
	private void assertOpens(ActDevices activity, int row, Class<?> screen) {
		View view = activity.findViewById(row);
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		assertEquals(screen.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the main looper and draws each frame, as the display would: the drawer slides in on draw. */
	private static void showFrames(ActDevices activity, int millis) {
		View decor = activity.getWindow().getDecorView();
		// createBitmap refuses a zero width or height, so this relies on setup() having laid out
		// the decor.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// For 500 ms this runs 32 passes (t = 0, 16, ..., 496), which is 512 ms of looper time.
		for (int t = 0; t < millis; t += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			decor.draw(canvas);
		}
	}

	@Test
	public void menuOpensDrawerAndEachVisibleRowOpensItsScreen() {
		ActDevices activity = Robolectric.buildActivity(ActDevices.class).setup().get();
		FraNavigationDrawer drawer = activity.mNavigationDrawerFragment;
		ShadowLooper.idleMainLooper();
		// Without this, intents started during startup would come back first from
		// getNextStartedActivity.
		shadowApp.clearNextStartedActivities();
		assertFalse(drawer.isDrawerOpen());

		activity.findViewById(R.id.btMenu).performClick();
		showFrames(activity, 500);
		assertTrue(drawer.isDrawerOpen());
		assertEquals("Ralvivel Player", ((TextView) activity.findViewById(R.id.tvAppName)).getText().toString());

		assertOpens(activity, R.id.layoutOption, ActOptions.class);
		assertOpens(activity, R.id.layoutCapture, ActCaptureScreen.class);
		assertOpens(activity, R.id.layoutPrivacyPolicy, ActPrivacyPolicy.class);
		assertOpens(activity, R.id.layoutPasswordLock, ActPasswordLock.class);
		// Help is shown but opens nothing
		activity.findViewById(R.id.layoutHelp).performClick();
		// Each assertOpens used up one intent, so an extra start from any earlier click would
		// still be queued and fail here.
		assertNull(shadowApp.getNextStartedActivity());

		// device manager, events and push settings are hidden in this build
		assertEquals(View.GONE, activity.findViewById(R.id.layoutDeviceMgr).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutEvent).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutPush).getVisibility());
	}
}
