package com.wl.nah;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.wl.nah.activitys.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the content tests share: reading lists, rows and the tables; proxy switches. */
abstract class ContentBase extends AppTestBase {
	static ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The text of each row the list shows (its first TextView). */
	static List<String> rows(AbsListView lv) {
		idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			String t = text(lv.getChildAt(i));
			if (t != null && lv.getFirstVisiblePosition() + i < lv.getCount() - footers(lv)) {
				out.add(t);
			}
		}
		return out;
	}

	/** The 使用说明 link the stand-in's index info gives. */
	static String usageLink() {
		return backend.data.getAsJsonObject("usage").get("url").getAsString();
	}

	static List<String> list(String... names) {
		return Arrays.asList(names);
	}

	private static int footers(AbsListView lv) {
		return lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0;
	}

	static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static boolean filled(AbsListView lv) {
		return lv != null && lv.getAdapter() != null && lv.getCount() - footers(lv) > 0;
	}

	/** Taps the row at position, as a user's tap on it. */
	static void tap(AbsListView lv, int position) {
		idle();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
		idle();
	}

	static boolean marked(AbsListView lv, int position, int markId) {
		return lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(markId).getVisibility() == View.VISIBLE;
	}

	static int picture(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	static int color(int id) {
		return app().getResources().getColor(id);
	}

	static int background(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static <T> List<T> table(Class<T> type) throws Exception {
		List<T> rows = DbUtils.create(app()).findAll(Selector.from(type));
		return rows == null ? new ArrayList<T>() : rows;
	}

	/** Points the proxy setting at a closed port: every request fails to connect. */
	static void backendDown() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void backendUp() {
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** The extra (an item) that the started screen of that type was given. */
	static Object extra(Class<?> type, String key) {
		Intent intent = nextStarted();
		assertOpened(type, intent);
		return intent.getSerializableExtra(key);
	}

	/** Taps a tab and waits until its list ids[last] is filled; returns the lists. */
	static ListView[] tab(MainActivity a, int tab, int... ids) {
		click(a, tab);
		idle();
		ListView[] out = new ListView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			out[i] = (ListView) a.findViewById(ids[i]);
		}
		assertTrue(waitFor(() -> filled(out[ids.length - 1])));
		return out;
	}

	static Activity started(Class<? extends Activity> type) {
		Intent intent = nextStarted();
		assertOpened(type, intent);
		return open(type, intent);
	}
}
