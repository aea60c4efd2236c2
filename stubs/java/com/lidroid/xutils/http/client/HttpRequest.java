// Stand-in for xUtils 2's HttpRequest (xUtils is not served by any registry): only the method
// enum that HttpUtils.send takes; the app only posts.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
