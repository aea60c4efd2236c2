/*
 * Shows one third-level item's web page in a WebView and lets the user switch to its siblings,
 * share the page or retry loading. The item comes from the intent extra that HomeSecondActivity
 * writes. init wires the views, creates the popup and starts GetWebViewAsyncTask on the item's
 * url. getDate must follow it because it fills that popup with every cached item sharing the same
 * parent_id2. Picking a popup entry swaps homeSTools_3 and urlStr, which the share and retry
 * handlers read later.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.wl.nah.tools.HomeSTools_2;
import com.wl.nah.tools.HomeSTools_3;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.Share;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.view.Popup;
import com.wl.nah.view.PopupItem;
import com.wl.nah.view.TopBarTitle;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HomeThrActivity extends Activity  {
	private String urlStr;
	private WebView home_thr_wv;
	private TopBarTitle home_thr_topBarTitle;
	private ProgressBar progressBar;
	private GetWebViewAsyncTask getWebViewAsyncTask;
	private DbUtils db;
	private List<HomeSTools_3> home_3_1=new ArrayList<HomeSTools_3>();
	private Popup popup;
	private ImageView home_thr_more_iv,home_thr_load_iv;
	private float mStartX, mStartY;
	private float mRawX, mRawY;
	private HomeSTools_3 homeSTools_3;
	private RelativeLayout home_thr_load_rl;
	private HomeSTools_2 home_2;
	protected void onCreate(Bundle savedInstancehome) {
		super.onCreate(savedInstancehome);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_thr);
		Intent intent=getIntent();
		// Written by HomeSecondActivity under this key; urlStr starts as its url.
		homeSTools_3=(HomeSTools_3)intent.getSerializableExtra("HomeSTools_3");
		urlStr=homeSTools_3.url;
		System.out.println("@@@@   homeSTools_3    urlStr="+urlStr+"    parent_id2="+homeSTools_3.parent_id2);
		db=DbUtils.create(this);
	    db.configAllowTransaction(true);
	    db.configDebug(true);
		// init must run before getDate, which adds entries to the popup that init creates.
		init();
		getDate();
		popup.setItemOnClickListener(new Popup.OnItemOnClickListener() {
			@Override
			public void onItemClick(PopupItem item, int position) {
				// position matches the index in home_3_1, since getDate adds the popup entries in
				// that same order. The chosen item becomes the one shared and retried.
				homeSTools_3=home_3_1.get(position);
				urlStr=homeSTools_3.url;
				home_thr_wv.loadUrl(urlStr);
				 popup.setItem(position);
			}
		});
	}
	@SuppressLint("ResourceAsColor")
	void init(){
		home_thr_topBarTitle=(TopBarTitle)findViewById(R.id.home_thr_topBarTitle);
		home_thr_wv=(WebView)findViewById(R.id.home_thr_wv);
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		home_thr_more_iv=(ImageView)findViewById(R.id.home_thr_more_iv);
		home_thr_load_rl=(RelativeLayout)findViewById(R.id.home_thr_load_rl);
		home_thr_load_iv=(ImageView)findViewById(R.id.home_thr_load_iv);
		// The retry layout starts hidden; GetWebViewAsyncTask receives it along with the progress
		// bar.
		home_thr_load_rl.setVisibility(View.GONE);
		home_thr_load_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries only when NetCheck reports a connection, building a new task for the
				// current urlStr.
				if (NetCheck.isCheck(HomeThrActivity.this)) {
					getWebViewAsyncTask=new GetWebViewAsyncTask(HomeThrActivity.this, home_thr_wv, urlStr,home_thr_load_rl,progressBar,home_thr_topBarTitle);
					getWebViewAsyncTask.execute();
				}else {
					ShowToast.showToast(HomeThrActivity.this, "网络连接错误");
				}
			}
		});
		home_thr_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
			@Override
			public void setRightBack() {
				// When the url carries a title= parameter, the share title is the Base64-decoded
				// text after title= in the task's URL-decoded url; any failure leaves title null,
				// and the finally block shares anyway.
				if (urlStr.contains("title=")) {
					String title=null;
					try {
						System.out.println("@@@@    title="+URLDecoder.decode(getWebViewAsyncTask.getUrlStr()));
						title=new String(Base64.decode(URLDecoder.decode(getWebViewAsyncTask.getUrlStr()).split("title=")[1].getBytes(),Base64.DEFAULT));
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						Share.showShare(HomeThrActivity.this,title,urlStr,null);
					}
				}else {
					// Without that parameter, the item's name becomes the share title.
					Share.showShare(HomeThrActivity.this,homeSTools_3.name,urlStr,null);
				}
			}
			
			@Override
			public void setLeftBack() {
				finish();
			}
		});
		home_thr_topBarTitle.setLeft(true);
		int width=Screen.Width(this);
		int heigth=Screen.Height(this);
		   // The popup takes a third of the screen width and half its height.
		   popup = new Popup(this, width/3, heigth/2);
		   DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels; 
		   home_thr_more_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens at the raw touch point recorded by the touch listener, moved up by the
				// icon's height.
				popup.show(v,(int)(mRawX),(int)(mRawY-home_thr_more_iv.getHeight()));
			}
		});
		   home_thr_more_iv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Returns false so the touch is not consumed and the click listener still fires
				 // using these coordinates.
				 mRawX = event.getRawX();
                 mRawY = event.getRawY();
				return false;
			}
		});
		// Loads the intent's page right away.
		getWebViewAsyncTask=new GetWebViewAsyncTask(this, home_thr_wv, urlStr,home_thr_load_rl,progressBar,home_thr_topBarTitle);
		getWebViewAsyncTask.execute(); 
	}
	void getDate(){
			try {
				// Siblings of the current item: all cached items with the same parent_id2, in
				// query order, which also fixes the popup positions.
				home_3_1=db.findAll(Selector.from(HomeSTools_3.class).where("parent_id2", "=", homeSTools_3.parent_id2+""));
				int size=home_3_1.size();
				System.out.println("@@@@    HomeThr   home_3_1="+homeSTools_3.parent_id2);
				// The parent row's name becomes the popup title.
				home_2=db.findFirst(Selector.from(HomeSTools_2.class).where("id", "=", homeSTools_3.parent_id2+""));
				String title = home_2.name;
				popup.setTitle(title);
				for(int i=0;i<size;i++){
					// An entry is added for every sibling, and the one whose id equals the current
					// item's id is marked as selected.
					if (homeSTools_3.id==home_3_1.get(i).id) {
						popup.addAction(new PopupItem(this, home_3_1.get(i).name));
						popup.setItem(i);
					}else {
						popup.addAction(new PopupItem(this, home_3_1.get(i).name));
					}
				}
			} catch (DbException e) {
				// Database errors are only logged, leaving the popup filled as far as it got.
				e.printStackTrace();
			}
		}
	

}
