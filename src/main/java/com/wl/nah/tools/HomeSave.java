/*
 * Saves and reads back two strings, each in its own private SharedPreferences file under a key
 * equal to the file name. Getters return null until something is saved, and setters use commit,
 * which writes synchronously before returning.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class HomeSave {

	public static void setHomeSvae(Context context, String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"HomeSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saving again overwrites the previous value; passing null removes the key, so the getter
		// returns null again.
		editor.putString("HomeSave", str);
		editor.commit();
	}

	public static String getHomeSvae(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"HomeSave", Context.MODE_PRIVATE);

		String str = sharedPreferences.getString("HomeSave", null);

		return str;
	}

	//存储营养方案
	public static void setMineUrl(Context context, String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MineUrl", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("MineUrl", str);
		editor.commit();
	}
	//获取营养方案
	public static String getMineUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MineUrl", Context.MODE_PRIVATE);

		String str = sharedPreferences.getString("MineUrl", null);

		return str;
	}
}
