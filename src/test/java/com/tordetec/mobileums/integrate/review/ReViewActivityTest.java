/*
 * Robolectric test of the capture gallery. It writes two small JPEG files into the folder the
 * gallery reads. It then checks their order in the grid, opens the older one in the detail pager
 * and checks its pixels. Finally it deletes the newer one through the long-press dialog.
 */
package com.tordetec.mobileums.integrate.review;

import static com.tordetec.mobileums.integrate.DvrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tordetec.mobileums.integrate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The images the live view's capture saved in Download/RalvivelPlayer, one large, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ReViewActivityTest {

	@Test
	public void listsSavedCapturesShowsOneLargeAndDeletesOne() throws Exception {
		// Without this permission granted, the gallery could not be expected to read external
		// storage.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/RalvivelPlayer");
		assertTrue(folder.isDirectory() || folder.mkdirs());
		// The two names differ only in their seconds field, so they sort in time order.
		String[] names = {"20240131_120000_001.jpg", "20240131_120001_001.jpg"};
		int[] colors = {Color.RED, Color.GREEN};
		for (int i = 0; i < names.length; i++) {
			// The first file is solid red and the second solid green, each 64 by 48. The colour
			// tells which image the detail page shows.
			Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			frame.eraseColor(colors[i]);
			try (OutputStream out = new FileOutputStream(new File(folder, names[i]))) {
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}

		ReViewActivity activity = Robolectric.buildActivity(ReViewActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gvgallery);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 5000);
		// The newer file, names[1], is in cell 0, so the grid lists the newest first.
		assertEquals(names[1], title(grid, 0));
		assertEquals(names[0], title(grid, 1));

		// Cell 1 holds the older, red capture, so the pager should open at item 1.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.btDetail).performClick();
		ShadowLooper.idleMainLooper();
		ViewPager pager = activity.findViewById(R.id.captureDetailPager);
		assertEquals(1, pager.getCurrentItem());
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
		// fragments. Here it finds the page for position 1.
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layoutContainer).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.captureDetailPager + ":1");
		Bitmap large = ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.ivCapturePic)).getDrawable()).getBitmap();
		// JPEG at quality 90 does not keep exact colours. The test therefore checks for a strong
		// red at the centre, above 200, rather than 255.
		assertTrue(Color.red(large.getPixel(large.getWidth() / 2, large.getHeight() / 2)) > 200);

		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		// The grid is looked up again after going back, and the test waits for it to hold two
		// items again.
		GridView back = activity.findViewById(R.id.gvgallery);
		waitFor(() -> back.getAdapter() != null && back.getAdapter().getCount() == 2, 5000);
		// A long press on cell 0, the newer file, asks to delete names[1]; the clicked view may be
		// null here.
		back.getOnItemLongClickListener().onItemLongClick(back, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(names[1], String.valueOf(Shadows.shadowOf(dialog).getMessage()));
		// The neutral button is the one that deletes. Afterwards the file is gone and the grid
		// keeps only names[0].
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(folder, names[1]).exists());
		assertEquals(1, back.getAdapter().getCount());
		assertEquals(names[0], title(back, 0));
	}

	private static String title(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.title)).getText().toString();
	}
}
