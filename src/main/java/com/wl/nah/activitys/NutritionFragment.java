/*
 * Shows a three-level nutrition catalogue as three linked lists and keeps it in a local database
 * filled from a server. The first `getDate` call starts one HTTP request. On success, `NThread`
 * replaces the stored rows on a background thread and posts message 201, which makes the handler
 * call `getDate` again to rebuild the lists from the database. Picking a row in list 1 filters
 * list 2 by `parent_id1`. Picking a row in list 2 then filters list 3 by both parent ids. Picking
 * a row in list 3 opens a detail screen, and the search icon opens a search screen.
 */
package com.wl.nah.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.NutritionTools_0;
import com.wl.nah.tools.NutritionTools_1;
import com.wl.nah.tools.NutritionTools_2;
import com.wl.nah.tools.NutritionTools_3;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.Times;
import com.wl.nah.tools.jsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NutritionFragment extends Fragment {
	private View nutritionView;
	private EditText nutrition_et;
	private ImageView nutrition_select_iv;
	private ListView nutrition_listview_lv_1;
	private ListView nutrition_listview_lv_2;
	private ListView nutrition_listview_lv_3;
	private ProgressDialog progressDialog;
	/**
	 * Shared by the UI thread, which reads in `getDate`, and by `NThread`, which writes;
	 * transactions are turned on right after creation.
	 */
	private DbUtils db;
	private MyAdapter_1 adapter_1;
	private MyAdapter_2 adapter_2;
	private MyAdapter_3 adapter_3;
	private String nTime;
	/**
	 * Selected row in list 1, compared against position in `MyAdapter_1.getView` to show the
	 * highlight marker; starts at 0 so the first category is preselected.
	 */
	private int item_1 = 0;
	/**
	 * Selected row in list 2, indexed into the filtered `nutrition_2_1`, not into `nutrition_2`.
	 */
	private int item_2 = 0;
	private int olditem_1;
	private int olditem_2;
	/**
	 * Full tables loaded from the database by `getDate`; they are reassigned there, so the initial
	 * empty lists only matter before the first load.
	 */
	private List<NutritionTools_1> nutrition_1 = new ArrayList<NutritionTools_1>();
	private List<NutritionTools_2> nutrition_2 = new ArrayList<NutritionTools_2>();
	private List<NutritionTools_3> nutrition_3 = new ArrayList<NutritionTools_3>();
	/**
	 * Filtered views rebuilt by the `MyAdapter_3` and `MyAdapter_2` constructors; click handlers
	 * read these, so row positions in lists 2 and 3 map straight to their indexes.
	 */
	private List<NutritionTools_3> nutrition_3_1 = new ArrayList<NutritionTools_3>();
	private List<NutritionTools_2> nutrition_2_1 = new ArrayList<NutritionTools_2>();
	/**
	 * Parsed server response handed from the HTTP callback to `NThread`; it is set just before
	 * that thread starts.
	 */
	private NutritionTools_0 nutritionTools_0;
	/**
	 * Cleared by `nutritionDate`, so only the first `getDate` call goes to the network and later
	 * calls, such as the one after message 201, only reread the database.
	 */
	private boolean isUpdate = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied.
		nutritionView = inflater.inflate(R.layout.fragment_nutrition, null);
		db = DbUtils.create(nutritionView.getContext());
		db.configAllowTransaction(true);
		db.configDebug(true);
		init();
		// Read before `getDate`, because `nutritionDate` sends `nTime` as the request's "time"
		// parameter.
		nTime = Times.getNTimes(nutritionView.getContext());
		// Shows whatever the database already holds while the request runs; the handler redraws
		// once fresh rows are stored.
		getDate();
		nutrition_listview_lv_1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// item_1 must be updated before notifyDataSetChanged so MyAdapter_1
						// highlights the new row; for a new row item_2 is reset so the second list
						// starts on its first row.
						olditem_1 = item_1;
						item_1 = position;
						if (olditem_1 != item_1) {
							item_2 = 0;
							olditem_2 = 0;
							adapter_1.notifyDataSetChanged();
							// When a category is picked and `nutrition_2` is empty, lists 2 and 3
							// keep their current adapters. When `position` is past `nutrition_1`,
							// both are emptied.
							if (nutrition_1.size() > position) {
								if (nutrition_2 != null
										&& nutrition_2.size() > 0) {
									// Builds `nutrition_2_1` first, because the `MyAdapter_3`
									// below reads `nutrition_2_1.get(item_2)`. For example, if the
									// picked category has id 7, list 2 keeps the rows with
									// `parent_id1` 7, and list 3 keeps the rows under 7 whose
									// `parent_id2` equals the id of that list's first row, since
									// `item_2` was reset to 0.
									adapter_2 = new MyAdapter_2(
											nutritionView.getContext(),
											nutrition_2, nutrition_1.get(position).id);
									nutrition_listview_lv_2.setAdapter(adapter_2);
									if (nutrition_3 != null
											&& nutrition_3.size() > 0
											&& nutrition_2_1.size() > 0) {
										adapter_3 = new MyAdapter_3(
												nutritionView.getContext(),
												nutrition_3, nutrition_1.get(position).id, nutrition_2_1.get(item_2).id);
										nutrition_listview_lv_3.setAdapter(adapter_3);
									}else{
										adapter_3 = new MyAdapter_3();
										nutrition_listview_lv_3.setAdapter(adapter_3);
									}
								}
							} else {
								adapter_2 = new MyAdapter_2();
								nutrition_listview_lv_2.setAdapter(adapter_2);
								adapter_3 = new MyAdapter_3();
								nutrition_listview_lv_3.setAdapter(adapter_3);
							}
						} else {
							adapter_1.notifyDataSetChanged();
						}
					}
				});
		nutrition_listview_lv_2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same pattern as list 1: the selection is recorded before
						// `notifyDataSetChanged` so `MyAdapter_2` moves its marker; only a changed
						// selection rebuilds list 3.
						olditem_2 = item_2;
						item_2 = position;
						if (olditem_2 != item_2) {
							adapter_2.notifyDataSetChanged();
							if (nutrition_3 != null && nutrition_3.size() > 0 && nutrition_2_1.size() > 0) {
								if (nutrition_1.size() > item_1) {
									// Filters list 3 by the current category (`item_1`) and the
									// clicked row's id from the filtered `nutrition_2_1`, so
									// `position` matches what the user saw.
									adapter_3 = new MyAdapter_3(
											nutritionView.getContext(),
											nutrition_3, nutrition_1.get(item_1).id, nutrition_2_1.get(position).id);
									nutrition_listview_lv_3.setAdapter(adapter_3);
								} else {
									adapter_3 = new MyAdapter_3();
									nutrition_listview_lv_3.setAdapter(adapter_3);
								}
							} else {
								adapter_3 = new MyAdapter_3();
								nutrition_listview_lv_3.setAdapter(adapter_3);
							}
						} else {
							adapter_2.notifyDataSetChanged();
						}
					}
				});
		nutrition_listview_lv_3
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The size check is on the full `nutrition_3`, but the extra comes from
						// the filtered `nutrition_3_1` at the clicked position, which is what
						// `MyAdapter_3` displays.
						if (nutrition_3 != null) {
							if (nutrition_3.size() > 0) {
								Intent intent = new Intent(
										nutritionView.getContext(),
										NutritionSecondActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("NutritionTools_3",
										nutrition_3_1.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							} 
							else
								ShowToast.showToast(nutritionView.getContext(),
										"暂无数据");

						} else
							ShowToast
									.showToast(nutritionView.getContext(), "暂无数据");
					}
				});
		return nutritionView;
	}

	void init() {
		nutrition_et = (EditText) nutritionView.findViewById(R.id.nutrition_et);
		nutrition_select_iv = (ImageView) nutritionView.findViewById(R.id.nutrition_select_iv);
		nutrition_listview_lv_1 = (ListView) nutritionView.findViewById(R.id.nutrition_listview_lv_1);
		nutrition_listview_lv_2 = (ListView) nutritionView.findViewById(R.id.nutrition_listview_lv_2);
		nutrition_listview_lv_3 = (ListView) nutritionView.findViewById(R.id.nutrition_listview_lv_3);
		// List 2 is made non-focusable; lists 1 and 3 keep their defaults.
		nutrition_listview_lv_2.setFocusable(false);
		nutrition_select_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search is allowed only once some level-3 data has loaded; the trimmed text and
				// the tag "nutrition" are passed to `SelectActivity` as extras.
				if (nutrition_3 != null) {
					if (nutrition_3.size() > 0) {
						String select = nutrition_et.getText().toString()
								.trim();
						Intent intent = new Intent(nutritionView.getContext(),
								SelectActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "nutrition");
						bundle.putString("select", select);
						intent.putExtras(bundle);
						startActivity(intent);

					} else
						ShowToast
								.showToast(nutritionView.getContext(), "暂无数据");
				} else
					ShowToast.showToast(nutritionView.getContext(), "暂无数据");
			}
		});
	}

	/**
	 * Rebuilds all three adapters from the database, cascading the current `item_1` and `item_2`
	 * selections. Each level is shown only if the level above has rows; otherwise the lower lists
	 * get empty adapters. A `DbException` from any read skips the rest of the rebuild.
	 */
	void getDate() {
		try {
			if(isUpdate){
				nutritionDate();
			}
					
		// `findAll` can yield null, which is why each list is null-checked before its size is
		// read.
		nutrition_1 = db.findAll(Selector.from(NutritionTools_1.class));
		nutrition_2 = db.findAll(Selector.from(NutritionTools_2.class));
		nutrition_3 = db.findAll(Selector.from(NutritionTools_3.class));
		

		if (nutrition_1 != null
				&& nutrition_1.size() > 0) {
			adapter_1 = new MyAdapter_1(nutritionView.getContext(), nutrition_1);
			nutrition_listview_lv_1.setAdapter(adapter_1);
			if (nutrition_2 != null && nutrition_2.size() > 0) {
				// Guards `item_1` against a shorter category list after a reload; the same check
				// for `item_2` follows below.
				if(nutrition_1.size() > item_1){
					adapter_2 = new MyAdapter_2(nutritionView.getContext(), nutrition_2, nutrition_1.get(item_1).id);
					nutrition_listview_lv_2.setAdapter(adapter_2);
					if (nutrition_3 != null && nutrition_3.size() > 0 && nutrition_2_1.size() > 0) {
						// Closes the request's dialog as soon as level-3 rows are available; the
						// handler and the HTTP callbacks also close it on their paths.
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						if(nutrition_2_1.size() > item_2){
							adapter_3 = new MyAdapter_3(nutritionView.getContext(), nutrition_3, nutrition_1.get(item_1).id, nutrition_2_1.get(item_2).id);
							nutrition_listview_lv_3.setAdapter(adapter_3);
						}
						else{
							adapter_3 = new MyAdapter_3();
							nutrition_listview_lv_3.setAdapter(adapter_3);
						}
					}else{
						adapter_3 = new MyAdapter_3();
						nutrition_listview_lv_3.setAdapter(adapter_3);
					}
				}else{
					adapter_2 = new MyAdapter_2();
					nutrition_listview_lv_2.setAdapter(adapter_2);
					adapter_3 = new MyAdapter_3();
					nutrition_listview_lv_3.setAdapter(adapter_3);
				}
			}
		} 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	// Message 201 is sent once the downloaded data has been stored in the database
	Handler handler = new Handler() {
		// Runs on the thread that created the handler, the UI thread here, so `getDate` can touch
		// the list views after `NThread` finishes its writes.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 201:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				getDate();
				break;
			}
		};
	};
	

	/**
	 * List 1 adapter over the categories. Each `getView` inflates a new row and shows the marker
	 * image only on the row equal to `item_1`, so `notifyDataSetChanged` is enough to move the
	 * highlight.
	 */
	private class MyAdapter_1 extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private List<NutritionTools_1> arr;

		MyAdapter_1(Context context,
				List<NutritionTools_1> category) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.arr = category;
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
			final ViewHolder viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.home_second_listview_01_item,
					null);
			viewHolder.home_second_01_item_iv = (ImageView) convertView
					.findViewById(R.id.home_second_listview_01_item_iv);
			viewHolder.home_second_01_item_tv = (TextView) convertView
					.findViewById(R.id.home_second_listview_01_item_tv);
			convertView.setTag(viewHolder);

			if (item_1 == position) {
				viewHolder.home_second_01_item_iv.setVisibility(View.VISIBLE);
				viewHolder.home_second_01_item_iv
						.setImageResource(R.drawable.home_second_item_01_bg_g);
			} else {
				viewHolder.home_second_01_item_iv.setVisibility(View.GONE);
			}

			viewHolder.home_second_01_item_tv.setText(arr.get(position).name);
			viewHolder.home_second_01_item_tv.setBackgroundColor(getResources()
					.getColor(R.color.white));
			return convertView;
		}
	}

	private class MyAdapter_2 extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;

		/**
		 * Empty adapter: clears `nutrition_2_1` so `getCount` returns 0. It sets no inflater,
		 * which is only safe because `getView` is then never called.
		 */
		MyAdapter_2() {
			nutrition_2_1 = new ArrayList<NutritionTools_2>();
		}

		/**
		 * Loops over the field `nutrition_2` but copies `arr.get(i)`; every caller passes
		 * `nutrition_2` as `arr`, so both refer to the same rows. The kept rows are those whose
		 * `parent_id1` equals the picked category's id.
		 */
		MyAdapter_2(Context context, List<NutritionTools_2> arr, int parentId1) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			int size = nutrition_2.size();
			nutrition_2_1 = new ArrayList<NutritionTools_2>();
			for (int i = 0; i < size; i++) {
				if (parentId1 == nutrition_2.get(i).parent_id1) {
					nutrition_2_1.add(arr.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return nutrition_2_1.size();
		}

		@Override
		public Object getItem(int position) {
			return nutrition_2_1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder_2 viewHolder_2 = new ViewHolder_2();
			convertView = listContainer.inflate(R.layout.sn_listview_item_2, null);
			viewHolder_2.sn_item_2_rl = (LinearLayout) convertView
					.findViewById(R.id.sn_item_2_rl);
			viewHolder_2.sn_item_2_iv = (ImageView) convertView
					.findViewById(R.id.sn_item_2_iv);
			viewHolder_2.sn_item_2_tv = (TextView) convertView
					.findViewById(R.id.sn_item_2_tv);
			convertView.setTag(viewHolder_2);
			viewHolder_2.sn_item_2_tv.setText(nutrition_2_1.get(position).name);
			viewHolder_2.sn_item_2_rl.setBackgroundColor(getResources()
					.getColor(R.color.white_2));
			// The marker uses INVISIBLE rather than GONE, so unselected rows keep the image's
			// space and the text does not shift.
			if (item_2 == position) {
				viewHolder_2.sn_item_2_iv.setVisibility(View.VISIBLE);
				viewHolder_2.sn_item_2_iv
						.setImageResource(R.drawable.item_02_bg_g);
			} else {
				viewHolder_2.sn_item_2_iv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	private class MyAdapter_3 extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;

		/**
		 * Empty adapter for list 3: resets `nutrition_3_1` so clicks and `getCount` see no rows;
		 * the inflater stays unset because `getView` is not reached.
		 */
		MyAdapter_3() {
			nutrition_3_1 = new ArrayList<NutritionTools_3>();
		}

		/**
		 * Keeps only rows matching both ids. For example, with `parentId1` 7 and `parentId2` 12, a
		 * row whose `parent_id1` is 7 and whose `parent_id2` is 12 is kept, and one with 7 and 13
		 * is dropped.
		 */
		MyAdapter_3(Context context, List<NutritionTools_3> arr, int parentId1, int parentId2) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			int size = arr.size();
			nutrition_3_1 = new ArrayList<NutritionTools_3>();
			for (int i = 0; i < size; i++) {
				if (arr.get(i).parent_id1 == parentId1){
					if(arr.get(i).parent_id2 == parentId2)
					nutrition_3_1.add(arr.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return nutrition_3_1.size();
		}

		@Override
		public Object getItem(int position) {
			return nutrition_3_1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Unlike the other two adapters, this one reuses recycled rows and stores the
			// `TextView` in the tag to skip `findViewById`.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.home_second_listview_02_item,
						null);
				tv = (TextView) convertView
						.findViewById(R.id.home_second_listview_02_item_tv);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			tv.setText(nutrition_3_1.get(position).name);
			// Alternates backgrounds by position parity: rows 0, 2, 4 get the first drawable and
			// rows 1, 3, 5 the second.
			if(position%2==0){
				tv.setBackgroundResource(R.drawable.nutrition_item_onclick_1);
			}else{
				tv.setBackgroundResource(R.drawable.nutrition_item_onclick_2);	
			}
			return convertView;
		}
	}
    
/*
 * Stores the downloaded data in the database, then notifies the handler
 */
	private class NThread implements Runnable {
		@Override
		public void run() {
			// Tables are wiped only when the response has rows for them, so an empty category list
			// keeps the stored levels 1 and 2, and an empty result list keeps level 3.
			if (nutritionTools_0.category != null) {
				if (nutritionTools_0.category.size() > 0) {
					int size_1 = nutritionTools_0.category.size();
					try {
						db.deleteAll(NutritionTools_1.class);
						db.deleteAll(NutritionTools_2.class);
					} catch (DbException e1) {
						e1.printStackTrace();
					}
					
					// Each save has its own catch, so one failing row is logged and the rest are
					// still stored.
					for (int i = 0; i < size_1; i++) {
						try {
							db.save(nutritionTools_0.category.get(i));
						} catch (DbException e) {
							e.printStackTrace();
						}
						if (nutritionTools_0.category.get(i).items.size() > 0) {
							int size_2 = nutritionTools_0.category.get(i).items
									.size();
							for (int j = 0; j < size_2; j++) {
								// Items carry no category link of their own in this code; writing
								// the category id into `parent_id1` before saving is what lets
								// `MyAdapter_2` filter them later.
								nutritionTools_0.category.get(i).items.get(j).parent_id1 = nutritionTools_0.category
										.get(i).id;
								try {
									db.save(nutritionTools_0.category.get(i).items
											.get(j));
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

			}
			if (nutritionTools_0.result != null) {
				if (nutritionTools_0.result.size() > 0) {
				
					try {
						db.deleteAll(NutritionTools_3.class);
					} catch (DbException e2) {
						e2.printStackTrace();
					}
					int size_3 = nutritionTools_0.result.size();
					for (int i = 0; i < size_3; i++) {
						try {
							db.save(nutritionTools_0.result.get(i));
						} catch (DbException e) {
							e.printStackTrace();
						}

					}
				}
			}
			// Sent on every run, even when nothing was saved, so the handler always dismisses the
			// dialog and reloads.
			Message message = handler.obtainMessage();
			message.what = 201;
			handler.sendMessage(message);
		}

	}
	
	/**
	 * Shows a progress dialog and posts `nTime` so the server can answer relative to the last
	 * stored time. The callbacks close the dialog on failure or on an empty response. A non-empty
	 * response is handed to `NThread`, whose message 201 closes the dialog instead.
	 */
	void nutritionDate() {
		progressDialog = new ProgressDialog(nutritionView.getContext());
		progressDialog.setMessage("请稍候。。。");
		progressDialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("time", nTime);
		HttpxUtils httpxUtils = new HttpxUtils(nutritionView.getContext());
		httpxUtils.httpPost(requestParams,
				"http://app.backend.example/api.php/nutrition/query.html");
		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {

				// The response is accepted if either the category list or the result list is
				// non-empty; the same string is parsed again for the second check and for the
				// stored copy.
				if (jsonUtil.getNData(result).category.size() > 0
						|| jsonUtil.getNData(result).result.size() > 0) {
					nutritionTools_0 = jsonUtil.getNData(result);
					// Saves the server's time so the next `nutritionDate` call, which reads it
					// back through `getNTimes`, sends it.
					if(nutritionTools_0.time != null){
						Times.setNTimes(nutritionView.getContext(),
								nutritionTools_0.time);
					}
					new Thread(new NThread()).start();
				} else {
					progressDialog.dismiss();
				}

			}

			@Override
			public void callFailureBack() {
				progressDialog.dismiss();
			}
		});
		// Cleared right after the request is issued, not in a callback, so a failed request is not
		// retried by later `getDate` calls.
		isUpdate = false;
	}
}
