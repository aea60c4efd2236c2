/*
 * Opens the ShareSDK one-key share screen for a link, after tagging the link as coming from the
 * mobile app.
 */
package com.wl.nah.tools;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class Share {

	public static void showShare(Context context, final String title,
			final String url, final String logo) {
		
		
		String urls = "";
		// url must not be null; when it already has a query, "&&" joins the marker, so a.html?id=3
		// becomes a.html?id=3&&fromwl=Mobile.
		if (url.contains("?")) {
			urls = url +"&&fromwl=Mobile";
		}else {
			urls = url + "?fromwl=Mobile";
		}
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		// The shared text is the title, a line break, then the tagged link.
		oks.setText(title +"\n"+urls);

		// A null logo falls back to the app icon address in WLUrl.
		if (logo != null) {
			oks.setImageUrl(logo);

		} else {
			oks.setImageUrl(WLUrl.LOGO_URL);
		}

		// 设置获取此消息的网址
		oks.setUrl(urls);

		// 启动分享GUI
		oks.show(context);
	}
}
