package com.wl.nah.tools;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.wl.nah.R;

/**
 * Loads a picture from a URL into an ImageView. kind 1 = head picture (default userhead_defulse),
 * 2 = topic picture (default topic_defulse).
 */
public class XutilsImageLoader {

	private BitmapUtils bitmapUtils;

	public XutilsImageLoader(Context context, int kind) {
		bitmapUtils = new BitmapUtils(context);
		int defaultImage = kind == 2 ? R.drawable.topic_defulse : R.drawable.userhead_defulse;
		bitmapUtils.configDefaultLoadingImage(defaultImage);
		bitmapUtils.configDefaultLoadFailedImage(defaultImage);
	}

	public void display(ImageView imageView, String url) {
		bitmapUtils.display(imageView, url);
	}
}
