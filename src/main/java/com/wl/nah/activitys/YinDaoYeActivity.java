/*
 * Shows a four-page swipe guide and, each time it is created, writes isFirst=false into the
 * private "Splash" preferences. onCreate stores that flag first, then finds the ViewPager in init.
 * It builds four MyFragment pages and hands them to a MyViewPagerAdapter on the support fragment
 * manager. Page changes are only logged.
 */
package com.wl.nah.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wl.nah.R;
import com.wl.nah.tools.MyViewPagerAdapter;

import java.util.ArrayList;

/*
 * 引导页
 */
public class YinDaoYeActivity extends FragmentActivity {

	ImageView yindaoye_circle_01,yindaoye_circle_02,yindaoye_circle_03,yindaoye_circle_04;

	Animation tv_secret_show;

	ViewPager pager_yindao;
	MyViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yindaoye);

		// The flag is written before any view setup, so it is stored even if the guide is closed
		// at once.
		saveSafeMine();
		// init must run before setAdapter below, because pager_yindao stays null until
		// findViewById fills it.
		init();

		LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		ArrayList<MyFragment> list = new ArrayList<MyFragment>();
		// j+1 gives the pages the arguments 1, 2, 3, 4 in order, so index 0 gets 1.
		for (int j = 0; j < 4; j++) {
			list.add(MyFragment.newInstance(j+1));
		}

		adapter = new MyViewPagerAdapter(getSupportFragmentManager(), list);
		pager_yindao.setAdapter(adapter);

		pager_yindao.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("@@@@    position=" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	void init() {
		pager_yindao = (ViewPager) findViewById(R.id.pager_yindao);
	}

	void saveSafeMine() {
		SharedPreferences sp = getSharedPreferences("Splash",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirst", false);
		// commit writes the change to storage before it returns.
		editor.commit();
	}
}
