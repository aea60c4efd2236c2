/*
 * Shows a two-level category screen for the id passed in the intent: a left list of second-level
 * rows, and a right list of third-level items under the selected row. Tapping an item opens
 * HomeThrActivity. Cached database content is shown at once through getDate while a POST to the
 * quick endpoint fetches fresh data. On a non-empty result, HSThread clears and rewrites the three
 * tables on a background thread, then posts message 301 so the handler reloads the lists on the UI
 * thread. The selected left index lives in item and both adapters read it; the right list's
 * visible items live in items_show, which each MyAdapter_2 constructor replaces.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.HomeSTools_0;
import com.wl.nah.tools.HomeSTools_1;
import com.wl.nah.tools.HomeSTools_2;
import com.wl.nah.tools.HomeSTools_3;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.Times;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.Popup;
import com.wl.nah.view.TopBarTitle;

import java.util.ArrayList;
import java.util.List;

public class HomeSecondActivity extends Activity{
	private ListView home_second_lv_1;
	private ListView home_second_lv_2;
	private TopBarTitle topBarTitle;
	/**
	 * Index of the selected row in the left list; it starts at 0 so the first row's items show on
	 * first load, and MyAdapter_1 marks only this row.
	 */
	private int item=0;
	/**
	 * Previous selection, compared with item so that tapping the row that is already selected does
	 * nothing.
	 */
	private int olditem;
	private MyAdapter_1 adapter_1;
	private MyAdapter_2 adapter_2;
	private DbUtils db;
	private HomeSTools_0 homeSTools_0;
	/**
	 * Top-level record whose id matches the intent id; it stays null until getDate finds one, so
	 * its pid is read only behind a null check.
	 */
	private HomeSTools_1 quick=null;
	private int id;
	private String title;
	private int image;
	private ProgressDialog progressDialog;
	private List<HomeSTools_2> rows=new ArrayList<HomeSTools_2>();
	private List<HomeSTools_3> items=new ArrayList<HomeSTools_3>();
	/**
	 * Items currently shown in the right list, in the same order as its positions, so the item
	 * click handler can index it directly.
	 */
	private List<HomeSTools_3> items_show=new ArrayList<HomeSTools_3>();
	private RelativeLayout home_second_title_rl;
	private ImageView home_second_title_iv,home_second_more_iv;
	private HomeSTools_3 homesTools=new HomeSTools_3();
	private Popup popup;
	private float mStartX, mStartY;
	private float mRawX, mRawY;
	protected void onCreate(Bundle savedInstancehome) {
		super.onCreate(savedInstancehome);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_second);
		Intent intent=getIntent();
		// Defaults to 0 when the extra is missing; this id filters both the rows query and the
		// items kept by MyAdapter_2.
		id=intent.getIntExtra("id", 0);
		System.out.println("@@@@    id="+id);
		title=intent.getStringExtra("title");
		image=intent.getIntExtra("image", R.drawable.main_home_slow_ic);
		// The database must be open before getDate, which reads the cached tables.
		db=DbUtils.create(this);
	    db.configAllowTransaction(true);
	    db.configDebug(true);
		// Assigns the views used below, so it has to run before getDate and before the list
		// listeners are attached.
		init();
		progressDialog= new ProgressDialog(this);
		progressDialog.setMessage("请稍候....");
		progressDialog.show();
		HttpxUtils httpxUtils=new HttpxUtils(HomeSecondActivity.this);
		RequestParams params=new RequestParams();
		// Sends the time saved from the last response, and the callback stores the new one, so each
		// request carries the previous server time.
		params.addBodyParameter("time", Times.getHmeSecondTime(HomeSecondActivity.this));
		httpxUtils.httpPost(params, "http://api.example/api.php/index/quick.html");
		System.out.println("@@@@    url=http://api.example/api.php/index/quick.html");
		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {
			@Override
			public void callSuccessBack(String json) {
				homeSTools_0=jsonUtil.getHomeS(json);
				Times.setHomeSecondTime(HomeSecondActivity.this, homeSTools_0.time);
				// An empty result leaves the cached tables untouched; the dialog is dismissed here
				// because no 301 message will follow.
				if (homeSTools_0.result.size()>0) {
					// Database writes run off the UI thread, and the thread reports back through
					// handler.
					new Thread(new HSThread()).start();
				}else {
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void callFailureBack() {
				progressDialog.dismiss();
				ShowToast.showToast(HomeSecondActivity.this, "获取数据失败");
			}
		});
		// Fills the lists from whatever the database already holds, so cached data appears before
		// the network reply; if rows are found, the dialog is dismissed at once.
		getDate();
		home_second_lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					olditem=item;
					item=position;
					if (olditem!=item) {
						// Redraws the left list so the marker moves to the new row.
						adapter_1.notifyDataSetChanged();
						if (rows!=null) {
							if (rows.size()>0) {
								// An index beyond the rows falls back to an empty right list,
								// which also resets items_show.
								if (rows.size()>item) {
									// Example: with rows whose ids are 5 and 9, tapping position 1
									// shows only items whose parent_id1 is this activity's id and
									// whose parent_id2 is 9.
									adapter_2=new MyAdapter_2(HomeSecondActivity.this, items,rows.get(item).id);
									home_second_lv_2.setAdapter(adapter_2);
								}else {
									adapter_2=new MyAdapter_2();
									home_second_lv_2.setAdapter(adapter_2);
								}
							}else {
								adapter_2=new MyAdapter_2();
								home_second_lv_2.setAdapter(adapter_2);
							}
						}else {
							adapter_2=new MyAdapter_2();
							home_second_lv_2.setAdapter(adapter_2);
						}
					}
			}
		});
		home_second_lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes items_show, which the current MyAdapter_2 filled in display
				// order.
				homesTools=items_show.get(position);
				Intent intent=new Intent(HomeSecondActivity.this,HomeThrActivity.class);
				Bundle bundle =new Bundle();
				// HomeThrActivity reads the item back under this same key.
				bundle.putSerializable("HomeSTools_3", homesTools);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
			@Override
			public void setRightBack() {
			}
			
			@Override
			public void setLeftBack() {
				finish();
			}
		});
	}
	void init(){
		topBarTitle=(TopBarTitle)findViewById(R.id.home_second_topBarTitle);
		home_second_lv_1=(ListView)findViewById(R.id.home_second_lv_1);
		home_second_lv_2=(ListView)findViewById(R.id.home_second_lv_2);
		home_second_title_rl=(RelativeLayout)findViewById(R.id.home_second_title_rl);
		home_second_title_iv=(ImageView)findViewById(R.id.home_second_title_iv);
		home_second_more_iv=(ImageView)findViewById(R.id.home_second_more_iv);
		home_second_more_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets static flags read elsewhere, then closes the screen; homeSecondId is set
				// only when a top-level record was found.
				MainFragment.isState=true;
				StatusFragment.isHomeSecond=true;
				if (quick!=null) {
					StatusFragment.homeSecondId=quick.pid;
				}
				finish();
			}
		});
		// The header height is 300/750 of the screen width; a 1080 pixel wide screen gives
		// 1080*300/750 = 432 pixels, and the integer division truncates any remainder.
		home_second_title_rl.setLayoutParams(new LinearLayout.LayoutParams(Screen.Width(this), Screen.Width(this)*300/750));
		topBarTitle.setTitleText(title);
		topBarTitle.setLeft(true);
		home_second_title_iv.setImageResource(image);
	}
	void getDate(){
		try {
			// findFirst gives null when nothing matches, which is why quick is read only behind a
			// null check.
			quick=db.findFirst(Selector.from(HomeSTools_1.class).where("id", "=", id));
			// Rows belonging to this activity's id, found through the parent_id1 that HSThread
			// stamps on each saved row.
			rows=db.findAll(Selector.from(HomeSTools_2.class).where("parent_id1", "=", id));
			// All items are loaded unfiltered; MyAdapter_2 narrows them to the selected row.
			items=db.findAll(Selector.from(HomeSTools_3.class));
			if (rows!=null&&!rows.equals("")) {
				// With no cached rows, the lists and the dialog are left as they are, and the
				// dialog is later closed by the network callback or the 301 handler.
				if (rows.size()>0) {
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					adapter_1=new MyAdapter_1(HomeSecondActivity.this, rows);
					home_second_lv_1.setAdapter(adapter_1);
					if (rows!=null) {
						if (rows.size()>0) {
							// item survives reloads, so after the 301 refresh the same left index
							// stays selected unless the new row list is shorter.
							if (rows.size()>item) {
								adapter_2=new MyAdapter_2(HomeSecondActivity.this, items,rows.get(item).id);
								home_second_lv_2.setAdapter(adapter_2);
							}else {
								adapter_2=new MyAdapter_2();
								home_second_lv_2.setAdapter(adapter_2);
							}
						}else {
							adapter_2=new MyAdapter_2();
							home_second_lv_2.setAdapter(adapter_2);
						}
					}else {
						adapter_2=new MyAdapter_2();
						home_second_lv_2.setAdapter(adapter_2);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by HSThread once the tables are rewritten; reloads the lists from the fresh
			// data.
			case 301:
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				getDate();
				break;
			default:
				break;
			}
		}
	};
	private class HSThread implements Runnable{
		@Override
		public void run() {
			int size=homeSTools_0.result.size();
			if (size>0) {
				try {
					// Clears all three tables before saving the new tree, so data from an earlier
					// response does not mix with the new one; a failed delete is only logged and
					// saving still goes on.
					db.deleteAll(HomeSTools_1.class);
					db.deleteAll(HomeSTools_2.class);
					db.deleteAll(HomeSTools_3.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				// Local lists: the UI thread keeps reading the fields until getDate reloads them.
				List<HomeSTools_2> rows=new ArrayList<HomeSTools_2>();
				List<HomeSTools_3> items=new ArrayList<HomeSTools_3>();
				for (int i = 0; i < size; i++) {
					try {
						// Each save failure is logged and skipped, so one bad record does not stop
						// the rest.
						db.save(homeSTools_0.result.get(i));
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (homeSTools_0.result.get(i).rows!=null) {
						int sizej=homeSTools_0.result.get(i).rows.size();
						for (int j = 0; j < sizej; j++) {
							// Stamps each row with its top-level id, which getDate queries as
							// parent_id1.
							homeSTools_0.result.get(i).rows.get(j).parent_id1=homeSTools_0.result.get(i).id;
							rows.add(homeSTools_0.result.get(i).rows.get(j));
							try {
								db.save(homeSTools_0.result.get(i).rows.get(j));
							} catch (DbException e) {
								e.printStackTrace();
							}
							if (homeSTools_0.result.get(i).rows.get(j).items!=null) {
								int size_k=homeSTools_0.result.get(i).rows.get(j).items.size();
								for (int k = 0; k < size_k; k++) {
									// Items get both ancestor ids, which MyAdapter_2 matches
									// against the activity id and the selected row id.
									homeSTools_0.result.get(i).rows.get(j).items.get(k).parent_id1=homeSTools_0.result.get(i).id;
									homeSTools_0.result.get(i).rows.get(j).items.get(k).parent_id2=homeSTools_0.result.get(i).rows.get(j).id;
									items.add(homeSTools_0.result.get(i).rows.get(j).items.get(k));
									try {
										db.save(homeSTools_0.result.get(i).rows.get(j).items.get(k));
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
			// Sent whether or not the result had entries or saves failed, so the handler then
			// dismisses the dialog and reloads the lists.
			Message message = handler.obtainMessage();
			message.what = 301;
			handler.sendMessage(message);
		}
	}
	/**
	 * Left list adapter over the second-level rows, showing each row's name and a marker on the
	 * selected row.
	 */
	private class MyAdapter_1 extends BaseAdapter{
		private Context context;
		private LayoutInflater listContainer;		
		private List<HomeSTools_2> arr=new ArrayList<HomeSTools_2>();
		/**
		 * Keeps a reference to the given list rather than a copy.
		 */
		MyAdapter_1(Context context,List<HomeSTools_2> arr){
			this.context=context;
			this.arr=arr;
			listContainer=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return arr.size();
		}
		@Override
		public Object getItem(int position) {
			return arr.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view every time instead of reusing convertView. The marker is visible only
			// on the row at index item.
			ViewHolder viewHolder=new ViewHolder();
			convertView=listContainer.inflate(R.layout.home_second_listview_01_item, null);
			viewHolder.home_second_01_item_iv=(ImageView)convertView.findViewById(R.id.home_second_listview_01_item_iv);
			viewHolder.home_second_01_item_tv=(TextView)convertView.findViewById(R.id.home_second_listview_01_item_tv);
			convertView.setTag(viewHolder);
			if (item==position) {
				viewHolder.home_second_01_item_iv.setVisibility(View.VISIBLE);
				viewHolder.home_second_01_item_iv.setImageResource(R.drawable.home_second_item_01_bg_g);
			}else {
				viewHolder.home_second_01_item_iv.setVisibility(View.GONE);
			}
			viewHolder.home_second_01_item_tv.setText(arr.get(position).name);
			viewHolder.home_second_01_item_tv.setBackgroundColor(getResources().getColor(R.color.white));
			return convertView;
		}
	}
	/**
	 * Right list adapter; either constructor also replaces the activity's items_show, which the
	 * item click handler reads.
	 */
	private class MyAdapter_2 extends BaseAdapter{
		private Context context;
		private LayoutInflater listContainer;
	
		/**
		 * Empty adapter: context and inflater stay null, which does no harm because getCount is 0
		 * and the list never asks for a view.
		 */
		MyAdapter_2(){
			items_show=new ArrayList<HomeSTools_3>();
		}
		/**
		 * Only items under both the activity's id and this second-level id are kept.
		 */
		MyAdapter_2(Context context,List<HomeSTools_3> arr,int parentId2){
			this.context=context;
			listContainer=LayoutInflater.from(context);
			int size=arr.size();
			items_show=new ArrayList<HomeSTools_3>();
			for (int i = 0; i < size; i++) {
				if (arr.get(i).parent_id1==id&&arr.get(i).parent_id2==parentId2) {
					items_show.add(arr.get(i));
				}
			}
		}
		@Override
		public int getCount() {
			return items_show.size();
		}
		@Override
		public Object getItem(int position) {
			return items_show.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Reuses recycled views and keeps the TextView in the tag to skip a second
			// findViewById.
			if (convertView==null) {
				convertView=listContainer.inflate(R.layout.home_second_listview_02_item, null);
				tv=(TextView)convertView.findViewById(R.id.home_second_listview_02_item_tv);
				convertView.setTag(tv);
			}else {
				tv=(TextView)convertView.getTag();
			}
			tv.setText(items_show.get(position).name);
			// Alternates row backgrounds: even positions such as 0 and 2 use the first drawable,
			// odd ones the second.
			if (position%2==0) {
				tv.setBackgroundResource(R.drawable.nutrition_item_onclick_1);
			}else {
				tv.setBackgroundResource(R.drawable.nutrition_item_onclick_2);
			}
			return convertView;
		}
	}
}
