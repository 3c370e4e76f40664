/*
 * Checks the favourites list widget. The widget is made with Robolectric's ShadowAppWidgetManager,
 * and WidgetService is bound by hand. showRows then does the home screen's part, copying the
 * factory's rows into the widget's ListView and laying it out so the row views exist. Of the
 * devices added, only those with fav 1 are expected as rows. A click on a row must start
 * ActLiveView and put that device's address and login into app.mDeviceInfo.
 */
package com.tordetec.mobileums.integrate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The favourites list widget. The home screen places it (an update broadcast to the
 * provider), binds its WidgetService for the rows, and a tap on a row sends the row's fill-in
 * intent through the widget's template back to the provider, which opens the live view.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWidgetTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		IumsApp.mDbAdapter = new DBAdapter(app);
	}

	private void addDevice(String name, String addr, int port, int fav) {
		// The fixed login admin/1234 is why the tap checks expect auth "admin:1234".
		DvrTestSupport.addDevice(app, name, addr, port, "admin", "1234", 16, "", 0, fav);
	}

	/**
	 * The home screen's part for a collection: the rows of the bound service's factory, loaded
	 * as on first binding, each marked as a collection item as RemoteViewsService marks them.
	 */
	private static void showRows(ListView list, RemoteViewsService.RemoteViewsFactory factory) {
		factory.onCreate();
		// Called in the same order a host uses: onCreate, then onDataSetChanged, before anything
		// asks for the count or the rows.
		factory.onDataSetChanged();
		// The flag is not public, so its value is read by reflection.
		int collectionChild = ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD");
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return factory.getCount();
			}

			@Override
			public Object getItem(int position) {
				// Returns null; the test uses rows only as views and ids.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return factory.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = factory.getViewAt(position);
				// Marking the row as a collection child makes its fill-in click get combined with
				// the list's template pending intent, instead of being treated as a plain click
				// handler.
				ReflectionHelpers.callInstanceMethod(row, "addFlags",
						ReflectionHelpers.ClassParameter.from(int.class, collectionChild));
				return row.apply(parent.getContext(), parent);
			}
		});
		// A ListView creates child views only when it is laid out; without this, getChildCount
		// stays 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void listShowsTheFavouritesAndATapOpensTheLiveViewOfThatDvr() {
		addDevice("Shop", "127.0.0.1", 9000, 1);
		addDevice("Home", "10.0.0.2", 9100, 0);
		addDevice("Office", "office.example.net", 9200, 1);

		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(DeviceWidget.class, R.layout.device_widget);
		ListView list = (ListView) widgets.getViewFor(id).findViewById(R.id.lvWidgetDevice);
		// The list's tag holds the template pending intent, so its presence shows the provider set
		// one when the widget was placed.
		assertTrue(list.getTag() instanceof PendingIntent);

		Intent bind = new Intent(app, WidgetService.class);
		bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// The bind intent carries the widget id, just as the home screen's binding would.
		WidgetService service = Robolectric.buildService(WidgetService.class, bind).create().get();
		showRows(list, service.onGetViewFactory(bind));

		// Two rows out of three devices: Home was added with fav 0.
		assertEquals(2, list.getChildCount());
		View office = list.getChildAt(1);
		assertEquals("Shop", ((TextView) list.getChildAt(0).findViewById(R.id.tvDeviceName)).getText().toString());
		assertEquals("Office", ((TextView) office.findViewById(R.id.tvDeviceName)).getText().toString());
		assertEquals("office.example.net", ((TextView) office.findViewById(R.id.tvIpName)).getText().toString());

		// The row's id comes from the adapter, which means from the factory's getItemId.
		list.performItemClick(office, 1, list.getItemIdAtPosition(1));
		ShadowLooper.idleMainLooper();

		Intent live = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ActLiveView.class.getName(), live.getComponent().getClassName());
		// The activity is started from outside any activity, so it needs the new task flag.
		assertTrue((live.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Office", app.mDeviceInfo.deviceName);
		// The address combines host and port, "office.example.net" and 9200, into one "host:port"
		// string.
		assertEquals("office.example.net:9200", app.mDeviceInfo.address);
		assertEquals("admin:1234", app.mDeviceInfo.auth);
		assertEquals("rtsp", app.mDeviceInfo.protocol);
	}
}
