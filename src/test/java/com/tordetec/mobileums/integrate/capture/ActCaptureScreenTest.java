/*
 * Tests the capture gallery screen under Robolectric against real JPEG files written into FOLDER
 * on the host machine. Before each test, saveImages creates any missing folders, writes three
 * coloured frames and registers each one with MediaDownloads, which is installed under the media
 * authority. After each test, removeImages closes the screen and deletes the images and the
 * folders the test made. Each test opens the screen and polls until the background load fills the
 * grid, then drives cells, dialogs and buttons and checks both the disk and the grid.
 */
package com.tordetec.mobileums.integrate.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The captured images. From Android 10 on the screen lists the fixed folder
 * /storage/emulated/0/Download/RalvivelPlayer, where the live view's capture saves through the
 * media store; the test makes that folder on this machine and removes what it made. One image is
 * deleted as a file; several are deleted through the media store's Downloads collection, which
 * the system serves and a small provider stands in for here.
 */
@RunWith(RobolectricTestRunner.class)
public class ActCaptureScreenTest {

	private static final File FOLDER =
			new File("/storage/emulated/0/" + Environment.DIRECTORY_DOWNLOADS + "/RalvivelPlayer");
	/** Named as the capture names them; later than any real capture, so they sort first. */
	private static final String[] NAMES = {"29991231_235959_001.jpg", "29991231_235959_002.jpg", "29991231_235959_003.jpg"};

	/** A plain frame of its own colour each. */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

	/**
	 * Folders that did not exist before saveImages, deepest first, so deleting them in order
	 * empties each child before its parent; File.delete removes only empty folders.
	 */
	private final List<File> madeDirs = new ArrayList<>();
	/**
	 * Every image a test wrote; File.delete on one already gone just returns false.
	 */
	private final List<File> images = new ArrayList<>();
	private ActivityController<ActCaptureScreen> controller;
	private MediaDownloads mediaStore;
	/** Images another run left in the folder. */
	private int others;

	/**
	 * Stands in for the system's media store, as far as the screen uses it: the Downloads
	 * collection holds the images saved in Download/, found by their path (_data) and deleted,
	 * file and row, by their id.
	 */
	public static class MediaDownloads extends ContentProvider {
		/**
		 * Absolute paths in insertion order; an entry's id is its index plus one, and a deleted
		 * entry becomes null instead of being removed, so the other ids keep pointing at their
		 * paths.
		 */
		private final List<String> mPaths = new ArrayList<>();

		void add(File file) {
			mPaths.add(file.getAbsolutePath());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
			// Only a path lookup on the Downloads collection gets rows; spaces are dropped, so
			// "_data = ?" and "_data=?" both match, and any other query gets an empty cursor.
			if (uri.equals(MediaStore.Downloads.EXTERNAL_CONTENT_URI) && selection != null
					&& selection.replace(" ", "").equals(MediaStore.MediaColumns.DATA + "=?")) {
				// A deleted path is null in mPaths and never equals the asked path, so a deleted
				// image is not found again.
				int index = mPaths.indexOf(args[0]);
				if (index >= 0) {
					cursor.addRow(new Object[]{index + 1, args[0]});
				}
			}
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Cuts the last path segment to recover the collection; for example, the Downloads URI
			// with /2 appended gives the Downloads URI and id 2, which is index 1.
			Uri collection = uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build();
			int index = (int) ContentUris.parseId(uri) - 1;
			// Returns 0 and leaves the list alone for another collection, an id outside 1..size,
			// an entry already deleted, or a file that could not be removed.
			if (!collection.equals(MediaStore.Downloads.EXTERNAL_CONTENT_URI) || index < 0 || index >= mPaths.size()
					|| mPaths.get(index) == null || !new File(mPaths.get(index)).delete()) {
				return 0;
			}
			mPaths.set(index, null);
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void saveImages() throws Exception {
		// Walks up from FOLDER and records each ancestor that does not exist yet, stopping at the
		// first one that does; with only the root present, it records all five folders up to
		// /storage.
		for (File dir = FOLDER; dir != null && !dir.exists(); dir = dir.getParentFile()) {
			madeDirs.add(dir);
		}
		assertTrue(FOLDER.isDirectory() || FOLDER.mkdirs());
		// Counted before this test's images are written, so the expected grid sizes add this
		// test's images to what was already there.
		File[] found = FOLDER.listFiles((d, name) -> name.endsWith(".jpg") || name.endsWith(".png"));
		others = found.length;
		// Registered under the media store's own authority, so the screen's content resolver
		// queries and deletes reach this provider.
		mediaStore = Robolectric.setupContentProvider(MediaDownloads.class, MediaStore.AUTHORITY);
		for (int i = 0; i < NAMES.length; i++) {
			Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			frame.eraseColor(COLORS[i]);
			File image = new File(FOLDER, NAMES[i]);
			try (OutputStream out = new FileOutputStream(image)) {
				// JPEG at quality 90 shifts colours slightly, which is why the detail test checks
				// the pixel against ranges rather than an exact colour.
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			images.add(image);
			// Recorded twice: in images for cleanup, and in mediaStore so a delete through the
			// Downloads collection can find the file by its path.
			mediaStore.add(image);
		}
	}

	@After
	public void removeImages() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		for (File image : images) {
			image.delete();
		}
		for (File dir : madeDirs) {
			dir.delete();
		}
	}

	/** The drawer's Captures row opens the screen; the images load in the background. */
	private ActCaptureScreen open(int expected) throws InterruptedException {
		// setup takes the activity through create, start and resume, but the grid fills only after
		// the background load posts back, hence the wait.
		controller = Robolectric.buildActivity(ActCaptureScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), ActCaptureScreen.class)).setup();
		ActCaptureScreen activity = controller.get();
		waitForGrid(activity, expected);
		return activity;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Sleeps to give the loading thread time, then runs the main-thread tasks due in the next
		// 20 ms of its clock; after 5 s of real time the loop gives up.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		// Checked once more, so a timeout fails the test instead of returning with the condition
		// still false.
		assertTrue(condition.getAsBoolean());
	}

