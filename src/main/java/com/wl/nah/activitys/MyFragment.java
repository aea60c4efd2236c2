/*
 * Shows one page of a pager, displaying image y1 to y4 according to the "number" argument that
 * newInstance stores. The fourth image is clickable: it opens SplashActivity and finishes the host
 * activity.
 */
package com.wl.nah.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wl.nah.R;

public class MyFragment extends Fragment {
	private ImageView imageView;
	private View view;
	/**
	 * The number is kept in the arguments bundle so it survives the fragment being recreated by
	 * the system.
	 */
	public static MyFragment newInstance(int number){
		MyFragment adatperFragment = new MyFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("number", number);
		adatperFragment.setArguments(bundle);
		return adatperFragment;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pager_item, null);
        return view;        
     }	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageView = (ImageView)view.findViewById(R.id.imageview);
		// Numbers outside 1 to 4 leave the image view as the layout defines it, with no click
		// handler.
		switch (getArguments().getInt("number")) {
		case 1:
			imageView.setImageResource(R.drawable.y1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.y2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.y3);
			break;
		case 4:
			imageView.setImageResource(R.drawable.y4);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(view.getContext(), SplashActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
			
			break;

		default:
			break;
		}
	}
}
