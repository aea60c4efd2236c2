/*
 * Checks that a URL answers HTTP 200 before showing it in a WebView, and shows the lose_rl error
 * layout otherwise. doInBackground only probes urlStr. onPostExecute then either hides the error
 * layout and calls getWebView, or reveals it. getWebView loads the page and installs clients that
 * keep urlStr on the latest URL, route link clicks, drive progressBar and restyle topBarTitle by
 * URL.
 */
package com.wl.nah.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wl.nah.R;
import com.wl.nah.view.TopBarTitle;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetWebViewAsyncTask extends AsyncTask<String, Integer, Integer> {
	private WebView webView;
	private String urlStr;
	private RelativeLayout lose_rl;
	private ProgressBar progressBar;
	private Context context;
	private TopBarTitle topBarTitle;

	public GetWebViewAsyncTask(Context context, WebView webView, String url,
			RelativeLayout lose_rl, ProgressBar progressBar, TopBarTitle topBarTitle) {
		this.webView = webView;
		this.urlStr = url;
		this.lose_rl = lose_rl;
		this.progressBar = progressBar;
		this.topBarTitle=topBarTitle;
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		int conn_code = 0;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setConnectTimeout(6 * 1000);
			System.out.println("@@@@    conn.getResponseCode()="+urlConnection.getResponseCode());
			conn_code = urlConnection.getResponseCode();
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn_code;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Only exactly 200 loads the page; any other status, or 0 after an exception, shows the
		// error layout.
		if (result == HttpURLConnection.HTTP_OK) {
			if (lose_rl.getVisibility() != View.GONE) {
				lose_rl.setVisibility(View.GONE);
			}
			System.out.println("@@@@     conn......200");
			getWebView(true);
		} else {
			System.out.println("@@@@     conn......");
			if (lose_rl.getVisibility() != View.VISIBLE) {
				lose_rl.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Set true by getWebView so that the first link clicked after a successful probe loads
	 * directly. It is then cleared, and later clicks are probed again by a new task.
	 */
	boolean isload;
	@SuppressLint("NewApi")
	void getWebView(boolean load) {
		this.isload = load;
		webView.loadUrl(urlStr);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("@@@@     shouldOverrideUrlLoading=");
				urlStr = url;
				if (isload) {
					webView.loadUrl(urlStr);
					isload = false;
				} else {
					new GetWebViewAsyncTask(context,
							webView, urlStr, lose_rl, progressBar,topBarTitle).execute();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("@@@@     onPageStarted=");
				urlStr = url;
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("@@@@    onPageFinished   url="+url);
				urlStr=url;
				webView.getContentHeight();
				// The checks run in order, so a URL holding both words gets the green nutrition
				// bar; URLs with neither leave the top bar as it was.
				if(url.contains("Nutrition")||url.contains("nutrition")){
					topBarTitle.setRight(false);
					topBarTitle.setBackgroundColor(context.getResources().getColor(R.color.green));
					topBarTitle.setTitleText("营养方案");
					topBarTitle.setRightDrawable(null);
				}else if(url.contains("Symptoms")||url.contains("symptoms")){

					topBarTitle.setRight(true);
					topBarTitle.setBackgroundColor(context.getResources().getColor(R.color.blue));
					topBarTitle.setRightDrawable(context.getResources().getDrawable(R.drawable.shark_ic));
					topBarTitle.setTitleText("健康状况");
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				System.out.println("@@@@     errorCode=" + errorCode);
				// A load error reveals the error layout without hiding the WebView.
				lose_rl.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Returns the latest URL seen by the WebView callbacks, not necessarily the one passed to the
	 * constructor.
	 */
	public String getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}

}
