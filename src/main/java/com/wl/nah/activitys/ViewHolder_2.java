/*
 * Caches one row's image, text and linear layout views for reuse.
 */
package com.wl.nah.activitys;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder_2 {
	ImageView sn_item_2_iv;
	TextView sn_item_2_tv;
	LinearLayout sn_item_2_rl;
}
