package com.wl.nah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Starts the backend stand-in once and points the app's HTTP at it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;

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
}
