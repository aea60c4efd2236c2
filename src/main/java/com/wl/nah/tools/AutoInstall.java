/*
 * Keeps a downloaded package path in a static field and opens the system installer for it; setUrl
 * must run before install.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AutoInstall {

	// 下载的安装包路径
	private static String mUrl;

	public static void setUrl(String url) {
		mUrl = url;
	}

	// 打开系统安装界面
	public static void install(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mUrl)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets install start the installer from a non-Activity Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
