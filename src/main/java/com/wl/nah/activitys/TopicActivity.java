/*
 * Shows one Topic's web page with a retry overlay and a share button. The intent supplies the
 * Topic, and a GetWebViewAsyncTask makes the first load. A retry loads the same url straight into
 * the WebView after a network check. Sharing uses a Base64 title taken from the loaded url when
 * the url holds "title=". Otherwise it uses the topic's subject and image.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wl.nah.R;
import com.wl.nah.tools.GetWebViewAsyncTask;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.Share;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.Topic;
import com.wl.nah.view.TopBarTitle;

import java.net.URLDecoder;

public class TopicActivity extends Activity {
	private TopBarTitle topic_topBarTitle;
	private WebView topic_wv;
	private ProgressBar topic_pb;
	private String urlStr;
	private Topic topic;
	private ImageView topic_load_iv;
	private RelativeLayout topic_load_rl;
	private GetWebViewAsyncTask getWebViewAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic);
		// The launching intent must carry a Topic under "Topic_url", and its url is the only page
		// this screen opens.
		topic = (Topic) getIntent().getSerializableExtra("Topic_url");
		urlStr = topic.url;
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	void init() {
		topic_topBarTitle = (TopBarTitle) findViewById(R.id.topic_topBarTitle);
		topic_load_rl = (RelativeLayout) findViewById(R.id.topic_load_rl);
		topic_load_iv = (ImageView) findViewById(R.id.topic_load_iv);
		// The overlay is hidden at start and is handed to the loading task along with the WebView
		// and progress bar.
		topic_load_rl.setVisibility(View.GONE);
		topic_load_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetCheck.isCheck(TopicActivity.this)) {
					topic_load_rl.setVisibility(View.GONE);
					// A retry hides the overlay and loads the url directly, without a new task, so
					// getWebViewAsyncTask keeps its first url.
					topic_wv.loadUrl(urlStr);
				}else{
					ShowToast.showToast(TopicActivity.this, "网络连接错误");
				}
			}
		});
		// The listener above reads topic_wv only when it is tapped, so assigning the field after
		// creating the listener still works.
		topic_wv = (WebView) findViewById(R.id.topic_wv);
		topic_pb = (ProgressBar) findViewById(R.id.topic_pb);
		getWebViewAsyncTask = new GetWebViewAsyncTask(this, topic_wv, urlStr,topic_load_rl,
				topic_pb,topic_topBarTitle);
		getWebViewAsyncTask.execute();
		topic_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

			@Override
			public void setRightBack() {
				String title = null;
				// The test reads urlStr, while the decoding below reads the task's url. Both start
				// from the same topic url.
				if (urlStr.contains("title=")) {
					try {
						System.out.println("@@@@    title="
								+ URLDecoder.decode(getWebViewAsyncTask
										.getUrlStr()));
						String s = URLDecoder.decode(getWebViewAsyncTask
								.getUrlStr());
						String[] strs = s.split("title=");
						byte[] data = Base64.decode(strs[1].getBytes(),
								Base64.DEFAULT);
						title = new String(data);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Share.showShare(TopicActivity.this, title, urlStr, null);
					}
				} else {
					// Without a title in the url, the share uses the topic's subject and image.
					Share.showShare(TopicActivity.this, topic.subject, urlStr,
							topic.image);
				}
			}

			@Override
			public void setLeftBack() {
				TopicActivity.this.finish();
			}
		});
		// Both top bar buttons are shown: the right one shares and the left one closes the screen.
		topic_topBarTitle.setRight(true);
		topic_topBarTitle.setLeft(true);
	}
}
