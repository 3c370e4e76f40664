/*
 * Opens each settings screen directly with an explicit intent and checks the result in the stores
 * the tests read afterwards: default SharedPreferences, SharePref and a PushXMLManager. Preference
 * screens are driven through tap, which finds a row by its key in the root adapter and clicks it
 * in the list view; a key with no row fails with an AssertionError. The menu test walks six row
 * ids and six screen classes by index, so the two arrays must stay in the same order.
 */
package com.tordetec.mobileums.integrate.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The older settings menu and what its rows open; each setting is stored where the program reads
 * it (default preferences for LiveView, SharePref for the lock and cellular, GCMSetting for push).
 */
@RunWith(RobolectricTestRunner.class)
public class Setting_ActivityTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	private <T extends Activity> T open(Class<T> screen) {
		// Full create, start and resume from an explicit intent, as a start from another screen
		// would give.
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** Taps the preference row of the key, as a user does in the screen's list. */
	private static void tap(PreferenceActivity screen, String key) {
		ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				// No row view is passed; the list's click path with position and id set to the
				// index is enough to reach the preference's click handling.
				screen.getListView().performItemClick(null, i, i);
				// Lets the click's posted work run before the caller reads the stored value.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	private static boolean checked(PreferenceActivity screen, String key) {
		// Throws ClassCastException if the key's preference is not a check box, and
		// NullPointerException if no preference has that key.
		return ((CheckBoxPreference) screen.findPreference(key)).isChecked();
	}

