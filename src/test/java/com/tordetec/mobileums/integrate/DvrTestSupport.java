package com.tordetec.mobileums.integrate;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: DEVICE rows, the stand-in DVR's settings, and waiting for the DVR's own thread. */
public final class DvrTestSupport {

	private DvrTestSupport() {
	}

	/** stubs/dvr/dvr.properties: the one DVR the stand-in plays. */
	public static Properties dvr() throws IOException {
		Properties dvr = new Properties();
		try (InputStream in = DvrTestSupport.class.getClassLoader().getResourceAsStream("dvr.properties")) {
			dvr.load(in);
		}
		return dvr;
	}

	/** A DEVICE row as the device screens store it. */
	public static void addDevice(IumsApp app, String name, String addr, int port, String user, String password,
			int channels, String mac, int push, int fav) {
		TableDataDevice row = new TableDataDevice(name, "Admin", addr, port, user, password, channels, mac, push, 0,
				"", 0, app.getOemName(), 0, fav, "");
		assertTrue(TableDataDevice.insertDevice(DbQuery.getInstance(app).getDb(), row));
	}

	/** The DVR answers from its own thread: the main looper runs until the condition holds. */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		boolean met;
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertTrue(met);
	}

	/** Asserts that the title shows its whole text in the width it was laid out with. */
	public static void assertShowsInFull(TextView title) {
		assertTrue(title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight()
				>= title.getPaint().measureText(title.getText().toString()));
	}

	/** Waits until the latest alert dialog shows with the given title, and returns it. */
	public static AlertDialog awaitDialog(String title, long millis) throws InterruptedException {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && title.equals(String.valueOf(Shadows.shadowOf(dialog).getTitle()));
		}, millis);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
