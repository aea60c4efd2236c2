/*
 * Holds one popup row's text and icon views, stored as the row's tag.
 */
package com.wl.nah.view;

import android.widget.ImageView;
import android.widget.TextView;

class PopupViewHolder
{
  public TextView textView;
  public ImageView imageView;
}
