package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Starts the backend stand-in once and points the app's HTTP at it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;
	private static NetworkInfo network;

	@Before
	public void pointAppAtBackend() {
		if (backend == null) {
			backend = Backend.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** Idles the main looper until the condition holds or 5 s pass; returns the condition. */
	protected static boolean waitFor(BooleanSupplier condition) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			main.idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		main.idle();
		return condition.getAsBoolean();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper for about ms of real time (lets an answer that changes nothing arrive). */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and returns the toast it brings, waiting for the backend's answer if any. */
	protected static String toastOf(Activity a, int id) {
		int before = ShadowToast.shownToastCount();
		click(a, id);
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > before));
		return toast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	protected static void assertOpened(Class<?> type, Intent intent) {
		assertTrue("nothing was opened", intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** The login the app has stored. */
	protected static LoginUser_2 storedLogin() {
		return LoginInfo.getLoginInfo(app());
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static void online() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	/** Sets the device's notification sound (which the reminder screen takes for a sound message); returns it. */
	protected static Uri deviceTone() {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		Settings.System.putString(app().getContentResolver(), Settings.System.NOTIFICATION_SOUND, tone.toString());
		return tone;
	}

	/** The latest notification posted, or null. */
	protected static Notification lastNotification() {
		List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The text of view id in the notification's layout, as the notification shows it. */
	protected static String shown(Notification n, int id) {
		View v = n.contentView.apply(app(), new FrameLayout(app()));
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
