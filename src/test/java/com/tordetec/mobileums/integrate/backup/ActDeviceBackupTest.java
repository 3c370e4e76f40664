package com.tordetec.mobileums.integrate.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.DvrTestSupport;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Back up the device list to a .dlist file, restore it into DEVICE, delete the file.
 *
 * On API 29+ the screen writes the file through MediaStore (DISPLAY_NAME, RELATIVE_PATH under
 * Download), reads it back with a plain File at that path, and deletes it through the Downloads
 * collection found by its _data path. A device's media provider keeps the file at
 * RELATIVE_PATH/DISPLAY_NAME, so restore and delete find what backup wrote. Robolectric's
 * FakeMediaProvider stores every inserted file as "name-<random>.ext" instead, so neither would
 * find it there; this test puts a media store in its place that keeps the names as a device does.
 */
@RunWith(RobolectricTestRunner.class)
public class ActDeviceBackupTest {

	private final IumsApp app = (IumsApp) RuntimeEnvironment.getApplication();
	private ActivityController<ActDeviceBackup> controller;

	/** What a device's media store does with the files the app adds to Download. */
	public static class DeviceMediaStore extends ContentProvider {
		private final Map<Long, File> files = new LinkedHashMap<>();
		private long nextId = 1;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File file = new File(Environment.getExternalStorageDirectory(),
					values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/"
							+ values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
			long id = nextId++;
			files.put(id, file);
			Uri item = ContentUris.withAppendedId(uri, id);
			// the file's content goes where the row says (a file opened through a
			// ParcelFileDescriptor can't be closed under this JVM without java.io opened to it)
			Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
				file.getParentFile().mkdirs();
				try {
					return new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			});
			return item;
		}

