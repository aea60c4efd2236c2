/*
 * Searches a local xUtils database by name and lists the matches as either StateTools_3 or
 * NutritionTools_3 rows, chosen by the "from" extra. The starting query arrives as the "select"
 * extra. Every edit of the search box reruns the query and replaces the list that the shared
 * adapter reads. Tapping a row opens a detail screen with that row attached. The value "status"
 * selects StateTools_3, a blue theme and StatusSecondActivity; any other value selects
 * NutritionTools_3, a green theme and NutritionSecondActivity.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.wl.nah.R;
import com.wl.nah.tools.NutritionTools_3;
import com.wl.nah.tools.StateTools_3;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.TopBarTitle.TopBarSetOnClickListent;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends Activity {  
	private EditText select_et;
	/**
	 * from decides which table, theme and detail screen apply; select holds the current search
	 * text.
	 */
	private String from,select;
	private TopBarTitle select_topBarTitle;
	private ListView select_listview;
	private MyAdapter_3 adapter;
	private DbUtils db;
	/**
	 * Only the list that matches from is filled. The adapter and the click handler both index into
	 * it by position.
	 */
	private List<StateTools_3> state_3_1 = new ArrayList<StateTools_3>();
	private List<NutritionTools_3> nutrition_3 = new ArrayList<NutritionTools_3>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		select = intent.getStringExtra("select");
		// Transactions are allowed and SQL debug output is turned on for this database handle.
		db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		init();
	}
	@SuppressLint("NewApi")
	void init(){
		select_et=(EditText) findViewById(R.id.select_et);
		select_topBarTitle=(TopBarTitle) findViewById(R.id.select_topBarTitle);
		select_listview=(ListView) findViewById(R.id.select_listview);
		// The text is set before the watcher is added, so it does not start a search before the
		// adapter exists.
		select_et.setText(select);
		if(from.equals("status")){
			select_topBarTitle.setBackgroundColor(getResources().getColor(R.color.blue));
			select_et.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_ic), null, null, null);
		}else{
			select_topBarTitle.setBackgroundColor(getResources().getColor(R.color.green));
			select_et.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_g), null, null, null);
		}
		select_topBarTitle.setTopBarSetOnClickListent(new TopBarSetOnClickListent() {
			@Override
			public void setRightBack() {
			}
			@Override
			public void setLeftBack() {
				finish();
			}
		});
		select_topBarTitle.setLeft(true);
		select_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is wrapped in % for a LIKE match. Typing "ap", for example,
				// queries name like "%ap%", which matches any name containing "ap".
				select = select_et.getText().toString().trim();				
				try {
					if(from.equals("status")){
						state_3_1=db.findAll(Selector.from(StateTools_3.class).where("name", "like", "%"+select+"%"));
					}else{
						nutrition_3=db.findAll(Selector.from(NutritionTools_3.class).where("name", "like", "%"+select+"%"));
					}
					// The adapter reads the list fields on every call, so reassigning them and
					// then notifying is enough to refresh the list.
					adapter.notifyDataSetChanged();
				} catch (DbException e) {
					// A database error skips the notify, so both the list field and the display
					// keep their previous contents.
					e.printStackTrace();
				}
			}
		});
		try {
			if(from.equals("status")){
				state_3_1=db.findAll(Selector.from(StateTools_3.class).where("name", "like", "%"+select+"%"));
				adapter = new MyAdapter_3(this);
			}else{
				nutrition_3=db.findAll(Selector.from(NutritionTools_3.class).where("name", "like", "%"+select+"%"));
				adapter = new MyAdapter_3(this);
			}
			select_listview.setAdapter(adapter);
		} catch (DbException e) {
			e.printStackTrace();
		}
		select_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				if(from.equals("status")){
					intent = new Intent(SelectActivity.this,StatusSecondActivity.class);
					Bundle bundle = new Bundle();
					// position indexes the list as it was last loaded, which is the list the
					// adapter is showing.
					bundle.putSerializable("StateTools_3", state_3_1.get(position));
					intent.putExtras(bundle);
				}else{
					intent = new Intent(SelectActivity.this,NutritionSecondActivity.class);	
					Bundle bundle = new Bundle();
					bundle.putSerializable("NutritionTools_3", nutrition_3.get(position));
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});
	}
	/**
	 * Adapter over whichever list from selects. It holds no copy of the data and reads the outer
	 * fields directly.
	 */
	private class MyAdapter_3 extends BaseAdapter{
		private LayoutInflater listContainer;
		private Context context;			
		MyAdapter_3(Context context)
		{
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return from.equals("status")?state_3_1.size():nutrition_3.size();
		}
		@Override
		public Object getItem(int position) {
			return from.equals("status")?state_3_1.get(position):nutrition_3.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// The TextView is stored as the row's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.home_second_listview_02_item, null);
				tv = (TextView) convertView.findViewById(R.id.home_second_listview_02_item_tv);
				convertView.setTag(tv);
			}else {
				tv = (TextView) convertView.getTag();
			}
			if(from.equals("status")){
				tv.setText(state_3_1.get(position).name);
				// Even positions get the _1 background and odd positions get _2; rows 0, 1, 2 get
				// _1, _2, _1, which gives alternating stripes.
				if(position%2==0){
					tv.setBackgroundResource(R.drawable.state_item_onclick_1);
				}else{
					tv.setBackgroundResource(R.drawable.state_item_onclick_2);
				}
			}else{
				tv.setText(nutrition_3.get(position).name);
				if(position%2==0){
					tv.setBackgroundResource(R.drawable.nutrition_item_onclick_1);
				}else{
					tv.setBackgroundResource(R.drawable.nutrition_item_onclick_2);
				}
			}
			return convertView;
		}}}
