package com.tordetec.mobileums.integrate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.device.ActDevicesAdd;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The one-device widget. The home screen places it and opens its configuration screen
 * ActFavDevices with the widget id; the favourite picked there is shown on the widget, and a tap
 * on the widget opens the live view of that DVR.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWidgetSingleTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		IumsApp.mDbAdapter = new DBAdapter(app);
	}

	private void addDevice(String name, String addr, int port, int fav) {
		DvrTestSupport.addDevice(app, name, addr, port, "admin", "1234", 16, "", 0, fav);
	}

	/** The home screen places the widget and opens its configuration screen; the user picks row 1. */
	private int placeAndConfigure(ShadowAppWidgetManager widgets) {
		int id = widgets.createWidget(DeviceWidgetSingle.class, R.layout.device_widget_single_ralvivel);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		configure.setClass(app, ActFavDevices.class);
		configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ActFavDevices activity = Robolectric.buildActivity(ActFavDevices.class, configure).setup().get();
		ListView favourites = (ListView) activity.findViewById(R.id.lvFavDevices);
		assertEquals(2, favourites.getAdapter().getCount());
		View office = favourites.getAdapter().getView(1, null, favourites);
		assertEquals("Office", ((TextView) office.findViewById(R.id.tvFavDeviceName)).getText().toString());
		favourites.performItemClick(office, 1, 1);

		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		return id;
	}

	/** A tap on the widget; the live view it opens and the DVR it was given. */
	private void tapOpensLiveViewOf(View widget, String name, String address) {
		widget.findViewById(R.id.btDeviceSingleWidget).performClick();
		ShadowLooper.idleMainLooper();
		Intent live = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ActLiveView.class.getName(), live.getComponent().getClassName());
		assertEquals(name, app.mDeviceInfo.deviceName);
		assertEquals(address, app.mDeviceInfo.address);
		assertEquals("admin:1234", app.mDeviceInfo.auth);
		assertEquals("rtsp", app.mDeviceInfo.protocol);
	}

	private static String shownName(View widget) {
		return ((TextView) widget.findViewById(R.id.tvDeviceSingleWidgetName)).getText().toString();
	}

	@Test
	public void configuredFavouriteIsShownAndATapOpensItsLiveView() {
		addDevice("Shop", "127.0.0.1", 9000, 1);
		addDevice("Home", "10.0.0.2", 9100, 0);
		addDevice("Office", "office.example.net", 9200, 1);
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));

		int id = placeAndConfigure(widgets);

		assertEquals("Office", app.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE)
				.getString("DEVICE_NAME_" + id, ""));
		assertEquals("Office", shownName(widgets.getViewFor(id)));
		tapOpensLiveViewOf(widgets.getViewFor(id), "Office", "office.example.net:9200");
	}

	@Test
	public void widgetFollowsItsDeviceRenamedInTheEditor() {
		addDevice("Shop", "127.0.0.1", 9000, 1);
		addDevice("Office", "office.example.net", 9200, 1);
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
		int id = placeAndConfigure(widgets);

		// the editor as the device list opens it for "Office"
		Intent edit = new Intent(app, ActDevicesAdd.class);
		edit.putExtra("EDIT_MODE", true);
		edit.putExtra("EDIT_DEVICE_NAME", "Office");
		ActDevicesAdd editor = Robolectric.buildActivity(ActDevicesAdd.class, edit).setup().get();
		ShadowLooper.idleMainLooper();
		((EditText) editor.findViewById(R.id.editDeviceName)).setText("Office 2");
		((EditText) editor.findViewById(R.id.editDeviceAddress)).setText("office2.example.net");
		editor.findViewById(R.id.btSave).performClick();
		assertTrue(editor.isFinishing());

		// back in the list, which refreshes the widgets: its update broadcast names this provider.
		// Robolectric also hands an explicit broadcast to every other receiver whose filter takes
		// the action, so the list widget's provider (no widget of its own here) is taken out.
		for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(app).getRegisteredReceivers()) {
			if (receiver.getBroadcastReceiver() instanceof DeviceWidget) {
				app.unregisterReceiver(receiver.getBroadcastReceiver());
			}
		}
		Robolectric.buildActivity(ActDevices.class, new Intent(app, ActDevices.class)).setup();
		ShadowLooper.idleMainLooper();

		assertEquals("Office 2", shownName(widgets.getViewFor(id)));
		tapOpensLiveViewOf(widgets.getViewFor(id), "Office 2", "office2.example.net:9200");
	}
}
