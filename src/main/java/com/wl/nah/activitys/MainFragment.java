/*
 * Runs a four-tab bottom bar that switches pages in one container by hiding the current fragment
 * and showing or adding the chosen one. Page indexes 0 to 3 (home, status, nutrition, mine) serve
 * as fragment tags, as the saved "page" value and as positions in the restore array, so all three
 * must stay in step. uppage/nextpage and upfragment/nextfragment track the previous and current
 * page, and comparing the indexes picks the slide direction. init shows home first; clicks, state
 * restoration and onResume's isState check then move between pages and recolour the tabs.
 */
package com.wl.nah.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wl.nah.R;

public class MainFragment extends Fragment {
	private View mainView;
	private LinearLayout main_homepage_icon_ll, main_status_icon_ll,
			main_nutrition_icon_ll, main_mine_icon_ll;
	private ImageView main_homepage_icon_iv, main_status_icon_iv,
			main_nutrition_icon_iv, main_mine_icon_iv;
	private TextView main_homepage_icon_tv, main_status_icon_tv,
			main_nutrition_icon_tv, main_mine_icon_tv;
	private HomeFragment homeFragment;
	private StatusFragment statusFragment;
	private NutritionFragment nutritionFragment;
	private MineFragment mineFragment;
	/**
	 * upfragment is the page being left and nextfragment the page now shown; every switch hides
	 * upfragment, so nextfragment must point at the visible page.
	 */
	private Fragment upfragment, nextfragment;
	//状态标记   true-在onResume中跳转到动态页
	public static boolean isState=false;
	/**
	 * Indexes of the previous and current page, 0 to 3; both start at 0 because init shows home.
	 */
	private int uppage = 0, nextpage = 0;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_main, container, false);
		init();
		// 重建后回到原来的页
		if (savedInstanceState != null) {
			// init has just shown home with nextpage 0, so clicking the saved tab replays a normal
			// switch. For example, a saved page of 2 makes uppage 0 and nextpage 2, hides home and
			// shows the nutrition fragment found by tag "2". A saved page of 0 changes nothing
			// because home is already showing.
			new LinearLayout[] { main_homepage_icon_ll, main_status_icon_ll, main_nutrition_icon_ll,
					main_mine_icon_ll }[savedInstanceState.getInt("page")].performClick();
		}
		return mainView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// nextpage is the page on screen, which onCreateView reads back to pick the tab.
		outState.putInt("page", nextpage);
	}

	void init() {

		main_homepage_icon_ll = (LinearLayout) mainView
				.findViewById(R.id.main_homepage_icon_ll);
		main_homepage_icon_iv = (ImageView) mainView
				.findViewById(R.id.main_homepage_icon_iv);
		main_homepage_icon_tv = (TextView) mainView
				.findViewById(R.id.main_homepage_icon_tv);

		main_status_icon_ll = (LinearLayout) mainView
				.findViewById(R.id.main_status_icon_ll);
		main_status_icon_iv = (ImageView) mainView
				.findViewById(R.id.main_status_icon_iv);
		main_status_icon_tv = (TextView) mainView
				.findViewById(R.id.main_status_icon_tv);

		main_nutrition_icon_ll = (LinearLayout) mainView
				.findViewById(R.id.main_nutrition_icon_ll);
		main_nutrition_icon_iv = (ImageView) mainView
				.findViewById(R.id.main_nutrition_icon_iv);
		main_nutrition_icon_tv = (TextView) mainView
				.findViewById(R.id.main_nutrition_icon_tv);

		main_mine_icon_ll = (LinearLayout) mainView
				.findViewById(R.id.main_mine_icon_ll);
		main_mine_icon_iv = (ImageView) mainView
				.findViewById(R.id.main_mine_icon_iv);
		main_mine_icon_tv = (TextView) mainView
				.findViewById(R.id.main_mine_icon_tv);

		main_homepage_icon_ll.setOnClickListener(new myOnClickListent());
		main_status_icon_ll.setOnClickListener(new myOnClickListent());
		main_nutrition_icon_ll.setOnClickListener(new myOnClickListent());
		main_mine_icon_ll.setOnClickListener(new myOnClickListent());

		// Looking fragments up by tag before adding keeps a second copy of a page from being added
		// after recreation.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// 重建时FragmentManager已带回各页(不带隐藏状态)：不再添加首页，先只显示首页
		homeFragment = (HomeFragment) fm.findFragmentByTag("0");
		statusFragment = (StatusFragment) fm.findFragmentByTag("1");
		nutritionFragment = (NutritionFragment) fm.findFragmentByTag("2");
		mineFragment = (MineFragment) fm.findFragmentByTag("3");
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			transaction.add(R.id.main_fl_content, homeFragment, "0");
		}
		// Hiding the restored non-home pages leaves home as the only visible page, which matches
		// nextfragment and nextpage 0.
		for (Fragment f : new Fragment[] { statusFragment, nutritionFragment, mineFragment }) {
			if (f != null)
				transaction.hide(f);
		}
		nextfragment = homeFragment;
		transaction.commit();

		// 设置ImageView的图片
		main_homepage_icon_iv.setImageResource(R.drawable.main_home_icon_02);
		main_status_icon_iv.setImageResource(R.drawable.main_status_icon_01);
		main_nutrition_icon_iv
				.setImageResource(R.drawable.main_nutrition_icon_01);
		main_mine_icon_iv.setImageResource(R.drawable.main_mine_icon_01);

		// 设置TextView的字体颜色
		main_homepage_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_onclick));
		main_status_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_normal));
		main_nutrition_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_normal));
		main_mine_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_normal));

	}


