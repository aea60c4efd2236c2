/*
 * Home tab. It shows a six-item category grid, a topic row and a usage-guide icon, all driven by
 * one home JSON. The JSON comes from the `HomeSave` cache when present and otherwise from the
 * network. `setUrl` parses it into `homeTools`, `url` and `topic`. Each of the three click targets
 * uses that parsed data if it is loaded; otherwise it calls `homeDate` with a code that says what
 * to do after loading. The codes are a grid index (0 or more), -1 for the topic, -2 for the guide
 * and -3 for the first load with no follow-up. A successful fetch caches the JSON and then
 * finishes the pending action.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.HomeTools;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.Topic;
import com.wl.nah.tools.WLUrl;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends Fragment {
	// 表头
	private RelativeLayout home_title_bg_rl;
	// 图片
	private ImageView home_aboutus_ic;
	// 推荐
	private RelativeLayout main_home_topic_rl;
	private TextView main_home_topic_tv;
	private MyGridView home_gv;

	// 显示数据
	private View homeView;
	/**
	 * The arrays run in parallel: index i of `strs` and `images` and the server's result list
	 * describe the same category.
	 */
	private String[] strs = { "慢性病", "女性健康", "压力族", "母婴童", "生殖健康", "瘦身族" };
	private int[] images = { R.drawable.main_home_slow_ic,
			R.drawable.main_home_women_ic, R.drawable.main_home_pressure_ic,
			R.drawable.main_home_baby_ic, R.drawable.main_home_sex_ic,
			R.drawable.main_home_slimming_ic };
	/**
	 * Grid rows whose keys "image" and "str" match those given to the `SimpleAdapter`.
	 */
	private ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map;

	// 对话框
	private ProgressDialog progressDialog;

	// 网络获取
	private HomeTools homeTools;

	// url
	private String url;

	// 专题
	private Topic topic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeView = inflater.inflate(R.layout.fragment_home, null);
		init();
		// 视图重建时先清空，免得六项重复添加
		arr.clear();
		for (int i = 0; i < 6; i++) {
			map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("str", strs[i]);
			arr.add(map);
		}

		// A null or empty cache triggers a fetch; with no network only a toast appears, and the
		// grid still shows but stays without data until a later click loads it.
		String homejson = HomeSave.getHomeSvae(homeView.getContext());
		System.out.println("@@@@    homejson=" + homejson);
		// 没有缓存数据
		if (homejson == null || homejson.equals("")) {
			if (NetCheck.isCheck(homeView.getContext())) {
				// 获取网络数据
				homeDate(-3);
			} else {
				ShowToast.showToast(homeView.getContext(), "网络连接错误");
			}
		}
		// 有缓存数据，就读取缓存数据
		else {
			// 解析缓存数据
			setUrl(homejson);
		}

		// Maps each row's "image" and "str" to the item's image and text views.
		SimpleAdapter adapter = new SimpleAdapter(homeView.getContext(), arr,
				R.layout.home_gridview_item, new String[] { "image", "str" },
				new int[] { R.id.main_home_gv_item_iv,
						R.id.main_home_gv_item_tv });
		home_gv.setAdapter(adapter);
		// 不强制获得焦点
		home_gv.setFocusable(false);
		home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Parsed data lets the click open the category at once; otherwise the tapped
				// position is passed on so the click completes after loading.
				if (homeTools != null) {
					goHomeSecond(position);
				} else if (NetCheck.isCheck(homeView.getContext())) {
					// 获取网络数据
					homeDate(position);
				} else {
					ShowToast.showToast(homeView.getContext(), "网络连接错误");
				}
			}
		});
		return homeView;
	}

	@SuppressLint("NewApi")
	void init() {
		home_title_bg_rl = (RelativeLayout) homeView
				.findViewById(R.id.home_title_bg_rl);
		// 设置比例
		int width = Screen.Width(homeView.getContext());
		// The header keeps a 1280:804 ratio; for example a width of 1080 gives 1080 * 804 / 1280 =
		// 678 (integer division).
		home_title_bg_rl.setLayoutParams(new LinearLayout.LayoutParams(width,
				(width * 804) / 1280));

		main_home_topic_rl = (RelativeLayout) homeView
				.findViewById(R.id.main_home_topic_rl);
		main_home_topic_tv = (TextView) homeView
				.findViewById(R.id.main_home_topic_tv);

		home_aboutus_ic = (ImageView) homeView
				.findViewById(R.id.home_aboutus_ic);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.home_aboutus);
		// Alpha 150 of 255 dims the guide icon until it is pressed.
		drawable.setAlpha(150);
		home_aboutus_ic.setImageDrawable(drawable);
		home_gv = (MyGridView) homeView.findViewById(R.id.home_gv);

		// 使用说明跳转
		home_aboutus_ic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// `url` is set only by `setUrl`, so a null value means no home data has been
				// parsed yet.
				if (url != null) {
					Intent intent = new Intent(homeView.getContext(),
							ExplainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", "使用说明");
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (NetCheck.isCheck(homeView.getContext())) {
					// 获取网络数据
					homeDate(-2);
				} else {
					ShowToast.showToast(homeView.getContext(), "网络连接错误");
				}
			}
		});
		// 使用说明变色
		home_aboutus_ic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event loads the drawable again and sets full opacity on press, or dim
				// on release or cancel. Returning false lets the click listener still run.
				Drawable d = HomeFragment.this.getResources().getDrawable(
						R.drawable.home_aboutus);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					d.setAlpha(255);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					d.setAlpha(150);
					break;
				}
				home_aboutus_ic.setImageDrawable(d);
				return false;
			}
		});
		// 专题跳转
		main_home_topic_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topic != null) {
					Intent intent = new Intent(homeView.getContext(),
							TopicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Topic_url", topic);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (NetCheck.isCheck(homeView.getContext())) {
					// 获取网络数据
					homeDate(-1);
				} else {
					ShowToast.showToast(homeView.getContext(), "网络连接错误");
				}
			}
		});
	}

	// 获取首页网络数据
	void homeDate(final int position) {
		// The position code is final because the callback reads it after the response arrives.
		progressDialog = new ProgressDialog(homeView.getContext());
		progressDialog.setMessage("正在加载数据,请稍候...");
		progressDialog.show();

		HttpxUtils httpxUtils = new HttpxUtils(homeView.getContext());
		RequestParams requestParams = new RequestParams();
		// The home request carries no body parameters.
		httpxUtils.httpPost(requestParams,
				WLUrl.HOME_URL);
		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {
			@Override
			public void callSuccessBack(String json) {
				progressDialog.dismiss();
				if (jsonUtil.getHome(json).code.equals("200")) {
					// 保存缓存
					HomeSave.setHomeSvae(homeView.getContext(), json);
					
					setUrl(json);
					// 页面跳转
					if (position >= 0) {
						goHomeSecond(position);
					}
					// 专题
					else if (position == -1) {
						Intent intent = new Intent(homeView.getContext(),
								TopicActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Topic_url", topic);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// 使用说明
					else if (position == -2) {
						// By now `url` is set, so the simulated click opens the guide.
						home_aboutus_ic.performClick();
					}
				} else {
					ShowToast.showToast(homeView.getContext(),
							jsonUtil.getHome(json).msg);
				}
			}

			@Override
			public void callFailureBack() {
				// A failed fetch only closes the dialog; no message is shown.
				progressDialog.dismiss();
			}
		});
	}

	// 读取数据
	void setUrl(String json) {
		// Parses the JSON once into `homeTools`, then copies out the guide `url` and the `topic`
		// used by the other click handlers.
		homeTools = jsonUtil.getHome(json);
		// 设置专题内容
		main_home_topic_tv.setText(homeTools.topictop.subject);
		url = homeTools.url;
		topic = homeTools.topictop;
	}

	/**
	 * `position` indexes `images`, `strs` and `homeTools.result` alike, so the result list needs
	 * at least `position + 1` entries.
	 */
	void goHomeSecond(int position) {
		Intent intent = new Intent(homeView.getContext(),
				HomeSecondActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("image", images[position]);
		bundle.putString("title", strs[position]);
		bundle.putInt("id", homeTools.result.get(position).id);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
