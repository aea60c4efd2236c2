/*
 * Shows a three-level status catalogue in three side-by-side lists: top categories, their child
 * items, and leaf entries filtered by both parent ids. On first load it may post the last sync
 * time to the server. When the reply has data, a worker thread replaces the cached rows in the
 * xUtils database and then sends message 101 so the lists reload on the handler's thread. getDate
 * reads all three tables and rebuilds the adapters from the selected positions item_1 and item_2.
 * The second and third adapters write their filtered rows into the shared fields state_2_1 and
 * state_3_1, which the click handlers then index by position.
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
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.StateTools_0;
import com.wl.nah.tools.StateTools_1;
import com.wl.nah.tools.StateTools_2;
import com.wl.nah.tools.StateTools_3;
import com.wl.nah.tools.Times;
import com.wl.nah.tools.WLUrl;
import com.wl.nah.tools.jsonUtil;

import java.util.ArrayList;
import java.util.List;

public class StatusFragment extends Fragment {

	private View statusView;
	private DbUtils db;
	private LoginUser_2 loginUser_2;
	private EditText status_et;
	private ImageView status_select_iv;
	
	private ListView status_listview_lv_1,status_listview_lv_2,status_listview_lv_3;
	private MyAdapter_1 adapter_1;
	private MyAdapter_2 adapter_2;
	private MyAdapter_3 adapter_3;
	
	/**
	 * Selected positions in list 1 and list 2; the adapters read them in getView to draw the
	 * marker on the selected row.
	 */
	private int item_1 = 0;
	private int item_2 = 0;
	private int item_3 = 0;
	/**
	 * Previous selections, so a click on the already selected row only redraws instead of
	 * rebuilding the lists below it.
	 */
	private int olditem_1,olditem_2,olditem_3;
	
	public static boolean isHomeSecond = false; // 如果为true 则是从首页跳过来 跳过来要特殊处理
	/**
	 * Id of the top category to preselect, matched against StateTools_1.id in fromHomeSecond.
	 */
	public static int homeSecondId = 0;
	
	/**
	 * Full tables, replaced by the findAll results in getDate and checked for null before use.
	 */
	private List<StateTools_1> state_1 = new ArrayList<StateTools_1>();
	private List<StateTools_2> state_2 = new ArrayList<StateTools_2>();
	private List<StateTools_3> state_3 = new ArrayList<StateTools_3>();
	/**
	 * Leaf rows currently shown in list 3, set only by the MyAdapter_3 constructors, so list
	 * positions index straight into it.
	 */
	private List<StateTools_3> state_3_1 = new ArrayList<StateTools_3>();
	/**
	 * Child rows currently shown in list 2, set only by the MyAdapter_2 constructors.
	 */
	private List<StateTools_2> state_2_1 = new ArrayList<StateTools_2>();
	
	private String sTime;
	/**
	 * Stays true until a request is actually sent, so a load without network retries the fetch on
	 * the next getDate.
	 */
	private boolean isUpdate = true;
	private ProgressDialog progressDialog;
	/**
	 * Parsed server reply, shared between the HTTP callback and the SThread worker that stores it.
	 */
	private StateTools_0 stateTools_0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		statusView = inflater.inflate(R.layout.fragment_status, null);
		db = DbUtils.create(statusView.getContext());
		db.configAllowTransaction(true);
		db.configDebug(true);
		// init must run before getDate, because getDate sets adapters on the list views that init
		// looks up.
		init();
		getDate();
		loginUser_2 = LoginInfo.getLoginInfo(statusView.getContext());
		
		// listview_1点击
		status_listview_lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing another top row resets the child selection to 0 and rebuilds both lower
				// lists; e.g. moving from row 0 to row 2 filters list 2 by state_1.get(2).id and
				// list 3 by that id plus the first child's id.
				olditem_1 = item_1;
				item_1 = position;
				
				if(olditem_1 != item_1){
					item_2 = 0;
					olditem_2 = 0;
					adapter_1.notifyDataSetChanged();
					if(state_2 != null && state_2.size() >0){
						adapter_2 = new MyAdapter_2(statusView.getContext(), state_2, state_1.get(position).id);
						status_listview_lv_2.setAdapter(adapter_2);
						// state_2_1 was just refilled by the new MyAdapter_2, so an empty
						// state_2_1 means the category has no children and list 3 is cleared.
						if(state_3 != null && state_3.size() >0 && state_2_1.size() >0){
							adapter_3 = new MyAdapter_3(statusView.getContext(), state_3, state_1.get(position).id, state_2_1.get(item_2).id);
							status_listview_lv_3.setAdapter(adapter_3);
						}else{
							adapter_3 = new MyAdapter_3();
							status_listview_lv_3.setAdapter(adapter_3);
						}
					}else{
						adapter_2 = new MyAdapter_2();
						status_listview_lv_2.setAdapter(adapter_2);
						adapter_3 = new MyAdapter_3();
						status_listview_lv_3.setAdapter(adapter_3);
					}
				}else {
					adapter_1.notifyDataSetChanged();
				}
			}
		});
		
		// listview_2点击
		status_listview_lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				olditem_2 = item_2;
				item_2 = position;
				if(olditem_2 != item_2){
					adapter_2.notifyDataSetChanged();
					if(state_3 != null && state_3.size() >0){
						// Keeps state_1.get(item_1) in range; if it fails, list 3 keeps its old
						// adapter.
						if(state_1.size() > item_1){
							adapter_3 = new MyAdapter_3(statusView.getContext() , state_3, state_1.get(item_1).id, state_2_1.get(position).id);
							status_listview_lv_3.setAdapter(adapter_3);
						}
					}else{
						adapter_3 = new MyAdapter_3();
						status_listview_lv_3.setAdapter(adapter_3);
					}
				}else{
					adapter_2.notifyDataSetChanged();
				}
			}
		});
		
		// listview_3 点击
		status_listview_lv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A user whose numeric type is below the entry's userType gets a toast; otherwise
				// the whole row is passed serialized to StatusSecondActivity under the key
				// "StateTools_3".
				if( loginUser_2.getUserType() < state_3_1.get(position).userType){
					ShowToast.showToast(statusView.getContext(), "权限不足");
				}else{
					Intent intent = new Intent(statusView.getContext(),StatusSecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("StateTools_3", state_3_1.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		return statusView;
	}
	
	/**
	 * Looks up the views and wires the search icon, which opens SelectActivity with "from" set to
	 * "status" and the trimmed input, but only when leaf rows exist.
	 */
	void init(){
		status_et = (EditText)statusView.findViewById(R.id.status_et);
		status_select_iv = (ImageView)statusView.findViewById(R.id.status_select_iv);
		status_listview_lv_1 = (ListView)statusView.findViewById(R.id.status_listview_lv_1);
		status_listview_lv_2 = (ListView)statusView.findViewById(R.id.status_listview_lv_2);
		status_listview_lv_3 = (ListView)statusView.findViewById(R.id.status_listview_lv_3);
		status_select_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(state_3 != null){
					if(state_3.size() > 0){
						String select = status_et.getText().toString().trim();
						Intent intent = new Intent(statusView.getContext(), SelectActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "status");
						bundle.putString("select",select);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						ShowToast.showToast(statusView.getContext(), "暂无数据");
					}
				}else{
					ShowToast.showToast(statusView.getContext(), "暂无数据");
				}
			}
		});
	}
	
	/**
	 * The fetch started here is asynchronous, so the reads below use the cached rows; fresh rows
	 * arrive later, when the handler calls getDate again with isUpdate already false. Adapters are
	 * built in the order 1, 2, 3 because the third needs the state_2_1 that MyAdapter_2 fills.
	 * When state_1 is empty, no adapter is set.
	 */
	void getDate(){
		try {
			if(isUpdate){
				stateDate();
			}
			state_1 = db.findAll(Selector.from(StateTools_1.class));
			state_2 = db.findAll(Selector.from(StateTools_2.class));
			state_3 = db.findAll(Selector.from(StateTools_3.class));
			if(state_1 != null && state_1.size() > 0){
				adapter_1 = new MyAdapter_1(statusView.getContext(), state_1);
				status_listview_lv_1.setAdapter(adapter_1);
				if(state_1.size() > item_1){
					if(state_2 != null && state_2.size() > 0){
						adapter_2 = new MyAdapter_2(statusView.getContext(), state_2, state_1.get(item_1).id);
						status_listview_lv_2.setAdapter(adapter_2);
						
						if(state_3 != null){
							// With cached leaf rows present, the dialog opened by stateDate is
							// closed here at once, even while the request is still pending.
							if(progressDialog != null){
								progressDialog.dismiss();
							}
							if(state_2_1.size()>item_2){
								adapter_3 = new MyAdapter_3(statusView.getContext(), state_3, state_1.get(item_1).id,  state_2_1.get(item_2).id);
								status_listview_lv_3.setAdapter(adapter_3);
							}else{
								adapter_3 = new MyAdapter_3();
								status_listview_lv_3.setAdapter(adapter_3);
							}
						}else{
							adapter_3 = new MyAdapter_3();
							status_listview_lv_3.setAdapter(adapter_3);
						}
					}else{
						adapter_2 = new MyAdapter_2();
						status_listview_lv_2.setAdapter(adapter_2);
						adapter_3 = new MyAdapter_3();
						status_listview_lv_3.setAdapter(adapter_3);
					}
				}else{
					adapter_2 = new MyAdapter_2();
					status_listview_lv_2.setAdapter(adapter_2);
					adapter_3 = new MyAdapter_3();
					status_listview_lv_3.setAdapter(adapter_3);
				}
			}
			// Runs after loading, so a pending preselection can find its category.
			fromHomeSecond();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the stored sync time as the "time" body parameter to WLUrl.STATE_URL, only when the
	 * network check passes. The dialog is created only while the field is null, so it is shown
	 * only by the first request.
	 */
	void stateDate(){
		sTime = Times.getSTimes(statusView.getContext());
		if(NetCheck.isCheck(statusView.getContext())){
			if(progressDialog == null){
				progressDialog = new ProgressDialog(statusView.getContext());
				progressDialog.setMessage("请稍候....");
				progressDialog.show();
			}
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("time", sTime);
			HttpxUtils httpxUtils = new HttpxUtils(statusView.getContext());
			httpxUtils.httpPost(requestParams, WLUrl.STATE_URL);
			
			httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack(){
				@Override
				public void callSuccessBack(String json) {
					// If both lists in the reply are empty there is nothing to store. Otherwise
					// the server's time is saved so the next request sends it, and storing moves
					// to a worker thread.
					if(jsonUtil.getSData(json).category.size() <= 0 && jsonUtil.getSData(json).result.size() <=0){
						progressDialog.dismiss();
					}else{
						stateTools_0 = jsonUtil.getSData(json);
						if(stateTools_0.time != null){
							Times.setSTimes(statusView.getContext(), stateTools_0.time);
						}
						new Thread(new SThread()).start();
					}
				}

				@Override
				public void callFailureBack() {
					progressDialog.dismiss();
				}
			});
			isUpdate = false;
		}
	}
	
	/**
	 * Replaces the cached tables off the UI thread. Categories and child items are deleted
	 * together and rewritten only when the reply has categories. The leaf table is replaced only
	 * when the reply has results. Each failed save is printed and skipped, so the remaining rows
	 * are still written.
	 */
	private class SThread implements Runnable{
		@Override
		public void run() {
			if(stateTools_0.category != null && stateTools_0.category.size() > 0){
				int size_1 = stateTools_0.category.size();
				try {
					db.deleteAll(StateTools_1.class);
					db.deleteAll(StateTools_2.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				for(int i = 0 ; i< size_1 ; i ++){
					try {
						db.save(stateTools_0.category.get(i));
					} catch (DbException e) {
						e.printStackTrace();
					}
					if(stateTools_0.category.get(i).items.size() > 0){
						int size_2 = stateTools_0.category.get(i).items.size();
						for(int j = 0 ; j < size_2 ; j ++){
							// Children are stamped with their category id before saving, since
							// MyAdapter_2 filters on parent_id1; e.g. category 7 with two items
							// saves both with parent_id1 = 7.
							stateTools_0.category.get(i).items.get(j).parent_id1 = stateTools_0.category.get(i).id;
							try {
								db.save(stateTools_0.category.get(i).items.get(j));
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if(stateTools_0.result.size() > 0){
				try {
					db.deleteAll(StateTools_3.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				int size_3 = stateTools_0.result.size();
				for(int i = 0; i < size_3; i ++ ){
					try {
						db.save(stateTools_0.result.get(i));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			// The database work ran on this worker thread, so the list refresh is sent to the
			// handler as message 101.
			Message message = handler.obtainMessage();
			message.what = 101;
			handler.sendMessage(message);
		}
		
	}
	
	/**
	 * Handler() binds to the looper of the thread that creates the fragment; message 101 closes
	 * the dialog and reloads from the database without a new request.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				getDate();
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The login info is read again on each resume, so the permission check in list 3 uses the
		// current user type.
		loginUser_2 = LoginInfo.getLoginInfo(statusView.getContext());
		fromHomeSecond();
	}
	
	/**
	 * Finds the top row whose id equals homeSecondId, then selects it, scrolls to it and rebuilds
	 * lists 2 and 3 as a click would. The flag is cleared only when a match is found and adapter_1
	 * exists, so a preselection made before data loads is retried on the next getDate or onResume.
	 */
	void fromHomeSecond(){
		 // 如果为true 则是从首页跳过来 跳过来要特殊处理
		if(isHomeSecond){
			if(state_1 != null ){
				for(int i = 0 ; i < state_1.size() ; i++){
					if(state_1.get(i).id == homeSecondId){
						if(adapter_1 != null){
							olditem_1 = item_1;
							item_1 = i;
							item_2 = 0;
							olditem_2 = 0;
							adapter_1.notifyDataSetChanged();
							status_listview_lv_1.setSelection(i);
							if(state_2 != null && state_2.size() > 0){
								adapter_2 = new MyAdapter_2(statusView.getContext(), state_2, state_1.get(i).id);
								status_listview_lv_2.setAdapter(adapter_2);
								// The category may have no children, and then the third level is emptied.
								if(state_3 != null && state_3.size() > 0 && state_2_1.size() > 0){
									adapter_3 = new MyAdapter_3(statusView.getContext(), state_3, state_1.get(i).id, state_2_1.get(item_2).id);
									status_listview_lv_3.setAdapter(adapter_3);
								}else{
									adapter_3 = new MyAdapter_3();
									status_listview_lv_3.setAdapter(adapter_3);
								}
							}
							isHomeSecond = false;
						}
					}
				}
			}else{
				ShowToast.showToast(statusView.getContext(), "请稍候,数据加载中...");
			}
		}
	}
	
	// 一级
	private class MyAdapter_1 extends BaseAdapter{
		private Context context;
		private LayoutInflater listContainer;
		private List<StateTools_1> arr = new ArrayList<StateTools_1>();
		/**
		 * Keeps the given list itself, so the row count follows state_1 as loaded in getDate.
		 */
		MyAdapter_1(Context context,List<StateTools_1> state_1){
			this.context = context;
			listContainer = LayoutInflater.from(context);
			arr = state_1;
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
		
		/**
		 * Inflates a fresh row on every call without reusing convertView; only the row at item_1
		 * shows the marker image.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.home_second_listview_01_item, null);
			viewHolder.home_second_01_item_iv = (ImageView)convertView.findViewById(R.id.home_second_listview_01_item_iv);
			viewHolder.home_second_01_item_tv = (TextView)convertView.findViewById(R.id.home_second_listview_01_item_tv);
			convertView.setTag(viewHolder);
			
			if(item_1 == position){
				viewHolder.home_second_01_item_iv.setVisibility(View.VISIBLE);
				viewHolder.home_second_01_item_iv.setImageResource(R.drawable.home_second_item_01_bg);
			}else{
				viewHolder.home_second_01_item_iv.setVisibility(View.GONE);
			}
			viewHolder.home_second_01_item_tv.setText(arr.get(position).name);
			viewHolder.home_second_01_item_tv.setBackgroundColor(getResources().getColor(R.color.white));
			
			return convertView;
		}
	}
	
	// 二级
	private class MyAdapter_2 extends BaseAdapter{
		private Context context;
		private int item;
		private LayoutInflater listContainer;
		/**
		 * Clears state_2_1 so list 2, and any lookup by item_2, sees no children.
		 */
		MyAdapter_2(){
			state_2_1 = new ArrayList<StateTools_2>();
		}
		/**
		 * Filters the children whose parent_id1 equals the category id into state_2_1; e.g.
		 * parents [3, 5, 3] with id 3 give two rows in their original order.
		 */
		MyAdapter_2(Context context,List<StateTools_2> state_2,int id){
			item = id;
			this.context = context;
			listContainer = LayoutInflater.from(context);
			int size = state_2.size();
			state_2_1 = new ArrayList<StateTools_2>();
			for(int i = 0; i < size; i ++){
				if(state_2.get(i).parent_id1 == item){
					state_2_1.add(state_2.get(i));
				}
			}
		}
		@Override
		public int getCount() {
			return state_2_1.size();
		}
		@Override
		public Object getItem(int position) {
			return state_2_1.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_2 viewHolder_2 = new ViewHolder_2();
			convertView = listContainer.inflate(R.layout.sn_listview_item_2, null);
			viewHolder_2.sn_item_2_rl = (LinearLayout)convertView.findViewById(R.id.sn_item_2_rl);
			viewHolder_2.sn_item_2_iv = (ImageView)convertView.findViewById(R.id.sn_item_2_iv);
			viewHolder_2.sn_item_2_tv = (TextView)convertView.findViewById(R.id.sn_item_2_tv);
			convertView.setTag(viewHolder_2);
			
			// INVISIBLE rather than GONE keeps the marker's space, so the text stays aligned
			// across rows.
			if(item_2 == position){
				viewHolder_2.sn_item_2_iv.setVisibility(View.VISIBLE);
				viewHolder_2.sn_item_2_iv.setImageResource(R.drawable.item_02_bg);
			}else{
				viewHolder_2.sn_item_2_iv.setVisibility(View.INVISIBLE);
			}
			viewHolder_2.sn_item_2_tv.setText(state_2_1.get(position).name);
			viewHolder_2.sn_item_2_rl.setBackgroundColor(getResources().getColor(R.color.white_2));
			
			return convertView;
		}
	}
	
	// 三级
	private class MyAdapter_3 extends BaseAdapter{
		private Context context;
		private LayoutInflater listContainer;
		String key;
		/**
		 * Clears state_3_1 so list 3 is empty and its click handler has no rows to index.
		 */
		public MyAdapter_3(){
			state_3_1 = new ArrayList<StateTools_3>();
		}
		/**
		 * Keeps the leaf rows whose parent_id1 and parent_id2 both match; key is built as
		 * parentId1 + "+" + parentId2, e.g. "7+12" for 7 and 12.
		 */
		MyAdapter_3(Context context,List<StateTools_3> state_3,int parentId1,int parentId2){
			this.context = context;
			listContainer = LayoutInflater.from(context);
			int size = state_3.size();
			key = parentId1+"+"+parentId2;
			
			state_3_1 = new ArrayList<StateTools_3>();
			for(int i = 0; i < size; i ++){
				if(state_3.get(i).parent_id1 == parentId1 && state_3.get(i).parent_id2 == parentId2){
					state_3_1.add(state_3.get(i));
				}
			}
			System.out.println("@@@@    state_3_1.size="+state_3_1.size());
		}
		@Override
		public int getCount() {
			return state_3_1.size();
		}
		@Override
		public Object getItem(int position) {
			return state_3_1.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Unlike the other two adapters, this one reuses recycled rows and keeps the TextView
			// in the tag, so findViewById runs only for new rows.
			if(convertView == null){
				convertView = listContainer.inflate(R.layout.home_second_listview_02_item, null);
				tv = (TextView)convertView.findViewById(R.id.home_second_listview_02_item_tv);
				convertView.setTag(tv);
			}else{
				tv = (TextView)convertView.getTag();
			}
			tv.setText(state_3_1.get(position).name);
			// Rows alternate backgrounds by parity: positions 0, 2, 4 get the first drawable and
			// 1, 3, 5 the second.
			if(position%2 == 0){
				tv.setBackgroundResource(R.drawable.state_item_onclick_1);
			}else{
				tv.setBackgroundResource(R.drawable.state_item_onclick_2);
			}
			return convertView;
		}
	}
}
