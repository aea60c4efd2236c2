/*
 * Caches a topic list row's image, subject and time views.
 */
package com.wl.nah.activitys;

import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder {
	ImageView topic_listview_item_iv;
	TextView topic_listview_item_topic;
	TextView topic_listview_item_time;
}