/**
 * Handles all four tab clicks, with one transaction per click. A tab's fragment is created lazily,
 * added with its page index as tag on the first visit and only shown after that.
 */
private class myOnClickListent implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		FragmentTransaction t = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.main_homepage_icon_ll:

			// The bookkeeping is updated before the direction test, so even a click that ends up
			// doing nothing sets uppage to the current page.
			uppage = nextpage;
			nextpage = 0;
			upfragment = nextfragment;

			if (homeFragment == null)
				homeFragment = new HomeFragment();

			nextfragment = homeFragment;
			// Home is index 0, so any other current page is higher and home slides in from the
			// left; clicking home while home shows fails this test and nothing visible changes.
			if (uppage > nextpage) {
				t.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
				if (!homeFragment.isAdded()) {
					t.hide(upfragment)
							.add(R.id.main_fl_content, homeFragment, "0").commit();
				} else
					t.hide(upfragment).show(homeFragment).commit();

				// 设置ImageView的图片
				main_homepage_icon_iv
						.setImageResource(R.drawable.main_home_icon_02);
				main_status_icon_iv
						.setImageResource(R.drawable.main_status_icon_01);
				main_nutrition_icon_iv
						.setImageResource(R.drawable.main_nutrition_icon_01);
				main_mine_icon_iv
						.setImageResource(R.drawable.main_mine_icon_01);

				// 设置TextView的字体颜色
				main_homepage_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_onclick));
				main_status_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_normal));
				main_nutrition_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_normal));
				main_mine_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_normal));

			}
			break;
		case R.id.main_status_icon_ll:
			uppage = nextpage;
			nextpage = 1;
			upfragment = nextfragment;

			if (statusFragment == null)
				statusFragment = new StatusFragment();

			nextfragment = statusFragment;
			// Moving to a higher index slides the new page in from the right, to a lower one from
			// the left; for example home (0) to status (1) uses slide_in_right. Clicking the
			// current tab again breaks out before any commit or recolouring.
			if (uppage < nextpage) {
				System.out.println("@@@@    <");
				t.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else if (uppage > nextpage) {
				System.out.println("@@@@    >");
				t.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else if (uppage == nextpage) {
				break;
			}
			// isAdded separates the first visit, which adds with tag "1" so a rebuilt
			// FragmentManager can find it, from later visits, which only show.
			if (!statusFragment.isAdded()) {
				System.out.println("@@@@    add");
				t.hide(upfragment)
						.add(R.id.main_fl_content, statusFragment, "1").commit();
			} else {
				System.out.println("@@@@    show");
				t.hide(upfragment).show(statusFragment).commit();
			}

			// 设置ImageView的图片
			main_homepage_icon_iv
					.setImageResource(R.drawable.main_home_icon_01);
			main_status_icon_iv
					.setImageResource(R.drawable.main_status_icon_02);
			main_nutrition_icon_iv
					.setImageResource(R.drawable.main_nutrition_icon_01);
			main_mine_icon_iv.setImageResource(R.drawable.main_mine_icon_01);

			// 设置TextView的字体颜色
			main_homepage_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_normal));
			// The selected status label uses main_text_blue, while the other tabs use
			// main_text_onclick for their selected label.
			main_status_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_blue));
			main_nutrition_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_normal));
			main_mine_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_normal));
			break;
		case R.id.main_nutrition_icon_ll:
			uppage = nextpage;
			nextpage = 2;
			upfragment = nextfragment;

			if (nutritionFragment == null)
				nutritionFragment = new NutritionFragment();

			nextfragment = nutritionFragment;
			// Same direction rule as the status tab: going from mine (3) to nutrition (2) slides
			// in from the left.
			if (uppage < nextpage) {
				t.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else if (uppage > nextpage) {
				t.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else if (uppage == nextpage) {
				break;
			}
			if (!nutritionFragment.isAdded()) {
				t.hide(upfragment)
						.add(R.id.main_fl_content, nutritionFragment, "2")
						.commit();
			} else {
				t.hide(upfragment).show(nutritionFragment).commit();
			}

			// 设置ImageView的图片
			main_homepage_icon_iv
					.setImageResource(R.drawable.main_home_icon_01);
			main_status_icon_iv
					.setImageResource(R.drawable.main_status_icon_01);
			main_nutrition_icon_iv
					.setImageResource(R.drawable.main_nutrition_icon_02);
			main_mine_icon_iv.setImageResource(R.drawable.main_mine_icon_01);

			// 设置TextView的字体颜色
			main_homepage_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_normal));
			main_status_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_normal));
			main_nutrition_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_onclick));
			main_mine_icon_tv.setTextColor(getResources().getColor(
					R.color.main_text_normal));
			break;
		case R.id.main_mine_icon_ll:
			uppage = nextpage;
			nextpage = 3;
			upfragment = nextfragment;

			if (mineFragment == null)
				mineFragment = new MineFragment();

			nextfragment = mineFragment;
			// Mine is the highest index, so any other current page is lower and mine slides in
			// from the right; clicking mine while it shows does nothing.
			if (uppage < nextpage) {
				t.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
				if (!mineFragment.isAdded()) {
					t.hide(upfragment)
							.add(R.id.main_fl_content, mineFragment, "3").commit();
				} else
					t.hide(upfragment).show(mineFragment).commit();

				// 设置ImageView的图片
				main_homepage_icon_iv
						.setImageResource(R.drawable.main_home_icon_01);
				main_status_icon_iv
						.setImageResource(R.drawable.main_status_icon_01);
				main_nutrition_icon_iv
						.setImageResource(R.drawable.main_nutrition_icon_01);
				main_mine_icon_iv
						.setImageResource(R.drawable.main_mine_icon_02);

				// 设置TextView的字体颜色
				main_homepage_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_normal));
				main_status_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_normal));
				main_nutrition_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_normal));
				main_mine_icon_tv.setTextColor(getResources().getColor(
						R.color.main_text_onclick));

			}
			break;

		default:
			break;
		}
	}

}

