/*
 * Checks that a boot-completed broadcast starts the push service only once the "pre" preferences
 * hold pushAlram 1, and that the started service posts a foreground notification. The first boot
 * runs with nothing stored, so no service is queued. The second boot runs after the setting is
 * written.
 */
package com.tordetec.mobileums.integrate.backgroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** On boot the receiver starts pushService only when the "pre" setting pushAlram is 1. */
@RunWith(RobolectricTestRunner.class)
public class BootReciverTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues delivery, so idling the main looper runs the receiver before
		// the test reads what it started.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bootStartsPushServiceInForegroundOnlyWhenItsSettingSaysSo() {
		boot();
		assertNull(shadowApp.getNextStartedService());

		// commit writes synchronously, so the receiver reads the new value on the next boot.
		app.getSharedPreferences("pre", Context.MODE_PRIVATE).edit().putInt("pushAlram", 1).commit();
		boot();
		Intent started = shadowApp.getNextStartedService();
		assertEquals(pushService.class.getName(), started.getComponent().getClassName());
		// on O+ it is started as a foreground service, which must call startForeground
		ServiceController<pushService> service = Robolectric.buildService(pushService.class, started).create().startCommand(0, 1);
		assertNotNull(Shadows.shadowOf(service.get()).getLastForegroundNotification());
		service.destroy();
	}
}
