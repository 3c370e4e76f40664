/*
 * Checks how the password lock screen turns the lock on and off through the ISPASSWORD_LOCK and
 * SAVEPASSWORD_LOCK shared preferences. Each test builds the screen with open(), works its
 * checkbox and two password fields through type(), then checks the stored values with lockOn() and
 * reads the latest toast. The last test stores both values before open(), so the screen's starting
 * checkbox state has to come from what is stored.
 */
package com.tordetec.mobileums.integrate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The password lock screen; what it stores is what the launch screen asks for (MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ActPasswordLockTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	private ActPasswordLock open() {
		// setup() runs create, start and resume, so the views exist before the tests look them up.
		return Robolectric.buildActivity(ActPasswordLock.class, new Intent(app, ActPasswordLock.class)).setup().get();
	}

	private static void type(ActPasswordLock activity, String password, String confirm) {
		((EditText) activity.findViewById(R.id.new_pwd_edit)).setText(password);
		((EditText) activity.findViewById(R.id.confirm_pwd_edit)).setText(confirm);
		// Both fields are filled before the click, because the click is what checks them against
		// each other.
		activity.findViewById(R.id.password_lock_btn).performClick();
	}

	private static boolean lockOn() {
		// The default of false means a key that was never written reads as lock off.
		return SharePref.getSharedValue(SharePref.ISPASSWORD_LOCK, false);
	}

	@Test
	public void tickTypeAndConfirmTurnsLockOn() {
		ActPasswordLock activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_pwlock_new_pw).getVisibility());

		((CheckBox) activity.findViewById(R.id.cb_passoword_lock_onoff)).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pwlock_new_pw).getVisibility());
		// Ticking the box only shows the fields; nothing is stored until a confirmed password is
		// saved.
		assertFalse(lockOn());
		type(activity, "4321", "4321");

		assertEquals(app.getString(R.string.PW_LOCK_ON), ShadowToast.getTextOfLatestToast());
		assertTrue(lockOn());
		assertEquals("4321", SharePref.getSharedValue(SharePref.SAVEPASSWORD_LOCK, ""));
		// A successful save closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingOrMismatchedConfirmationIsRefused() {
		ActPasswordLock activity = open();
		((CheckBox) activity.findViewById(R.id.cb_passoword_lock_onoff)).performClick();

		type(activity, "4321", "");
		// An empty confirmation gets its own message, separate from the mismatch message checked
		// below.
		assertEquals(app.getString(R.string.PW_LOCK_NEW_PASSWORD_CONFIRM), ShadowToast.getTextOfLatestToast());
		type(activity, "4321", "4322");
		assertEquals(app.getString(R.string.PW_LOCK_NOT_VALID), ShadowToast.getTextOfLatestToast());

		// Neither refusal stores the flag or closes the screen.
		assertFalse(lockOn());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void untickingTurnsLockOffAndForgetsPassword() {
		SharePref.setShared(SharePref.ISPASSWORD_LOCK, true);
		SharePref.setShared(SharePref.SAVEPASSWORD_LOCK, "4321");
		ActPasswordLock activity = open();
		CheckBox box = (CheckBox) activity.findViewById(R.id.cb_passoword_lock_onoff);
		assertTrue(box.isChecked());
		assertTrue(lockOn());

		box.performClick();
		assertEquals(app.getString(R.string.PW_LOCK_OFF), ShadowToast.getTextOfLatestToast());
		assertFalse(lockOn());
		// The default "x" makes the check stricter: the result is "" only if an empty value was
		// actually stored, not if the key is missing.
		assertEquals("", SharePref.getSharedValue(SharePref.SAVEPASSWORD_LOCK, "x"));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_pwlock_new_pw).getVisibility());
	}
}
