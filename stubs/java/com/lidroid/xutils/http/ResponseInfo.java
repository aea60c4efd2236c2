// Stand-in for xUtils 2's ResponseInfo (xUtils is not served by any registry): carries a
// request's result (the answer's body as a String, or the downloaded File) to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
