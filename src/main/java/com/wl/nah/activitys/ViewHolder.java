/*
 * Caches one list row's image view and text view for reuse.
 */
package com.wl.nah.activitys;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public ImageView home_second_01_item_iv;
	public TextView home_second_01_item_tv;
}
