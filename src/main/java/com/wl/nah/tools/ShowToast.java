/*
 * Shows a short toast with the given text in one call.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {
	
	public static void  showToast(Context context,String title){
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}
}
