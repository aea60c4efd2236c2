// Stand-in for xUtils 2's HttpUtils (xUtils is not served by any registry): POSTs RequestParams
// and downloads files over java.net.HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort
// setting points the app at its backend), each request on its own background thread, with the
// RequestCallBack told on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on a new thread of its own and returns nothing, unlike xUtils 2, whose send
 * and download return an HttpHandler and run on a shared thread pool. Nothing sets a timeout, so a
 * connection here waits as long as HttpURLConnection's defaults allow, and onLoading is never
 * called while a body is uploaded.
 */
public class HttpUtils {
	private Handler handler = new Handler(Looper.getMainLooper());

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					conn.setRequestProperty("Content-Type", params.getContentType());
					params.writeTo(body);
					conn.setFixedLengthStreamingMode(body.size());
					OutputStream out = conn.getOutputStream();
					body.writeTo(out);
					out.close();
					int code = conn.getResponseCode();
					if (code >= 300) {
						String message = statusMessage(conn, code);
						failure(callBack, new HttpException(code, message), message);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						answer.write(buffer, 0, len);
					}
					in.close();
					conn.disconnect();
					success(callBack, answer.toString("UTF-8"));
				} catch (Exception e) {
					failure(callBack, new HttpException(e), messageOf(e));
				}
			}
		}).start();
	}

	// autoResume: a partly downloaded target is continued with a Range request; an answer 416
	// (nothing past the end) means the file is already whole. autoRename is taken but the file
	// keeps the target's name, which is where the caller looks for it.
	public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					final File file = new File(target);
					long start = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					if (code == 416) {
						failure(callBack, new HttpException(code, statusMessage(conn, code)),
								"maybe the file has downloaded completely");
						return;
					}
					if (code >= 300) {
						String message = statusMessage(conn, code);
						failure(callBack, new HttpException(code, message), message);
						return;
					}
					if (code != HttpURLConnection.HTTP_PARTIAL) {
						start = 0;
					}
					final long total = start + conn.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, start > 0);
					byte[] buffer = new byte[8192];
					long current = start;
					long lastTold = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						current += len;
						long now = System.currentTimeMillis();
						// Told at most every 100 ms, and once at the end.
						if (now - lastTold >= 100 || current == total) {
							lastTold = now;
							final long loaded = current;
							handler.post(new Runnable() {
								public void run() {
									callBack.onLoading(total, loaded, false);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					success(callBack, file);
				} catch (Exception e) {
					failure(callBack, new HttpException(e), messageOf(e));
				}
			}
		}).start();
	}

	private String statusMessage(HttpURLConnection conn, int code) throws IOException {
		String message = conn.getResponseMessage();
		conn.disconnect();
		return message != null ? message : "HTTP " + code;
	}

	private String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private <T> void success(final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
