/*
 * Robolectric tests for the device list screen. Devices are stored straight into the database, and
 * the tests read what the list shows by building each row with the adapter's getView and taking
 * its deviceName text. They cover the title's width, sorting by name and favourite and keeping
 * that order across visits, search filtering, the favourite star and its notice, ticking and
 * deleting rows, and the push toggle against the DVR described by DvrTestSupport.dvr(). Each test
 * gets a new DBAdapter and a mobile network reported as disconnected before the activity is built.
 */
package com.tordetec.mobileums.integrate.device;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The device list (sort, search, favourite), delete, and push on/off with the stand-in DVR
 * of stubs/dvr/dvr.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class ActDevicesTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private final Properties dvr = new Properties();
	/**
	 * Cleared by the sort test after it destroys the activity, so leave() does not destroy it
	 * again.
	 */
	private ActivityController<ActDevices> controller;

	@Before
	public void setUp() throws Exception {
		IumsApp.mDbAdapter = new DBAdapter(app);
		dvr.putAll(DvrTestSupport.dvr());
		// a phone on Wi-Fi: no cellular-data warning before a row opens
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void addDevice(String name, String addr, int port, String password, int fav) {
		// The user always comes from the DVR properties; the password and favourite flag vary per
		// call.
		DvrTestSupport.addDevice(app, name, addr, port, dvr.getProperty("user"), password, 16, "", 0, fav);
	}

	private static TableDataDevice stored(String name) {
		// Returns null when no row has the name, which the delete test checks.
		return TableDataDevice.loadDataDeviceSelected(RuntimeEnvironment.getApplication(),
				DbQuery.getInstance(RuntimeEnvironment.getApplication()).getDb(), name);
	}

	private ActDevices open() {
		controller = Robolectric.buildActivity(ActDevices.class, new Intent(app, ActDevices.class)).setup();
		// Runs queued main-thread startup work before the adapter is read.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static ListView list(ActDevices activity) {
		return (ListView) activity.findViewById(R.id.lvDevices);
	}

	/** A row as the list shows it. */
	private static View row(ActDevices activity, int position) {
		ListView list = list(activity);
		// With no view to reuse, each call builds a new row from the adapter's current data, so
		// reads after a change show the new state.
		return list.getAdapter().getView(position, null, list);
	}

	/** The names in the order the list shows them. */
	private static List<String> shownNames(ActDevices activity) {
		ListAdapter adapter = list(activity).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are read in adapter order, positions 0 to getCount() - 1.
			names.add(((TextView) row(activity, i).findViewById(R.id.deviceName)).getText().toString());
		}
		return names;
	}

	private static void click(ActDevices activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click lets the list reload before it is read.
		ShadowLooper.idleMainLooper();
	}


	/** On Robolectric's default screen, 320dp wide, the title shows in full (native graphics: real text widths). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titleShowsInFullOnA320dpScreen() {
		TextView title = (TextView) open().findViewById(R.id.tvTitle);
		assertEquals(app.getString(R.string.title_device_list), title.getText().toString());
		DvrTestSupport.assertShowsInFull(title);
	}

	@Test
	public void nameAndFavouriteHeadersSortAndEachPressFlipsTheOrder() {
		// Added out of order, with only Charlie as a favourite, so each sort change is visible.
		addDevice("Bravo", "10.0.0.2", 9000, "1234", 0);
		addDevice("Charlie", "10.0.0.3", 9000, "1234", 1);
		addDevice("Alpha", "10.0.0.1", 9000, "1234", 0);
		ActDevices activity = open();
		assertEquals(List.of("Alpha", "Bravo", "Charlie"), shownNames(activity));

		// The first press on the name header reverses the order to descending and adds " ↓" to the
		// header text.
		click(activity, R.id.tvsortDevice);
		assertEquals(List.of("Charlie", "Bravo", "Alpha"), shownNames(activity));
		assertEquals(app.getString(R.string.device_name_title) + " \u2193",
				((TextView) activity.findViewById(R.id.tvsortDevice)).getText().toString());
		click(activity, R.id.tvsortDevice);
		assertEquals(List.of("Alpha", "Bravo", "Charlie"), shownNames(activity));

		// favourites first, the rest by name: descending, then ascending
		click(activity, R.id.tvsortDeviceFav);
		assertEquals(List.of("Charlie", "Bravo", "Alpha"), shownNames(activity));
		click(activity, R.id.tvsortDeviceFav);
		// Charlie is the only favourite, so it stays first while the rest flip between descending
		// and ascending. The name header loses its arrow once the favourite sort is chosen.
		assertEquals(List.of("Charlie", "Alpha", "Bravo"), shownNames(activity));
		assertEquals(app.getString(R.string.device_name_title),
				((TextView) activity.findViewById(R.id.tvsortDevice)).getText().toString());

		// the order chosen is kept for the next visit
		controller.pause().stop().destroy();
		// Set to null so leave() skips an activity that is already destroyed.
		controller = null;
		// A new activity shows the favourite order, so the choice is stored outside the activity
		// instance.
		assertEquals(List.of("Charlie", "Alpha", "Bravo"), shownNames(open()));
	}

	@Test
	public void searchShowsOnlyNamesContainingTheTextAndCloseShowsAllAgain() {
		addDevice("Alpha", "10.0.0.1", 9000, "1234", 0);
		addDevice("Bravo", "10.0.0.2", 9000, "1234", 0);
		addDevice("Charlie", "10.0.0.3", 9000, "1234", 0);
		ActDevices activity = open();

		click(activity, R.id.btSearch);
		EditText search = (EditText) activity.findViewById(R.id.etSearchDevice);
		assertEquals(View.VISIBLE, search.getVisibility());
		// "AR" matches only "Charlie", so matching ignores case; "Alpha" and "Bravo" contain no
		// "ar".
		search.setText("AR");
		assertEquals(List.of("Charlie"), shownNames(activity));

		// Close hides the field and brings every row back.
		click(activity, R.id.btClose);
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(List.of("Alpha", "Bravo", "Charlie"), shownNames(activity));
	}

	@Test
	public void searchTextClearedShowsAllAgain() {
		addDevice("Alpha", "10.0.0.1", 9000, "1234", 0);
		addDevice("Bravo", "10.0.0.2", 9000, "1234", 0);
		ActDevices activity = open();

		click(activity, R.id.btSearch);
		EditText search = (EditText) activity.findViewById(R.id.etSearchDevice);
		// Lower-case "br" matches only "Bravo".
		search.setText("br");
		assertEquals(List.of("Bravo"), shownNames(activity));
		search.setText("");
		assertEquals(List.of("Alpha", "Bravo"), shownNames(activity));
	}

	@Test
	public void starMarksFavouriteWithTheWidgetNoticeAndSecondPressUnmarks() {
		addDevice("Shop", "10.0.0.1", 9000, "1234", 0);
		ActDevices activity = open();

		// The star on a freshly built row still reaches the stored device: device_fav becomes 1
		// and the notice dialog opens.
		row(activity, 0).findViewById(R.id.cbFavorites).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, stored("Shop").device_fav);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof FragmentFavNoticeDialog);
		assertTrue(notice.isShowing());
		assertEquals("Ralvivel Player", ((TextView) notice.findViewById(R.id.tvFavTitle)).getText().toString());
		notice.findViewById(R.id.btOk).performClick();
		assertFalse(notice.isShowing());
		// A new row built after the dialog closes shows the stored favourite state.
		assertTrue(((android.widget.ToggleButton) row(activity, 0).findViewById(R.id.cbFavorites)).isChecked());

		row(activity, 0).findViewById(R.id.cbFavorites).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, stored("Shop").device_fav);
		// Unmarking shows no new dialog; the latest one is still the closed notice.
		assertEquals(notice, ShadowDialog.getLatestDialog());
		assertFalse(notice.isShowing());
	}

	@Test
	public void deleteModeTickAndConfirmRemovesTheTickedRows() {
		addDevice("Alpha", "10.0.0.1", 9000, "1234", 0);
		addDevice("Bravo", "10.0.0.2", 9000, "1234", 0);
		addDevice("Charlie", "10.0.0.3", 9000, "1234", 0);
		ActDevices activity = open();

		// The first press enters delete mode, where the tick box shows in place of the star; the
		// second press at the next click deletes the ticked rows.
		click(activity, R.id.btDelete);
		View bravo = row(activity, 1);
		assertEquals(View.VISIBLE, bravo.findViewById(R.id.cbDeviceDelete).getVisibility());
		assertEquals(View.GONE, bravo.findViewById(R.id.cbFavorites).getVisibility());
		bravo.findViewById(R.id.cbDeviceDelete).performClick();
		click(activity, R.id.btDelete);

		assertEquals(List.of("Alpha", "Charlie"), shownNames(activity));
		assertNull(stored("Bravo"));
		// The database holds two rows, the same as the list.
		assertEquals(2, TableDataDevice.sortDevice(app, DbQuery.getInstance(app).getDb(), 1).size());
		// After deleting, the list leaves delete mode and the tick boxes are hidden again.
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.cbDeviceDelete).getVisibility());
	}

	/** Presses the row's push toggle and waits until the task's progress dialog closes. */
	private void pressPush(ActDevices activity) throws InterruptedException {
		row(activity, 0).findViewById(R.id.tg_push).performClick();
		ShadowLooper.idleMainLooper();
		// The dialog is captured right after the press, so the wait follows this progress dialog
		// and no later one.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		// The toggle's work finishes outside a single looper idle, so the test polls until the
		// dialog closes.
		waitFor(() -> !progress.isShowing(), 10000);
	}

	@Test
	public void pushToggleRegistersWithTheDvrStoresItsMacAndTurnsOffAgain() throws Exception {
		PushXMLManager push = new PushXMLManager(app);
		// A phone ID and a push device ID are set before the toggle is pressed.
		push.setPhoneID("phone-1");
		push.setPushDeviceID("token-1");
		// Points the row at the DVR's real address, port and password so registration can reach
		// it.
		addDevice("Shop", dvr.getProperty("address"), Integer.parseInt(dvr.getProperty("port")),
				dvr.getProperty("password"), 0);
		ActDevices activity = open();

		pressPush(activity);
		TableDataDevice shop = stored("Shop");
		assertEquals(1, shop.push);
		// The stored MAC has no colons and is lower-case.
		assertEquals(dvr.getProperty("mac").replace(":", "").toLowerCase(Locale.ROOT), shop.mac);
		assertTrue(push.getPushEnable());
		assertTrue(((android.widget.ToggleButton) row(activity, 0).findViewById(R.id.tg_push)).isChecked());
		// The latest dialog is still the progress dialog, so no other dialog followed the task.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		pressPush(activity);
		assertEquals(0, stored("Shop").push);
		assertFalse(push.getPushEnable());
		assertFalse(((android.widget.ToggleButton) row(activity, 0).findViewById(R.id.tg_push)).isChecked());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}
}
