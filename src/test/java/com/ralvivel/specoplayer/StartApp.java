/*
 * Runs as a JUnit test but asserts nothing. start picks the first activity, then takes up to ten
 * more started intents off the queue and builds each one in the app's own package through run,
 * which answers any permission request with grants and idles three seconds. The last activity
 * built counts as the one in front. collectTexts walks its visible views for text, and native
 * graphics mode lets the decor view draw real pixels into the saved PNG.
 */
package com.ralvivel.specoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the host does; not a test of the suite (README: "Start the app").
 * It starts the manifest's launcher activity (or, with -Dactivity=full.class.Name, that declared activity),
 * grants the runtime permissions it asks for as a user answering the prompt would, runs the main looper past
 * the splash delays, follows each activity it starts, prints the one in front with the text it shows, and saves
 * that screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// An empty property means no activity was named, so the manifest's launcher is used.
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			// The first launcher match is taken; with no launcher activity the list is empty and
			// get(0) throws.
			intent.setClassName(app, found.get(0).activityInfo.name);
		} else {
			intent = new Intent().setClassName(app, name);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity front = run(intent);
		// At most ten hops, so a chain of activities that keep starting others still ends; the
		// loop stops early once the queue is empty.
		for (int i = 0; i < 10; i++) {
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// Intents with no component or for another package are taken off the queue but not
			// built, so front stays on the last app activity.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				front = run(next);
			}
		}
		View root = front.getWindow().getDecorView().getRootView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("In front: " + front.getClass().getName());
		System.out.println("It shows: " + texts);
		// A root that was never laid out has width or height 0, which createBitmap rejects, so
		// each side is at least one pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the test JVM's working directory; the target folder
		// must already exist or opening the stream fails.
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen saved: " + out.getAbsolutePath());
	}

	/**
	 * Builds the intent's activity through create, start and resume with the intent attached, then
	 * grants whatever it last asked for.
	 */
	private Activity run(Intent intent) throws Exception {
		// asSubclass gives buildActivity a typed class and throws if the named class is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		// Null when the activity asked for no permissions, and then there is nothing to answer.
		if (request != null) {
			Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			// One PERMISSION_GRANTED per requested permission; a request for two gets {GRANTED,
			// GRANTED}.
			int[] results = new int[request.requestedPermissions.length];
			java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		// Three seconds of looper time let delayed splash messages fire before the caller looks
		// for the next started activity.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return activity;
	}

	/**
	 * Depth-first, so texts come in view-tree order; a hidden or gone view skips its whole
	 * subtree.
	 */
	private void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews as well, so their labels and contents are
		// collected too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
