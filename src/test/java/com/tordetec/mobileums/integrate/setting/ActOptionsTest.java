package com.tordetec.mobileums.integrate.setting;

import static com.tordetec.mobileums.integrate.DvrTestSupport.addDevice;
import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Properties;

/**
 * The options screen. Each box is stored in the app's preferences, shown again on the next
 * visit, and read where the program uses it: cellular data and ENS when a DVR of the list is
 * tapped, the aspect ratio when the live view connects (the stand-in DVR of stubs/dvr).
 */
@RunWith(RobolectricTestRunner.class)
public class ActOptionsTest {

	private static final int[] BOXES = {R.id.cbaspectratio, R.id.cbDisconnect10Min, R.id.cbHighQulityConnect,
			R.id.cb_osd, R.id.cb_cellular_onoff, R.id.cb_ENS_on_off};
	private static final String[] KEYS = {"setup_aspectratio", "setup_tenminute", "setup_hightquality",
			"setup_osd_visible", "isNetworkConnected", "ENS_disable"};
	// the property the live view sets per channel for the aspect ratio
	private static final int ASPECT_RATIO_PROPERTY = 0x1010;

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = Shadows.shadowOf(app);
	private final Properties dvr = new Properties();
	private ActivityController<ActLiveView> liveView;

	@Before
	public void setUp() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
	}

	@After
	public void leave() {
		if (liveView != null) {
			liveView.get().finish();
			liveView.pause().stop().destroy();
		}
	}

	/** Opens the options as the drawer does and ticks the given boxes. */
	private ActOptions tick(int... boxes) {
		ActOptions activity = Robolectric.buildActivity(ActOptions.class, new Intent(app, ActOptions.class)).setup().get();
		for (int box : boxes) {
			activity.findViewById(box).performClick();
		}
		return activity;
	}

	/** Opens the device list with the stand-in DVR in it and taps that row. */
	private ActDevices tapDvr() {
		addDevice(app, "Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("user"), dvr.getProperty("password"), 16, dvr.getProperty("mac").replace(":", "").toLowerCase(Locale.ROOT), 0, 0);
		ActDevices activity = Robolectric.buildActivity(ActDevices.class).setup().get();
		ShadowLooper.idleMainLooper();
		shadowApp.clearNextStartedActivities();
		Shadows.shadowOf((ListView) activity.findViewById(R.id.lvDevices)).performItemClick(0);
		return activity;
	}


	@Test
	public void eachBoxIsStoredAndShownOnTheNextVisit() {
		ActOptions first = tick(BOXES);
		// the cellular row is shown in this build
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_cellular).getVisibility());
		for (String key : KEYS) {
			assertTrue(key, IumsApp.mPref.getBoolean(key, false));
		}
		assertTrue(app.misEnsDisable);

		ActOptions again = tick();
		for (int box : BOXES) {
			assertTrue(((CheckBox) again.findViewById(box)).isChecked());
		}
		// unticking stores false again
		again.findViewById(R.id.cb_ENS_on_off).performClick();
		assertFalse(IumsApp.mPref.getBoolean("ENS_disable", true));
		assertFalse(app.misEnsDisable);
	}

	@Test
	public void onCellularDataTappingDvrWarnsWithoutTheOption() {
		// Robolectric's network is a connected mobile one
		tapDvr();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(warning);
		assertEquals(app.getString(R.string.CHECK_CELLULAR_NETWORK), String.valueOf(Shadows.shadowOf(warning).getMessage()));
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void optionsReachTheLiveView() throws Exception {
		tick(R.id.cbaspectratio, R.id.cb_cellular_onoff, R.id.cb_ENS_on_off);
		tapDvr();
		Intent next = shadowApp.getNextStartedActivity();
		assertEquals(ActLiveView.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// ENS disabled: the live view is asked for no merged video output
		assertEquals(0, app.mDeviceInfo.isVoMerge);

		liveView = Robolectric.buildActivity(ActLiveView.class, next).setup();
		UMSCControl control = app.mUmscController.mControl;
		int channels = Integer.parseInt(dvr.getProperty("channels"));
		waitFor(() -> control.getProperty(channels - 1, ASPECT_RATIO_PROPERTY) != null, 5000);
		for (int ch = 0; ch < channels; ch++) {
			// keeping the aspect ratio turns the DVR's stretching off
			assertEquals(0, control.getProperty(ch, ASPECT_RATIO_PROPERTY));
		}
	}
}