	private static void waitForGrid(ActCaptureScreen activity, int count) throws InterruptedException {
		GridView grid = (GridView) activity.findViewById(R.id.gvgallery);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
	}

	private static View cell(ActCaptureScreen activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gvgallery);
		// A null convertView makes the adapter build a fresh view from its own data for that
		// position, not take what the grid has laid out.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String title(ActCaptureScreen activity, int position) {
		return ((TextView) cell(activity, position).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void gridListsImagesNewestFirstAndDetailShowsPressedOneLarge() throws Exception {
		ActCaptureScreen activity = open(others + 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gvgallery).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tvImgDevice_exist).getVisibility());
		// The names are date-times, so newest first reverses NAMES.
		assertEquals(NAMES[2], title(activity, 0));
		assertEquals(NAMES[1], title(activity, 1));
		assertEquals(NAMES[0], title(activity, 2));

		cell(activity, 1).findViewById(R.id.btDetail).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.captureDetailPager);
		assertEquals(1, pager.getCurrentItem());
		// This is the tag FragmentPagerAdapter gives a page, android:switcher:<pager
		// id>:<position>, so this is position 1, the green NAMES[1] frame.
		Fragment page = activity.mDialogDetail.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.captureDetailPager + ":1");
		Bitmap large = ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.ivCapturePic))
				.getDrawable()).getBitmap();
		// The frame is 64 px wide, so an equal width shows it was scaled to the display's width.
		assertEquals(activity.mDisplay.getWidth(), large.getWidth());
		int pixel = large.getPixel(large.getWidth() / 2, large.getHeight() / 2);
		assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
	}

	@Test
	public void captureTallerThanTheDisplayIsWideOpensInDetail() throws Exception {
		// 48 by 2000 px, far taller than wide, and named 004 so it sorts before NAMES and sits in
		// cell 0.
		Bitmap frame = Bitmap.createBitmap(48, 2000, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		File image = new File(FOLDER, "29991231_235959_004.jpg");
		try (OutputStream out = new FileOutputStream(image)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		images.add(image);
		mediaStore.add(image);
		ActCaptureScreen activity = open(others + 4);

		cell(activity, 0).findViewById(R.id.btDetail).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Fragment page = activity.mDialogDetail.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.captureDetailPager + ":0");
		Bitmap large = ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.ivCapturePic))
				.getDrawable()).getBitmap();
		assertEquals(activity.mDisplay.getWidth(), large.getWidth());
		assertTrue(large.getHeight() > 0);
	}

	@Test
	public void drawerPasswordLockOpensItsScreen() throws Exception {
		ActCaptureScreen activity = open(others + 3);
		activity.findViewById(R.id.layoutPasswordLock).performClick();
		assertEquals(ActPasswordLock.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDeletesThatImage() throws Exception {
		ActCaptureScreen activity = open(others + 3);
		GridView grid = (GridView) activity.findViewById(R.id.gvgallery);
		// The listener is called directly with a freshly built view for position 0, which holds
		// NAMES[2].
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(activity, 0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(NAMES[2], String.valueOf(Shadows.shadowOf(dialog).getMessage()));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(images.get(2).exists());
		assertTrue(images.get(1).exists());
		assertEquals(activity.getString(R.string.FILE_DEL_OK), ShadowToast.getTextOfLatestToast());
		ListAdapter adapter = grid.getAdapter();
		// Read right after the looper idles, with no polling, unlike the several-image delete,
		// which this class polls for.
		assertEquals(others + 2, adapter.getCount());
		assertEquals(NAMES[1], title(activity, 0));
	}

	@Test
	public void deleteModeDeletesTickedImagesThroughMediaStore() throws Exception {
		ActCaptureScreen activity = open(others + 3);
		View delete = activity.findViewById(R.id.btCaptureDelete);
		// The first press only turns on delete mode and shows a tick box in each cell; the second
		// press acts on what was ticked.
		delete.performClick();
		View first = cell(activity, 0).findViewById(R.id.chboxCaptureelete);
		assertEquals(View.VISIBLE, first.getVisibility());
		first.performClick();
		cell(activity, 2).findViewById(R.id.chboxCaptureelete).performClick();
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the selected file(s)?", String.valueOf(Shadows.shadowOf(confirm).getMessage()));
		// Neutral confirms; the two ticked images go through MediaDownloads, which finds each one
		// by absolute path and deletes it by id.
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		waitForGrid(activity, others + 1);
		assertFalse(images.get(2).exists());
		assertTrue(images.get(1).exists());
		assertFalse(images.get(0).exists());
		assertEquals(NAMES[1], title(activity, 0));
		// A hidden tick box in the first cell shows that delete mode ended after the deletion.
		assertEquals(View.GONE, cell(activity, 0).findViewById(R.id.chboxCaptureelete).getVisibility());
	}
}
