/*
 * Shows an about screen with no window title bar. The top bar's left button closes the activity,
 * and tapping the star row opens the app-store page for this app's own package. The activity is
 * registered as click listener only on the star view, so onClick only has to handle that id.
 * onTouch is not attached to any view in this class.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;

import com.wl.nah.R;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.TopBarTitle.TopBarSetOnClickListent;

public class AboutUsActivity extends Activity implements OnClickListener,OnTouchListener{
	private TopBarTitle mine_second_aboutus_topBarTitle, aboutus_version, aboutus_star;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消标题栏
		setContentView(R.layout.activity_mine_second_aboutus);
		
		mine_second_aboutus_topBarTitle = (TopBarTitle) findViewById(R.id.mine_second_aboutus_topBarTitle);
		aboutus_version = (TopBarTitle) findViewById(R.id.aboutus_version);
		aboutus_star = (TopBarTitle) findViewById(R.id.aboutus_star);
		
		mine_second_aboutus_topBarTitle.setTopBarSetOnClickListent(new TopBarSetOnClickListent() {
			
			@Override
			public void setRightBack() {
				
				
			}
			
			@Override
			public void setLeftBack() {
				AboutUsActivity.this.finish();
				
			}
		});
		mine_second_aboutus_topBarTitle.setLeft(true);
		
		aboutus_star.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutus_star:
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK opens the store in its own task rather than on top of this activity's
			// stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app registered for the market scheme, startActivity throws
			// ActivityNotFoundException, which is turned into a toast instead of a crash.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {// 未安装应用市场
				ShowToast.showToast(this, "未找到应用市场");
			}
			break;

		default:
			break;
		}
	}
}
