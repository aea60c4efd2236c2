/*
 * Shows one nutrition article in a WebView and lets the user switch to its sibling articles from a
 * popup menu. The article arrives as a serialized NutritionTools_3 intent extra. Its url feeds a
 * GetWebViewAsyncTask that loads the page, and its parent_id2 drives xUtils DbUtils queries for
 * the siblings and for the parent NutritionTools_2, whose name titles the popup. init must run
 * before getDate because init builds the popup that getDate fills, and popup positions index into
 * nutrition_3_1 in the order getDate added them. The top bar's right button shares the current
 * page and the left one closes the activity.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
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
import com.wl.nah.tools.NutritionTools_2;
import com.wl.nah.tools.NutritionTools_3;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.Share;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.view.Popup;
import com.wl.nah.view.PopupItem;
import com.wl.nah.view.TopBarTitle;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class NutritionSecondActivity extends Activity {

	private WebView nutrition_second_wv;
	private TopBarTitle nutrition_second_topBarTitle;
	private String urlStr;
	private ProgressBar progressBar;
	private DbUtils db;
	private NutritionTools_3 nutritionTools_3;
	/**
	 * Siblings of the current article, all sharing its parent_id2, replaced by getDate; a popup
	 * position p maps to element p.
	 */
	private List<NutritionTools_3> nutrition_3_1 = new ArrayList<NutritionTools_3>();
	private NutritionTools_2 nutrition_2;
	private Popup popup;
	private ImageView nutrition_second_more_iv, nutrition_second_load_iv;
	/**
	 * Raw screen coordinates of the last touch on the more icon, used to place the popup when the
	 * click follows.
	 */
	private float mRawX, mRawY;
	/**
	 * Reassigned on each retry; the share handler reads the URL from whichever task is current.
	 */
	private GetWebViewAsyncTask getWebViewAsyncTask;
	private RelativeLayout nutrition_second_load_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nutrition_second);

		byte[] b = Base64.encode("youaresb".getBytes(), Base64.DEFAULT);

		System.out.println("@@@@    base64=" + new String(b));
		// Later steps read this object's url, parent_id2, id and name.
		nutritionTools_3 = (NutritionTools_3) getIntent().getSerializableExtra(
				"NutritionTools_3");
		urlStr = nutritionTools_3.url;
		System.out.println("@@@   url=" + urlStr);

		db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);

		init();
		getDate();

		// Registered after init has created the popup. Choosing position p makes nutrition_3_1[p]
		// the current article, updates urlStr so later shares use it, loads it in the same WebView
		// and marks p selected.
		popup.setItemOnClickListener(new Popup.OnItemOnClickListener() {

			@Override
			public void onItemClick(PopupItem item, int position) {
				nutritionTools_3 = nutrition_3_1.get(position);
				urlStr = nutritionTools_3.url;
				nutrition_second_wv.loadUrl(urlStr);
				popup.setItem(position);
			}
		});

	}

	void init() {
		nutrition_second_topBarTitle = (TopBarTitle) findViewById(R.id.nutrition_second_topBarTitle);
		nutrition_second_wv = (WebView) findViewById(R.id.nutrition_second_wv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		nutrition_second_more_iv = (ImageView) findViewById(R.id.nutrition_second_more_iv);
		nutrition_second_load_rl = (RelativeLayout) findViewById(R.id.nutrition_second_load_rl);
		nutrition_second_load_iv = (ImageView) findViewById(R.id.nutrition_second_load_iv);

		// 网络加载界面
		if (nutrition_second_load_rl.getVisibility() != RelativeLayout.GONE) {
			nutrition_second_load_rl.setVisibility(RelativeLayout.GONE);
		}

		nutrition_second_load_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetCheck.isCheck(NutritionSecondActivity.this)) {
					// A new task is built for every retry because an AsyncTask instance can be
					// executed only once.
					getWebViewAsyncTask = new GetWebViewAsyncTask(
							NutritionSecondActivity.this,
							nutrition_second_wv, urlStr,
							nutrition_second_load_rl, progressBar,
							nutrition_second_topBarTitle);
					getWebViewAsyncTask.execute();

				} else {
					ShowToast.showToast(NutritionSecondActivity.this, "网络连接错误");
				}
			}
		});

		int width = Screen.Width(this);
		int heigth = Screen.Height(this);

		// The popup is a third of the screen wide and half as tall; a 1080x1920 screen gives
		// 360x960.
		popup = new Popup(this, width / 3, heigth / 2);
		nutrition_second_more_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens at the last touch point, raised by the icon's height.
				popup.show(v, (int) mRawX,
						(int) (mRawY - nutrition_second_more_iv.getHeight()));
			}
		});

		nutrition_second_more_iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mRawX = event.getRawX();
				mRawY = event.getRawY();
				// Returning false leaves the event unconsumed so the click still fires, after the
				// coordinates are recorded.
				return false;
			}
		});

		nutrition_second_topBarTitle
				.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

					@Override
					public void setRightBack() {
						// If the current URL contains title=, it is URL-decoded and the text
						// between the first and any second title= is Base64-decoded as the share
						// title. Any failure leaves title null, but finally still shares, with a
						// null title. Otherwise the article name is used.
						if (getWebViewAsyncTask.getUrlStr().contains("title=")) {
							String title = null;
							try {
								System.out
										.println("@@@@    title="
												+ URLDecoder
														.decode(getWebViewAsyncTask
																.getUrlStr()));
								byte[] b = Base64
										.decode(URLDecoder.decode(
												getWebViewAsyncTask.getUrlStr())
												.split("title=")[1].getBytes(),
												Base64.DEFAULT);
								title = new String(b);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								Share.showShare(NutritionSecondActivity.this,
										title, urlStr, null);
							}
						} else {
							Share.showShare(NutritionSecondActivity.this,
									nutritionTools_3.name, urlStr, null);
						}
					}

					@Override
					public void setLeftBack() {
						finish();
					}
				});
		nutrition_second_topBarTitle.setLeft(true);

		// First load of the article passed in the intent.
		getWebViewAsyncTask = new GetWebViewAsyncTask(this,
				nutrition_second_wv, urlStr, nutrition_second_load_rl,
				progressBar, nutrition_second_topBarTitle);
		getWebViewAsyncTask.execute();
	}

	void getDate() {
		try {
			// Ids are compared as strings through the + "" conversion.
			nutrition_3_1 = db.findAll(Selector.from(NutritionTools_3.class)
					.where("parent_id2", "=", nutritionTools_3.parent_id2
							+ ""));
			int number = nutrition_3_1.size();

			// The parent row whose id equals the article's parent_id2; its name becomes the popup
			// title.
			nutrition_2 = db.findFirst(Selector.from(NutritionTools_2.class)
					.where("id", "=", nutritionTools_3.parent_id2 + ""));
			String title = nutrition_2.name;
			popup.setTitle(title);
			// One item per sibling in list order; the one whose id equals the current article's is
			// also selected, so if it is third, setItem(2) runs. A DbException is printed and
			// leaves the popup with whatever was added before it.
			for (int i = 0; i < number; i++) {
				if (nutritionTools_3.id == nutrition_3_1.get(i).id) {
					popup.addAction(new PopupItem(this, nutrition_3_1.get(i).name));
					popup.setItem(i);
				} else {
					popup.addAction(new PopupItem(this, nutrition_3_1.get(i).name));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
