// Stand-in for xUtils 2's HttpException (xUtils is not served by any registry): handed to
// RequestCallBack.onFailure when a request fails or the server answers with an error status.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	@Override
	public String toString() {
		return exceptionCode != 0 ? exceptionCode + ": " + getMessage() : super.toString();
	}
}
