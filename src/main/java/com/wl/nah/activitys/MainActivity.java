package com.wl.nah.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.wl.nah.R;
import com.wl.nah.tools.CheckUpVersion;

/*
 * 主界面: holds MainFragment (the four tabs)
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// After a restore the FragmentManager brings MainFragment back itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MainFragment()).commit();
		}
		// 检查更新 without the waiting dialog and the "newest" message
		new CheckUpVersion(this, false).checkUpdate();
	}
}
