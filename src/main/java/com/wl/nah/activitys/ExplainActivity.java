/*
 * Shows a web page whose top-bar title and address come from the launching intent's "name" and
 * "url" extras. init wires the views, then drives a progress bar from the WebChromeClient and
 * keeps link navigation inside the same WebView. On a load error a retry layout appears. Tapping
 * it reloads urlStr only when NetCheck reports a connection, and otherwise shows a toast. Most
 * WebViewClient overrides keep the default behaviour and just print a log line.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wl.nah.R;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.TopBarTitle.TopBarSetOnClickListent;

public class ExplainActivity extends Activity {
	private WebView explain_wv;
	private TopBarTitle explain_topBarTitle;
	private String urlStr;
	private String title;
	private ProgressBar progressBar;
	private RelativeLayout explain_load_rl;
	private ImageView explain_load_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消标题栏
		setContentView(R.layout.activity_mine_explain);
		Intent intent = getIntent();
		// getStringExtra returns null when the caller did not put the extra, so both fields can be
		// null here.
		title = intent.getStringExtra("name");
		urlStr = intent.getStringExtra("url");
		init();
	}
	
	/**
	 * Must run after setContentView, since every findViewById here depends on the inflated layout.
	 */
	void init(){
		explain_wv = (WebView) findViewById(R.id.explain_wv);
		explain_topBarTitle = (TopBarTitle) findViewById(R.id.explain_topBarTitle);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		explain_load_rl = (RelativeLayout) findViewById(R.id.explain_load_rl);
		explain_load_iv = (ImageView) findViewById(R.id.explain_load_iv);
		// The retry layout stays hidden until onReceivedError makes it visible.
		explain_load_rl.setVisibility(View.GONE);
		
		explain_load_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On retry the error layout is hidden and the progress bar shown again, because
				// onPageFinished hid it after the failed load.
				if (NetCheck.isCheck(ExplainActivity.this)) {
					explain_load_rl.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					explain_wv.loadUrl(urlStr);
				}else{
					ShowToast.showToast(ExplainActivity.this, "网络连接错误");
				}

			}
		});
		
		explain_topBarTitle.setTitleText(title);
		explain_topBarTitle.setTopBarSetOnClickListent(new TopBarSetOnClickListent() {
			
			@Override
			public void setRightBack() {
				
				
			}
			
			@Override
			public void setLeftBack() {
				
				ExplainActivity.this.finish();
			}
		});
		explain_topBarTitle.setLeft(true);
		// Stops the WebView from offering to store passwords typed into page forms.
		explain_wv.getSettings().setSavePassword(false);
		explain_wv.getSettings().setJavaScriptEnabled(true);
		explain_wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs 0 to 100, matching ProgressBar's default maximum, so it maps
				// straight onto the bar.
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
			}
		});
		explain_wv.loadUrl(urlStr);//加载url
		explain_wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			 @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			 @SuppressLint("ResourceAsColor")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				explain_wv.getContentHeight();
				// The bar is hidden after each finished page, and only the retry click above shows
				// it again.
				progressBar.setVisibility(View.GONE);
			}
			 @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The legacy error callback shows the retry layout over the page. The failed URL
				// itself is not stored; retry always reloads urlStr.
				super.onReceivedError(view, errorCode, description, failingUrl);
				explain_load_rl.setVisibility(View.VISIBLE);
				System.out.println("@@@@   网页加载失败      onReceivedError");
			}
			 @Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				System.out.println("@@@@    网页加载     onLoadResurce");
			}	
			 @Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
				System.out.println("@@@@    网页加载     onReceivedHttpAuthRequest    host="+host+"   realm="+realm);
			}
			 @Override
			 @SuppressLint("NewApi")
			public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
				super.onReceivedLoginRequest(view, realm, account, args);
				System.out.println("@@@@    网页加载    onReceivedLoginRequest     realm="+realm+"    account="+account+"    args="+args);
				
			}
			 @Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default WebViewClient implementation cancels the request on a certificate
				// error, so such a page does not load, and the error is only logged.
				super.onReceivedSslError(view, handler, error);
				System.out.println("@@@@    网页加载     onReceivedSslError    error="+error.toString());
			}
			 @Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// The default implementation sends dontResend, so a form repost is not repeated,
				// and the resend message is only logged.
				super.onFormResubmission(view, dontResend, resend);
				System.out.println("@@@@    网页加载     onFormResubmission    resend="+resend.toString());
			}
		});
	}
	
}
