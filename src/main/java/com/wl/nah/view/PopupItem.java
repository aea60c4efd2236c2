package com.wl.nah.view;

import android.content.Context;

/**
 * One row of the Popup list: the title it shows.
 */
public class PopupItem
{
	public CharSequence mTitle;

	public PopupItem(Context context, CharSequence title)
	{
		this.mTitle = title;
	}
}
