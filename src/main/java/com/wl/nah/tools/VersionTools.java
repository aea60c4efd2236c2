/*
 * Reads the app's own versionCode and versionName from the PackageInfo of its own package name.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionTools {

	// 当前版本号
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	// 当前版本名
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 ask for no extra sections; the version fields come with the basic info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new RuntimeException(e);
		}
	}
}
