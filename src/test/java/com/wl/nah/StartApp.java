/*
 * Steps through the app from its launcher activity the way a user would. Each round builds the
 * activity named by the last started intent and lets the main looper and background work run. It
 * taps through a guide pager if the screen has one, then advances the clock and takes the next
 * started intent. Rounds stop when nothing new is started or after six, and the last activity
 * reached is the one drawn.
 */
package com.wl.nah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher activity as the host does, with the
 * backend stand-in running, follows the activities it opens, prints what each screen shows and
 * writes a screenshot of the last one to target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.wl.nah");
		Activity current = null;
		for (int step = 0; launch != null && step < 6; step++) {
			current = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			// A hundred idles with 10 ms real sleeps, about a second of wall time, let work on
			// other threads post its results to the main thread.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			String shown = texts(current.getWindow().getDecorView());
			System.out.println("== " + current.getClass().getSimpleName() + ": " + (shown.isEmpty() ? "(a picture)" : shown));
			ViewPager guide = (ViewPager) current.findViewById(R.id.pager_yindao);
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("   guide: " + guide.getAdapter().getCount() + " pages, tapping the last one");
				clickListening(guide);
			}
			// 2.1 s of looper time lets starts posted with a delay of up to 2.1 s fire before the
			// next started intent is taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			launch = nextStarted();
		}
		View root = current.getWindow().getDecorView();
		// With the w360dp-h640dp-mdpi qualifiers, 1 dp is 1 px, so a full-screen decor view gives
		// a 360 by 640 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot of " + current.getClass().getSimpleName() + ": " + png.getAbsolutePath());
	}

	/**
	 * Depth-first search that clicks the first shown view with a click listener. Children are
	 * checked from last to first, so the views drawn on top are tried first. Returns false if no
	 * such view is found.
	 */
	private static boolean clickListening(View v) {
		if (v.hasOnClickListeners() && v.isShown()) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				if (clickListening(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String texts(View v) {
		// Hidden subtrees add nothing; TextViews, including buttons and edit fields, add their
		// trimmed text in brackets, in child order.
		if (!v.isShown()) {
			return "";
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			return t.isEmpty() ? "" : "[" + t + "] ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
