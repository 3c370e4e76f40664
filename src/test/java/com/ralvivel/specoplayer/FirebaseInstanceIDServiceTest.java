package com.ralvivel.specoplayer;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tordetec.mobileums.integrate.push.PushXMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowService;

/**
 * A token refresh (an intent to the instance-id service) stores the token where the device
 * screens read it: DEVICE_ID_NEW always, DEVICE_ID when no token was kept before.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {

	private final PushXMLManager prefs = new PushXMLManager(RuntimeEnvironment.getApplication());

	/** Delivers the refresh as Firebase does and waits until the service has handled it. */
	private void refreshToken() throws InterruptedException {
		Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
		FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class, refresh)
				.create().startCommand(0, 1).get();
		ShadowService shadow = Shadows.shadowOf(service);
		waitFor(shadow::isStoppedBySelf, 5000);
	}

	@Test
	public void firstTokenIsStoredForPushRegistration() throws Exception {
		refreshToken();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertFalse(token.isEmpty());
		assertEquals(token, prefs.getPushDeviceID());
		assertEquals(token, prefs.getPushDeviceIDNew());
	}

	@Test
	public void laterTokenWaitsBesideTheRegisteredOne() throws Exception {
		prefs.setPushDeviceID("token-the-dvrs-know");
		refreshToken();
		assertEquals("token-the-dvrs-know", prefs.getPushDeviceID());
		assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getPushDeviceIDNew());
	}
}
