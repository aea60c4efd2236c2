/*
 * Shows a paged list of topics fetched from a server and opens a chosen topic in TopicActivity.
 * getList sends the current page number by POST, and jsonUtil parses the reply into a TopicList.
 * Page 1 starts a new adapter, and each later page is appended to topicListCopy, which the adapter
 * reads directly. Pulling down resets paging to page 1, and scrolling to the end asks for the next
 * page. An empty reply or a failed request restores the previous page number.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.base.PullToRefreshBase;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.TopicList;
import com.wl.nah.tools.XutilsImageLoader;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.PullToRefreshListView;
import com.wl.nah.view.TopBarTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TopicListViewActivity extends Activity {
	/**
	 * Holds only the page parsed last.
	 */
	private TopicList list;
	private TopicListAdapter adapter;
	/**
	 * Holds every loaded page. The adapter keeps this same object, so appending to its result and
	 * calling notifyDataSetChanged shows the new rows.
	 */
	private TopicList topicListCopy;
	private ListView mListView;
	private TopBarTitle topic_listview_topBarTitle;
	private HashMap<String, Object> map;
	private PullToRefreshListView topic_listview_lv;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private boolean mIsStart = true;
	private String[] topic_strs = { "注意！这样的水果是做过手脚的！", "十大难吃素材，别说话，含在嘴里！",
			"一日三餐怎么吃才算最合理", "动物肝脏到底有没有营养", "一个人，一生只需要九次就够了？", "当心，这6个身体信号表示你压力大",
			"很多时候，我们是活给别人看的", "震惊！长期不吃油，居然长胖了！", "2分钟去掉农药，现在知道会不会太晚?" };
	private int[] colors = new int[0];
	private String[] times = { "1分钟前", "5分钟前", "10分钟前", "半小时前", "一小时前",
			"两小时前", "一天前", "两天前", "一星期前" };
	private ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();
	/**
	 * page is the page being requested. oldpage lets a failed request or an empty page restore the
	 * previous value.
	 */
	private int page = 1;
	private int oldpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topic_listview);
		init();
		// The first request goes out with page = 1.
		getList();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TopicListViewActivity.this, TopicActivity.class);
				Bundle bundle = new Bundle();
				// the adapter shows the accumulated list, not only the last loaded page
				bundle.putSerializable("Topic_url", topicListCopy.result.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		topic_listview_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				oldpage = 1;
				getList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Scrolling from page 2 sets oldpage to 2 and requests 3. If page 3 is empty or
				// fails, page goes back to 2 and the next scroll asks for 3 again.
				oldpage = page;
				page++;
				getList();
			}
		});
	}

	void init() {
		topic_listview_topBarTitle = (TopBarTitle) findViewById(R.id.topic_listview_topBarTitle);
		topic_listview_lv = (PullToRefreshListView) findViewById(R.id.topic_listview_lv);
		// Pulling up is turned off and loading at the end of the scroll is turned on, so
		// onPullUpToRefresh runs when the list end is reached.
		topic_listview_lv.setPullLoadEnabled(false);
		topic_listview_lv.setScrollLoadEnabled(true);
		mListView = topic_listview_lv.getRefreshableView();
		topic_listview_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

			@Override
			public void setRightBack() {

			}

			@Override
			public void setLeftBack() {
				TopicListViewActivity.this.finish();
			}
		});
		topic_listview_topBarTitle.setRight(false);
		topic_listview_topBarTitle.setLeft(true);
	}

	private void getList() {
		RequestParams params = new RequestParams();
		// The server receives the page number as a string body parameter.
		params.addBodyParameter("page", "" + page);
		HttpxUtils httpxUtils = new HttpxUtils(this);
		httpxUtils.httpPost(params, "http://app.example/api.php/index/topiclist.html");
		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String jsonstr) {
				list = jsonUtil.getTopicList(jsonstr);
				int size = list.result.size();
				if (size > 0) {
					// Page 1, either the first load or a pull-down, replaces the old rows by
					// building a new adapter on the new list.
					if (page == 1) {
						topicListCopy = list;
						adapter = new TopicListAdapter(TopicListViewActivity.this, topicListCopy);

						mListView.setAdapter(adapter);
					} else {
						// Later pages are added in place, so list positions keep matching
						// topicListCopy.result indexes for the item click.
						topicListCopy.result.addAll(list.result);
						adapter.notifyDataSetChanged();
					}
				} else {
					ShowToast.showToast(TopicListViewActivity.this, "暂无新数据");
					// past the last page: the next scroll asks for the same page again
					page = oldpage;
				}
				topic_listview_lv.onPullDownRefreshComplete();
				topic_listview_lv.onPullUpRefreshComplete();
				// More data is always reported, so scroll loading stays on even after an empty
				// page.
				topic_listview_lv.setHasMoreData(true);
				// The label is updated only after a successful reply, including one with no new
				// rows.
				setLastUpdateTime();
			}

			@Override
			public void callFailureBack() {
				// The page number is restored and both indicators are stopped, so the next pull-down
				// or scroll load can run.
				page = oldpage;
				topic_listview_lv.onPullDownRefreshComplete();
				topic_listview_lv.onPullUpRefreshComplete();
			}
		});

	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		topic_listview_lv.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label rather than a formatted epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Reads rows from the TopicList it is given. It holds that object rather than a copy, so
	 * changes to it appear after notifyDataSetChanged.
	 */
	class TopicListAdapter extends BaseAdapter {
		private TopicList list = new TopicList();

		private LayoutInflater listContainer;
		private Context context;

		TopicListAdapter(Context context, TopicList arr) {
			list = arr;
			listContainer = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.result.size();
		}

		@Override
		public Object getItem(int position) {
			return list.result.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopicViewHolder topicViewHolder = null;
			// A new row is inflated and its views cached in a TopicViewHolder tag. A recycled row
			// reuses the cached views.
			if (convertView == null) {
				topicViewHolder = new TopicViewHolder();
				convertView = listContainer.inflate(R.layout.item_topic_listview, null);
				topicViewHolder.topic_listview_item_iv = (ImageView) convertView
						.findViewById(R.id.topic_listview_item_iv);
				topicViewHolder.topic_listview_item_topic = (TextView) convertView
						.findViewById(R.id.topic_listview_item_topic);
				topicViewHolder.topic_listview_item_time = (TextView) convertView
						.findViewById(R.id.topic_listview_item_time);
				convertView.setTag(topicViewHolder);
			} else {
				topicViewHolder = (TopicViewHolder) convertView.getTag();
			}
			topicViewHolder.topic_listview_item_topic.setText(list.result.get(position).subject);
			topicViewHolder.topic_listview_item_time.setText(list.result.get(position).updated);
			// A new loader is created each time a row is bound, and it shows the topic's image url
			// in the row image.
			XutilsImageLoader xutilsImageLoader = new XutilsImageLoader(context, 2);
			xutilsImageLoader.display(topicViewHolder.topic_listview_item_iv, list.result.get(position).image);
			return convertView;
		}

	}
}
