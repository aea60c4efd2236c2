// Stand-in for ShareSDK's ShareSDK (not served by any registry): the share service is not rebuilt.
// Sharing goes through Android's own share chooser (see OnekeyShare), which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