	@Test
	public void eachVisibleRowOpensItsScreen() {
		Setting_Activity menu = open(Setting_Activity.class);
		int[] rows = {R.id.version_info, R.id.stream_type_setting, R.id.password_lock, R.id.cellulardata_onoff,
				R.id.privacy_policy_link, R.id.aspectratio};
		Class<?>[] screens = {About_Activity.class, StreamtypeSetting.class, PasswordLock.class, CellularNetwork.class,
				ActPrivacyPolicy.class, AspectratioSetting.class};
		for (int i = 0; i < rows.length; i++) {
			// Clicks the row view directly; each click must queue exactly the screen at the same
			// index.
			menu.findViewById(rows[i]).performClick();
			Intent opened = Shadows.shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
			if (screen instanceof ActPrivacyPolicy) {
				// The privacy screen must have asked its WebView to load a page during setup, and
				// the shadow records the last URL asked for.
				assertNotNull(Shadows.shadowOf((WebView) screen.findViewById(R.id.privacy_web_view)).getLastLoadedUrl());
			}
		}
		About_Activity about = open(About_Activity.class);
		assertEquals("specoplayer", ((TextView) about.findViewById(R.id.appname)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.appver)).getText().toString().startsWith(app.getString(R.string.VER)));
	}

	@Test
	public void streamTypeAndAspectRatioBoxesAreStoredForLiveView() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		StreamtypeSetting stream = open(StreamtypeSetting.class);
		assertTrue(checked(stream, "setup_stream_type"));
		tap(stream, "setup_stream_type");
		assertFalse(checked(stream, "setup_stream_type"));
		// The read defaults to true, so only a stored false passes; unchecking is written at once.
		assertFalse(prefs.getBoolean("setup_stream_type", true));
		// A newly opened screen reads the stored false back, so the setting survives leaving the
		// screen.
		assertFalse(checked(open(StreamtypeSetting.class), "setup_stream_type"));

		AspectratioSetting aspect = open(AspectratioSetting.class);
		assertTrue(checked(aspect, "setup_aspectratio"));
		tap(aspect, "setup_aspectratio");
		assertFalse(prefs.getBoolean("setup_aspectratio", true));
		tap(aspect, "setup_aspectratio");
		// A second tap turns it back on; each read defaults to the opposite of the expected value,
		// so only a written value passes.
		assertTrue(prefs.getBoolean("setup_aspectratio", false));
	}

	@Test
	public void cellularToggleIsStored() {
		CellularNetwork cellular = open(CellularNetwork.class);
		ToggleButton toggle = (ToggleButton) cellular.findViewById(R.id.cellular_onoff);
		assertTrue(toggle.isEnabled());
		toggle.performClick();
		// Each click stores the toggle's new state in SharePref at once; reads default to the
		// opposite value, so only a written value passes.
		assertTrue(SharePref.getSharedValue(SharePref.ISNETWORK_CONNECT, false));
		toggle.performClick();
		assertFalse(SharePref.getSharedValue(SharePref.ISNETWORK_CONNECT, true));
	}

	/**
	 * Fills the new and confirm fields and presses the lock button, which answers a refusal with a
	 * toast.
	 */
	private static void type(PasswordLock lock, String password, String confirm) {
		((EditText) lock.findViewById(R.id.new_pwd_edit)).setText(password);
		((EditText) lock.findViewById(R.id.confirm_pwd_edit)).setText(confirm);
		lock.findViewById(R.id.password_lock_btn).performClick();
	}

	@Test
	public void passwordLockRefusesMismatchThenTurnsOnAndOff() {
		PasswordLock lock = open(PasswordLock.class);
		((ToggleButton) lock.findViewById(R.id.password_lock_onoff)).performClick();
		// The checks run in order: empty new password, then empty confirm, then the two not
		// matching.
		type(lock, "", "");
		assertEquals("Please input new password", ShadowToast.getTextOfLatestToast());
		type(lock, "4321", "");
		assertEquals("Please input confirm", ShadowToast.getTextOfLatestToast());
		type(lock, "4321", "4322");
		assertEquals("Password not equals", ShadowToast.getTextOfLatestToast());
		// None of the refused tries stored the lock.
		assertFalse(SharePref.getSharedValue(SharePref.ISPASSWORD_LOCK, false));
		assertFalse(lock.isFinishing());

		// Matching passwords store the flag and the password and close the screen.
		type(lock, "4321", "4321");
		assertTrue(lock.isFinishing());
		assertTrue(SharePref.getSharedValue(SharePref.ISPASSWORD_LOCK, false));
		assertEquals("4321", SharePref.getSharedValue(SharePref.SAVEPASSWORD_LOCK, ""));

		lock = open(PasswordLock.class);
		ToggleButton onOff = (ToggleButton) lock.findViewById(R.id.password_lock_onoff);
		assertTrue(onOff.isChecked());
		onOff.performClick();
		lock.findViewById(R.id.password_lock_btn).performClick();
		assertFalse(SharePref.getSharedValue(SharePref.ISPASSWORD_LOCK, true));
		// Switching off clears the flag and stores an empty password; the default "x" shows that a
		// value was really written.
		assertEquals("", SharePref.getSharedValue(SharePref.SAVEPASSWORD_LOCK, "x"));
	}

	@Test
	public void pushSettingsAreStoredOnlyWithAToken() {
		// Reads the same stored push settings that the screen writes.
		PushXMLManager push = new PushXMLManager(app);
		// hidden in this build's menu: opened by name as the host would
		GCMSettings settings = open(GCMSettings.class);
		assertTrue(push.getPushScreenOffPopup());
		// With no device token stored yet, the tap leaves push disabled.
		tap(settings, "setup_push_onoff");
		assertFalse(push.getPushEnable());

		push.setPushDeviceID("token-1");
		tap(settings, "setup_push_onoff");
		tap(settings, "setup_push_onoff");
		// Once a token exists, two more taps leave push enabled and stored.
		assertTrue(push.getPushEnable());

		settings = open(GCMSettings.class);
		// A reopened screen shows the stored enabled state.
		assertTrue(checked(settings, "setup_push_onoff"));
		tap(settings, "setup_push_ring");
		tap(settings, "setup_push_vibe_change");
		tap(settings, "setup_push_vibe");
		assertFalse(push.getPushRing());
		assertFalse(push.getPushVibeChange());
		// One tap each turns off ring, vibration change and vibration.
		assertFalse(push.getPushVibe());

		tap(settings, "setup_push_delete");
		AlertDialog cycles = (AlertDialog) ShadowDialog.getLatestDialog();
		// The delete-cycle row opens a list dialog; choosing index 2 stores cycle 2, and the row's
		// summary shows that choice's label.
		cycles.getListView().performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, push.getPushDeleteCycle());
		assertEquals("After 30 days", String.valueOf(settings.findPreference("setup_push_delete").getSummary()));
	}
}
