/*
 * Opens the privacy policy screen and checks that its web view was told to load the fixed policy
 * URL and that the title bar shows the privacy policy title.
 */
package com.tordetec.mobileums.integrate.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The privacy policy page of this "specoplayer" build. */
@RunWith(RobolectricTestRunner.class)
public class ActPrivacyPolicyTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	@Test
	public void drawerRowLoadsTheOemPolicyPage() {
		ActPrivacyPolicy activity = Robolectric.buildActivity(ActPrivacyPolicy.class,
				new Intent(app, ActPrivacyPolicy.class)).setup().get();

		WebView page = (WebView) activity.findViewById(R.id.privacy_web_view);
		// Robolectric's shadow records the URL passed to loadUrl, so the check needs no network.
		assertEquals("http://privacy.oem-one.example/privacy-policy", Shadows.shadowOf(page).getLastLoadedUrl());
		assertEquals(app.getString(R.string.title_privacy_policy),
				((TextView) activity.findViewById(R.id.tvDeviceAddTitle)).getText().toString());
	}
}
