/*
 * Shows a year picker: a WheelView listing years from 1960 to the year before the current one,
 * with cancel and confirm text views. onCreate fills the shared years array and wires the views.
 * Each wheel change stores the index in yearItem and the year in yearlast, which callers read
 * through the getters. Both button clicks go unchanged to the listener passed to the constructor.
 */
package com.wl.nah.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wl.nah.R;
import com.wl.nah.tools.Screen;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("NewApi")
public class BirthDayDialgo extends BaseDialog implements View.OnClickListener, OnWheelChangedListener{
	
	public String editdialog_edit=null;
	
	private WheelView mViewyear;
	BirthDayDialgoListener birthDayDialgoListener;
	/**
	 * Static, so every instance shares it; each onCreate replaces it with a fresh array.
	 */
	public static Integer[] years;
	
	public int yearItem ;
	public int yearlast ;

	public int getyearItem() {
		return yearItem;
	}

	public void setyearItem(int yearItem) {
		this.yearItem = yearItem;
	}

	public int getyearlast() {
		return yearlast;
	}

	public void setyearlast(int yearlast) {
		this.yearlast = yearlast;
	}

	TextView birthday_cancel_iv,birthday_true_iv,birthday_title_ll;

	public BirthDayDialgo(Context context) {
		super(context);
	}
	public BirthDayDialgo(Context context,BirthDayDialgoListener birthDayDialgoListener) {
		super(context);
		this.birthDayDialgoListener=birthDayDialgoListener;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_birthday_select);

		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int newyear = t.year;
		// For a current year Y there are Y - 1960 entries, 1960 through Y - 1, so the current year
		// itself is not listed.
		int pyear = newyear- 1960;

		years = new Integer[pyear];
		for (int pageItem = 0; pageItem < pyear; pageItem++)
		{
			years[pageItem] = 1960 + pageItem;
		}

		mViewyear=(WheelView) findViewById(R.id.dialog_wv_birthday);

		birthday_cancel_iv =(TextView)findViewById(R.id.birthday_cancel_iv);

		birthday_true_iv =(TextView)findViewById(R.id.birthday_true_iv);
		birthday_title_ll=(TextView) findViewById(R.id.birthday_title_ll);
		// Width is three quarters of Screen.Width: 1080 gives 1080 - 270 = 810.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Screen.Width(context)-(Screen.Width(context)/4), LinearLayout.LayoutParams.WRAP_CONTENT);

		birthday_title_ll .setLayoutParams(layout);
		birthday_cancel_iv.setOnClickListener(this);
		birthday_true_iv.setOnClickListener(this);
		mViewyear.addChangingListener(this);
		mViewyear.setViewAdapter(
				new ArrayWheelAdapter<Integer>(context, years) );

		mViewyear. setVisibleItems(7);
		// Seeds both fields from the wheel's starting index, so the getters hold a valid year even
		// if the user never scrolls.
		yearlast = years[ mViewyear.getCurrentItem()];
		yearItem =  mViewyear.getCurrentItem();

	}
	public void setCurrentItem(int year){
		// mViewyear is assigned only in onCreate, so this needs the dialog to have been created.
		// The index is the year minus 1960, e.g. 1990 selects index 30.
		mViewyear.setCurrentItem(year - 1960);
		
	}

	public interface BirthDayDialgoListener{
		public void onClick(View v);

	}
	@Override
	public void onClick(View v) {
		// Cancel and confirm both land here; the listener tells them apart by the view's id.
		birthDayDialgoListener.onClick(v);


	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue){
		if (wheel == mViewyear)
		{
			// Reads the wheel's current item rather than newValue, keeping index and year taken
			// from the same source.
			yearlast = years[mViewyear.getCurrentItem()];
			yearItem = mViewyear.getCurrentItem();
		}

	}
}