		/** Rows whose _data is the one path asked for ("_data = ?"). */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
			for (Map.Entry<Long, File> entry : files.entrySet()) {
				if (entry.getValue().getPath().equals(selectionArgs[0])) {
					cursor.addRow(new Object[]{entry.getKey(), entry.getValue().getPath()});
				}
			}
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			File file = files.remove(ContentUris.parseId(uri));
			return file != null && file.delete() ? 1 : 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Before
	public void setUp() {
		IumsApp.mDbAdapter = new DBAdapter(app);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		// one shared storage as on a device: its Download folder is the public Downloads
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void addDevice(String name, String addr, int port, String user, String password) {
		DvrTestSupport.addDevice(app, name, addr, port, user, password, 16, "", 0, 0);
	}

	private List<TableDataDevice> devices() {
		List<TableDataDevice> rows = TableDataDevice.sortDevice(app, DbQuery.getInstance(app).getDb(), 1);
		return rows == null ? new ArrayList<>() : rows;
	}

	/** Opened from the drawer's device-management row. */
	private ActDeviceBackup open() {
		controller = Robolectric.buildActivity(ActDeviceBackup.class, new Intent(app, ActDeviceBackup.class)).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private void close() {
		controller.pause().stop().destroy();
		controller = null;
	}

	private static ListView files(ActDeviceBackup activity) {
		return (ListView) activity.findViewById(R.id.lvBackupDevices);
	}

	private static void click(ActDeviceBackup activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A tap on the list's first file, then OK in the question that follows. */
	private static void tapFirstFileAndConfirm(ActDeviceBackup activity) {
		ListView list = files(activity);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(question.isShowing());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** On Robolectric's default screen, 320dp wide, the title shows in full (native graphics: real text widths). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titleShowsInFullOnA320dpScreen() {
		TextView title = (TextView) open().findViewById(R.id.tvDeviceTitle);
		assertEquals(app.getString(R.string.title_device_backup), title.getText().toString());
		DvrTestSupport.assertShowsInFull(title);
	}

	/** A screen opened with no devices: the backup after a restore saves the restored list. */
	@Test
	public void backupAfterARestoreSavesTheRestoredList() {
		addDevice("Shop", "127.0.0.1", 9000, "admin", "1234");
		click(open(), R.id.btDeviceBackup);
		close();

		TableDataDevice.deleteDataDevice(DbQuery.getInstance(app).getDb(), "Shop", "127.0.0.1");
		ActDeviceBackup activity = open();
		click(activity, R.id.btDeviceRestore);
		tapFirstFileAndConfirm(activity);
		click(activity, R.id.btDeviceBackup);
		assertEquals(app.getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
	}

	/** A backup file that the media store does not list (e.g. one written before Android 10) is deleted too. */
	@Test
	public void deleteRemovesABackupFileTheMediaStoreDoesNotList() throws Exception {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"RalvivelPlayer/Backup");
		assertTrue(folder.mkdirs());
		File file = new File(folder, "20240131_120000.dlist");
		Files.write(file.toPath(), "{\"list\":[]}".getBytes(StandardCharsets.UTF_8));

		ActDeviceBackup activity = open();
		assertEquals(1, files(activity).getAdapter().getCount());
		click(activity, R.id.btDeviceDelete);
		tapFirstFileAndConfirm(activity);
		assertFalse(file.exists());
		assertEquals(0, files(activity).getAdapter().getCount());
	}

	@Test
	public void backupWritesDlistFileRestoreReadsItBackIntoDevicesAndDeleteRemovesIt() throws Exception {
		addDevice("Shop", "127.0.0.1", 9000, "admin", "1234");
		addDevice("Home", "home.example.net", 9100, "user", "pw:5");
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"RalvivelPlayer/Backup");

		ActDeviceBackup activity = open();
		assertEquals(0, files(activity).getAdapter().getCount());
		click(activity, R.id.btDeviceBackup);
		assertEquals(app.getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
		ListView list = files(activity);
		assertEquals(1, list.getAdapter().getCount());
		String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.backup_filename))
				.getText().toString();
		assertTrue(name, name.matches("\\d{8}_\\d{6}\\.dlist"));
		File file = new File(folder, name);
		assertTrue(file.isFile());
		JSONArray saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("list");
		assertEquals(2, saved.length());
		// names in plain text, the rest encrypted
		assertEquals("Shop", saved.getJSONObject(0).getString("site_name"));
		assertEquals("Home", saved.getJSONObject(1).getString("site_name"));
		assertNotEquals("home.example.net", saved.getJSONObject(1).getString("host_name"));
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("pw:5"));
		close();

		// later the list changes: one device gone, one moved, one new
		TableDataDevice.deleteDataDevice(DbQuery.getInstance(app).getDb(), "Home", "home.example.net");
		TableDataDevice.updateRalvivelDdnsData(DbQuery.getInstance(app).getDb(), "Shop", "10.9.9.9");
		addDevice("Office", "10.0.0.7", 9000, "admin", "0000");

		activity = open();
		assertEquals(1, files(activity).getAdapter().getCount());
		click(activity, R.id.btDeviceRestore);
		assertEquals(app.getString(R.string.DEVICEINFO_RESTORE_SELECT), ShadowToast.getTextOfLatestToast());
		tapFirstFileAndConfirm(activity);
		assertEquals(app.getString(R.string.DEVICEINFO_RESTORE_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());

		List<TableDataDevice> restored = devices();
		assertEquals(2, restored.size());
		TableDataDevice home = restored.get(0);
		assertEquals("Home", home.device_name);
		assertEquals("home.example.net", home.addr);
		assertEquals(9100, home.port);
		assertEquals("user", home.site_id);
		assertEquals("pw:5", home.site_pw);
		TableDataDevice shop = restored.get(1);
		assertEquals("Shop", shop.device_name);
		assertEquals("127.0.0.1", shop.addr);
		assertEquals(9000, shop.port);
		assertEquals("1234", shop.site_pw);

		// a second restore on the same screen replaces the list the database holds now
		click(activity, R.id.btDeviceRestore);
		tapFirstFileAndConfirm(activity);
		assertEquals(2, devices().size());

		click(activity, R.id.btDeviceDelete);
		assertEquals(app.getString(R.string.DEVICEINFO_DELETE_SELECT), ShadowToast.getTextOfLatestToast());
		tapFirstFileAndConfirm(activity);
		assertFalse(file.exists());
		assertEquals(0, files(activity).getAdapter().getCount());
		assertEquals(0, folder.listFiles((dir, n) -> n.endsWith(".dlist")).length);
	}
}