/**
 * When isState is set, switches straight to the status page with no slide animation and no index
 * comparison, then clears the flag so the switch happens once per setting. Whatever page was
 * showing becomes upfragment and is hidden, and the tabs are recoloured as in the status click.
 */
@Override
public void onResume() {
	super.onResume();
	//isState=true时跳转到动态页
	if(isState){
		FragmentTransaction t = getFragmentManager().beginTransaction();
		uppage = nextpage;
		nextpage = 1;
		upfragment = nextfragment;
		if(statusFragment==null) statusFragment=new StatusFragment();
		nextfragment=statusFragment;
		if(!statusFragment.isAdded()){
			System.out.println("@@@@    add");
			t.hide(upfragment)
					.add(R.id.main_fl_content, statusFragment, "1").commit();
		}else{
			System.out.println("@@@@    show");
			t.hide(upfragment).show(statusFragment).commit();
		}
		// 设置ImageView的图片
		main_homepage_icon_iv
				.setImageResource(R.drawable.main_home_icon_01);
		main_status_icon_iv
				.setImageResource(R.drawable.main_status_icon_02);
		main_nutrition_icon_iv
				.setImageResource(R.drawable.main_nutrition_icon_01);
		main_mine_icon_iv.setImageResource(R.drawable.main_mine_icon_01);

		// 设置TextView的字体颜色
		main_homepage_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_normal));
		main_status_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_blue));
		main_nutrition_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_normal));
		main_mine_icon_tv.setTextColor(getResources().getColor(
				R.color.main_text_normal));
		isState=false;
	}
}

}
