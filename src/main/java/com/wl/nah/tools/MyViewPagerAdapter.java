package com.wl.nah.tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.wl.nah.activitys.MyFragment;

import java.util.ArrayList;

public class MyViewPagerAdapter extends FragmentPagerAdapter{

	public MyViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	ArrayList<MyFragment> pagerItemList_01;
	public MyViewPagerAdapter(FragmentManager fm,ArrayList<MyFragment> pagerItemList) {
		super(fm);
		pagerItemList_01=pagerItemList;
	}

	@Override
	public int getCount() {
		return pagerItemList_01.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if(position<pagerItemList_01.size()){
			fragment=pagerItemList_01.get(position);
		}else {
			fragment=pagerItemList_01.get(0);
		}
		return fragment;
	}
	
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
