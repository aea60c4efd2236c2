/*
 * Shows a full-screen start picture and starts HTTPService. After two seconds it opens either the
 * guide screen or the main screen, depending on a stored flag, then finishes so that Back does not
 * return to it.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.wl.nah.R;
import com.wl.nah.service.HTTPService;

/*
 * 启动页
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.start);
		setContentView(imageView);

		// 预加载数据
		startService(new Intent(this, HTTPService.class));

		// The 2000 ms delay is fixed, and nothing here waits for HTTPService to finish.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// YinDaoYeActivity sets "isFirst" to false when it opens, so the guide shows once.
				SharedPreferences sp = getSharedPreferences("Splash", Context.MODE_PRIVATE);
				Intent intent;
				// A missing key reads as true, so on a fresh install the guide opens.
				if (sp.getBoolean("isFirst", true)) {
					intent = new Intent(SplashActivity.this, YinDaoYeActivity.class);
				} else {
					intent = new Intent(SplashActivity.this, MainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
}
