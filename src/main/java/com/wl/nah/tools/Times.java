/*
 * Saves and reads three strings, each in its own private SharedPreferences file whose name equals
 * the key inside it. Each setter writes one string, and the getter with the same file and key
 * reads it back.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Times {

	public static void setNTimes(Context context, String time) {
		// The file "NTime" and the key "NTime" share a name, so this file never holds any other
		// value.
		SharedPreferences preferences = context.getSharedPreferences("NTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("NTime", time);
		// commit writes to disk synchronously before returning, so a getter called right after
		// sees the new value.
		editor.commit();
	}

	public static String getNTimes(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("NTime",
				Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved yet, never null.
		return preferences.getString("NTime", "");
	}

	/**
	 * Same pattern as setNTimes, but with the file and key "STime".
	 */
	public static void setSTimes(Context context, String time) {
		SharedPreferences preferences = context.getSharedPreferences("STime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("STime", time);
		editor.commit();
	}

	public static String getSTimes(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("STime",
				Context.MODE_PRIVATE);
		return preferences.getString("STime", "");
	}
	
	
	/**
	 * Same pattern, using the file and key "HomeSecondTime".
	 */
	public static void setHomeSecondTime(Context context, String time) {
		SharedPreferences preferences = context.getSharedPreferences("HomeSecondTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("HomeSecondTime", time);
		editor.commit();
	}
	
	/**
	 * Pairs with setHomeSecondTime and reads the same file and key.
	 */
	public static String getHmeSecondTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("HomeSecondTime",
				Context.MODE_PRIVATE);
		return preferences.getString("HomeSecondTime", "");
	}

}
