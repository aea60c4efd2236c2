/*
 * Constant addresses for the app's server. Every endpoint is written out in full rather than built
 * from HTTP or HTTPURL, so moving to another host means editing each string separately.
 */
package com.wl.nah.tools;

public class WLUrl {
	/**
	 * Share.showShare falls back to this icon when no logo is given.
	 */
	public static final String LOGO_URL = "http://app.service.example/Public/images/wl_icon.png";

	/**
	 * Bare host, with no path and no trailing slash.
	 */
	public static final String HTTP = "http://app.service.example";
	/**
	 * API root ending in "/", ready for a relative path to be appended.
	 */
	public static final String HTTPURL = "http://app.service.example/api.php/";
	public static final String REGISTER_URL = "http://app.service.example/api.php/user/register.html";
	/**
	 * The user endpoints, such as register and login, sit under the user path. The index endpoints
	 * sit under index, apart from feedback and url, which use "Index".
	 */
	public static final String LOGIN_URL = "http://app.service.example/api.php/user/login.html";
	public static final String FORGET_URL = "http://app.service.example/api.php//user/forget.html";
	public static final String ADVICE_URL = "http://app.service.example/api.php/Index/feedback.html";
	public static final String TEST = "http://app.service.example/api.php/index/test.html";
	public static final String QUICK_URL = "http://app.service.example/api.php/index/quick.html";
	public static final String TOPICLIST_URL = "http://app.service.example/api.php/index/topiclist.html";
	public static final String HOME_URL = "http://app.service.example/api.php/index/indexinfo.html";
	public static final String MODIFY_URL = "http://app.service.example/api.php/user/modify.html";
	public static final String GETTEL_URL = "http://app.service.example/api.php/user/modifybinding.html";
	public static final String UPLOAD_URL = "http://app.service.example/api.php/user/upload.html";
	public static final String SETTING_URL = "http://app.service.example/api.php/user/setting.html";
	public static final String MODIFYPWD_URL = "http://app.service.example/api.php/user/modifyPassword.html";
	/**
	 * The nutrition and symptoms queries each use their own path segment rather than index.
	 */
	public static final String NUTRITION_URL = "http://app.service.example/api.php/nutrition/query.html";
	public static final String STATE_URL = "http://app.service.example/api.php/symptoms/query.html";
	public static final String VERSION_URL = "http://app.service.example/api.php/index/version.html";
	public static final String VERIFILY_URL = "http://app.service.example/api.php/user/verifily.html";
	public static final String MINEURL_URL = "http://app.service.example/api.php/Index/url.html";
	
	
}
