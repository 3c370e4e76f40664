/*
 * Runs the start screen under Robolectric, opened by its class name. The test waits for the backup
 * file it writes from another thread, then reads MenuList from the started-activity queue. It
 * checks that nothing more starts once the start screen is destroyed. After that it clicks
 * MenuList's three rows in turn, and each one must start a screen that stays open and shows some
 * text. setUp gives the application a fresh DBAdapter and grants storage permissions before each
 * test.
 */
package com.tordetec.mobileums.integrate;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.about.Setting_Activity;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.DeviceActivity;
import com.tordetec.mobileums.integrate.review.ReViewActivity;
import com.tordetec.mobileums.integrate.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The older screens' start, opened by name as the host would. It copies the database out, opens
 * MenuList once, and each of MenuList's rows opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IUMS_android_ActivityTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = Shadows.shadowOf(app);

	@Before
	public void setUp() {
		// The application's static adapter is replaced before each test, so the start screen works
		// on a database opened in this test's application.
		IumsApp.mDbAdapter = new DBAdapter(app);
		// Granted before setup, because the copy is written to the backup folder returned by
		// FileUtil.
		shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Test
	public void startCopiesTheDatabaseOutAndMenuRowsOpenTheirScreens() throws Exception {
		ActivityController<IUMS_android_Activity> start = Robolectric.buildActivity(IUMS_android_Activity.class).setup();
		// The expected copy's name comes from DBAdapter for the AppStart backup type, so the test
		// follows the adapter's naming rather than a fixed name.
		File copy = new File(FileUtil.getBackupFolder(), DBAdapter.getBackupDBFileName(DBAdapter.DBBackupType.AppStart));
		// The copy appears from another thread; waitFor idles the main looper while it polls, for
		// up to five seconds.
		waitFor(copy::exists, 5000);
		Thread.sleep(100);
		// A short sleep and 400 ms of looper time let the start of MenuList, which follows the
		// copy, be delivered to the queue.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Intent menu = shadowApp.getNextStartedActivity();
		assertEquals(MenuList.class.getName(), menu.getComponent().getClassName());
		// the host destroys a finished activity; the splash's later message then opens nothing
		assertTrue(start.get().isFinishing());
		start.destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowApp.getNextStartedActivity());

		// MenuList is built from the intent the start screen queued, so any extras it set are
		// kept.
		MenuList menuList = Robolectric.buildActivity(MenuList.class, menu).setup().get();
		ListView rows = menuList.findViewById(R.id.main_menu_list);
		Class<?>[] screens = {DeviceActivity.class, ReViewActivity.class, Setting_Activity.class};
		// The row count must equal the three expected screens, so a row added to or removed from
		// the menu fails here.
		assertEquals(screens.length, rows.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// The adapter makes a fresh view for the row; position and id are both the index.
			rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
			Intent opened = shadowApp.getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
			// Lets anything the screen posted during setup run before it is checked for finishing.
			ShadowLooper.idleMainLooper();
			assertFalse(screen.isFinishing());
			// The simple class name is the failure message, naming the screen that showed no text.
			assertTrue(screens[i].getSimpleName(), showsText(screen.getWindow().getDecorView()));
		}
	}

	/**
	 * Stops at the first visible TextView with text; an invisible view hides its whole subtree, so
	 * text inside a gone layout does not count.
	 */
	private static boolean showsText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
