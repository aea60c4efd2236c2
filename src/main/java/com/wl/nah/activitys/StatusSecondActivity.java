/*
 * Shows one StateTools_3 record's web page and lets the user switch between sibling records
 * through a popup menu. The launching intent supplies the record, and a GetWebViewAsyncTask loads
 * its url into the WebView. getDate then reads every StateTools_3 row with the same parent_id2
 * from the local database and fills the popup, titled with the parent StateTools_2 name. Choosing
 * a popup item replaces the current record and urlStr, which the retry button and the share action
 * both read. Sharing takes its title from a Base64 value after "title=" in the loaded url, or else
 * from the record's name.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.wl.nah.R;
import com.wl.nah.tools.GetWebViewAsyncTask;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.Share;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.StateTools_2;
import com.wl.nah.tools.StateTools_3;
import com.wl.nah.view.Popup;
import com.wl.nah.view.PopupItem;
import com.wl.nah.view.TopBarTitle;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class StatusSecondActivity extends Activity {

	/**
	 * Record currently shown; replaced whenever a popup item is chosen.
	 */
	private StateTools_3 stateTools_3;
	/**
	 * Sibling records in popup order; getDate replaces this initial empty list with the database
	 * result.
	 */
	private List<StateTools_3> stateTools3List = new ArrayList<StateTools_3>();
	private StateTools_2 state_2;
	/**
	 * Local database handle, created in onCreate before getDate reads from it.
	 */
	private DbUtils db;
	@SuppressWarnings("unused")
	private float mStartX, mStartY;
	// 最后一次手指按下的坐标（相对于主窗口的左上角坐标系）
	private float mRawX, mRawY;
	private ProgressBar progressBar;
	private TopBarTitle status_second_topBarTitle;
	private WebView status_second_wv;
	/**
	 * Url of the current page, passed to each new loading task and used as the shared link.
	 */
	private String urlStr;
	private ImageView status_second_more_iv;
	private Popup popup;
	private ImageView status_second_load_iv;
	private RelativeLayout status_second_load_rl;
	/**
	 * Created in init and again on each retry tap; the share action reads the url from whichever
	 * task is current.
	 */
	private GetWebViewAsyncTask getWebViewAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_status_second);
		// The launching intent must carry a StateTools_3 under "StateTools_3". Its url is the
		// first page loaded and the link used for sharing until a sibling is chosen.
		stateTools_3 = (StateTools_3) getIntent().getSerializableExtra("StateTools_3");
		urlStr = stateTools_3.url;
		db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		// init must run before getDate, because init creates the popup that getDate fills, and it
		// starts loading urlStr, which is set above.
		init();
		getDate();
		popup.setItemOnClickListener(new Popup.OnItemOnClickListener() {

			@Override
			public void onItemClick(PopupItem item, int position) {
				// Popup positions match stateTools3List indexes because getDate adds one item per
				// row, in list order. This loads straight into the WebView, without the async task
				// or a network check. The chosen row becomes the page shared and retried.
				stateTools_3 = stateTools3List.get(position);
				urlStr = stateTools_3.url;
				status_second_wv.loadUrl(urlStr);
				popup.setItem(position);
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	void init() {
		status_second_topBarTitle = (TopBarTitle) findViewById(R.id.status_second_topBarTitle);
		status_second_wv = (WebView) findViewById(R.id.status_second_wv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		status_second_more_iv = (ImageView) findViewById(R.id.status_second_more_iv);
		status_second_load_iv = (ImageView) findViewById(R.id.status_second_load_iv);
		status_second_load_rl = (RelativeLayout) findViewById(R.id.status_second_load_rl);

		// The retry overlay starts hidden and is passed to each loading task together with the
		// WebView and progress bar.
		if (status_second_load_rl.getVisibility() != View.GONE) {
			status_second_load_rl.setVisibility(View.GONE);
		}
		status_second_load_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A retry starts a fresh task for the current urlStr, so it also reloads a page
				// chosen from the popup.
				if (NetCheck.isCheck(StatusSecondActivity.this)) {
					getWebViewAsyncTask = new GetWebViewAsyncTask(StatusSecondActivity.this, status_second_wv,
							urlStr, status_second_load_rl, progressBar, status_second_topBarTitle);
					getWebViewAsyncTask.execute();
				} else {
					ShowToast.showToast(StatusSecondActivity.this, "网络连接错误");
				}
			}
		});
		status_second_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

			@Override
			public void setRightBack() {
				String title = null;
				// Everything after the first "title=" in the URL-decoded url is read as Base64.
				// For "page?title=QUJD" the split gives ["page?", "QUJD"] and the title becomes
				// "ABC". If "title=" appears twice, only the part between the first and second is
				// decoded.
				if (getWebViewAsyncTask.getUrlStr().contains("title=")) {
					try {
						// The one-argument URLDecoder.decode uses the platform default encoding,
						// and new String(data) below also uses the default charset.
						String s = URLDecoder.decode(getWebViewAsyncTask.getUrlStr());
						String[] strs = s.split("title=");
						byte[] data = Base64.decode(strs[1].getBytes(), Base64.DEFAULT);
						title = new String(data);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The share sheet opens even when decoding throws, and the title then
						// stays null. The shared link is urlStr, the page opened or last chosen in
						// the popup.
						Share.showShare(StatusSecondActivity.this, title, urlStr, null);
					}
				} else {
					Share.showShare(StatusSecondActivity.this, stateTools_3.name, urlStr, null);
				}
			}

			@Override
			public void setLeftBack() {
				finish();
			}
		});
		status_second_topBarTitle.setLeft(true);
		// The popup gets a third of the screen width and half its height, for example 360 by 960
		// on a 1080 by 1920 screen.
		int width = Screen.Width(this);
		int heigth = Screen.Height(this);
		popup = new Popup(this, width / 3, heigth / 2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度（像素）
		int screenWidth = dm.widthPixels;
		// 屏幕高度（像素）
		int screenHeight = dm.heightPixels;
		status_second_more_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup opens at the last raw touch point, raised by the icon's height. The
				// touch listener records that point before the click fires.
				popup.show(view, (int) mRawX, (int) (mRawY - status_second_more_iv.getHeight()));
			}
		});
		status_second_more_iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 表示相对于屏幕左上角的x坐标值，不包括通知条的值
				mRawX = event.getRawX();
				// 表示相对于屏幕左上角的y坐标值，包括通知条的值
				mRawY = event.getRawY();
				// Returning false leaves the event unconsumed, so the view still produces the
				// click that opens the popup.
				return false;

			}
		});
		// The first page load starts here, so urlStr must already be set from the intent.
		getWebViewAsyncTask = new GetWebViewAsyncTask(this, status_second_wv, urlStr, status_second_load_rl,
				progressBar, status_second_topBarTitle);
		getWebViewAsyncTask.execute();
	}

	void getDate() {
		try {
			// The id is turned into a string with + "" for the where clause; the list holds every
			// row under the same parent, including the current record.
			stateTools3List = db.findAll(Selector.from(StateTools_3.class).where("parent_id2", "=",
					stateTools_3.parent_id2 + ""));
			int size = stateTools3List.size();
			state_2 = db.findFirst(Selector.from(StateTools_2.class).where("id", "=", stateTools_3.parent_id2 + ""));
			String title = state_2.name;
			popup.setTitle(title);
			for (int i = 0; i < size; i++) {

				// The row whose id equals the opened record's id is marked as the selected popup
				// item. Every row is added in either case, which keeps popup positions equal to
				// list indexes.
				if (stateTools_3.id == stateTools3List.get(i).id) {
					popup.addAction(new PopupItem(this, stateTools3List.get(i).name));
					popup.setItem(i);
				} else {
					popup.addAction(new PopupItem(this, stateTools3List.get(i).name));
				}
			}
		} catch (DbException e) {
			// A database error is only logged. The popup then keeps whatever title and items were
			// added before the failure.
			e.printStackTrace();
		}

	}

}
