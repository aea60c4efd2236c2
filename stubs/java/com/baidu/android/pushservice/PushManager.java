// Stand-in for Baidu push's PushManager (not served by any registry): the push service is not
// rebuilt. resumeWork/stopWork only switch a flag that tests can read; nothing touches the network.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/**
	 * Whether push is on. The app never calls a start method; push is on by default, as the
	 * stored setting isPush is (LoginInfo.getLoginInfo's default true).
	 */
	public static boolean working = true;

	public static void resumeWork(Context context) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}
}
