/*
 * Reads the screen width and height in pixels from the Context's display metrics.
 */
package com.wl.nah.tools;

import android.content.Context;

public class PopupUtil {

	// 屏幕宽度(px)
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度(px)
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
