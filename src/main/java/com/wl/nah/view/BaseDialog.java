package com.wl.nah.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog that keeps the Context it was made with, for subclasses that size themselves by the
 * screen.
 */
public class BaseDialog extends Dialog {
	protected Context context;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}
}
