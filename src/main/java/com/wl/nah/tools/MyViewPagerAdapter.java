/*
 * Serves pages to a FragmentPagerAdapter from a list of MyFragment given at construction; the page
 * count is the list size.
 */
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
	ArrayList<MyFragment> pagerItemList;
	public MyViewPagerAdapter(FragmentManager fm,ArrayList<MyFragment> pagerItemList) {
		super(fm);
		this.pagerItemList=pagerItemList;
	}

	@Override
	public int getCount() {
		return pagerItemList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// A position past the end returns the first fragment; for example, position 4 in a 3-item
		// list gives item 0.
		if(position<pagerItemList.size()){
			fragment=pagerItemList.get(position);
		}else {
			fragment=pagerItemList.get(0);
		}
		return fragment;
	}
	
	
	/**
	 * The default behaviour reports every page as unchanged, so notifyDataSetChanged does not
	 * rebuild existing pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
