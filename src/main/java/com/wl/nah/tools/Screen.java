/*
 * Static helpers that read the size of the default display from the WindowManager obtained from a
 * Context.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class Screen {

	@SuppressWarnings("deprecation")
	public static int Width(Context context) {
		WindowManager manage = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

	@SuppressWarnings("deprecation")
	public static int Height(Context context) {
		WindowManager manage = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		int height = display.getHeight();
		return height;
	}
}
