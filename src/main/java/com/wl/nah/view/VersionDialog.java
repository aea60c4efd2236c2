/*
 * A dialog that shows a title, a description and a time, and forwards clicks on its two buttons to
 * a caller-supplied listener. onCreate inflates the layout, looks up the views through init, sizes
 * the title and attaches this dialog as click handler for both buttons. The caller registers a
 * VersionDialogInterface and fills the texts with setText once the dialog has been created.
 */
package com.wl.nah.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wl.nah.R;
import com.wl.nah.tools.Screen;

@SuppressLint("NewApi")
public class VersionDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private TextView dialog_version_title_tv;
	private TextView dialog_version_description_tv;
	private TextView dialog_version_time_tv;
	private TextView dialog_version_time_cancel_iv;
	private TextView dialog_version_time_true_iv;
	private VersionDialogInterface versionDialogInterface;
	
	public VersionDialog(Context context) {
		super(context);
		this.context = context;
	}
	public VersionDialog(Context context,int themeResId) {
		super(context,themeResId);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_version);
		// findViewById only finds views after setContentView has inflated the layout.
		init();
		// The title is three quarters of Screen.Width, with integer division, so a width of 1080
		// gives 1080 - 270 = 810.
		dialog_version_title_tv.setLayoutParams(new LinearLayout.LayoutParams(Screen.Width(context)-Screen.Width(context)/4,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog_version_description_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog_version_time_cancel_iv.setOnClickListener(this);
		dialog_version_time_true_iv.setOnClickListener(this);
	}
	void init(){
		dialog_version_title_tv = (TextView) findViewById(R.id.dialog_version_title_tv);
		dialog_version_description_tv = (TextView) findViewById(R.id.dialog_version_description_tv);
		
		dialog_version_time_tv = (TextView) findViewById(R.id.dialog_version_time_tv);
		dialog_version_time_cancel_iv = (TextView) findViewById(R.id.dialog_version_time_cancel_iv);
		dialog_version_time_true_iv = (TextView) findViewById(R.id.dialog_version_time_true_iv);
		
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this handler, so the listener tells them apart by the passed view's
		// id.
		versionDialogInterface.setOnClick(v);
	}
	public interface VersionDialogInterface{
		void setOnClick(View v);
	}
	public void setVersionDialogInterface(VersionDialogInterface versionDialogInterface) {
		// A null argument is ignored and any earlier listener is kept.
		if (versionDialogInterface!=null) {
			this.versionDialogInterface = versionDialogInterface;
		}
	}
	/**
	 * The views are looked up in onCreate, so call this only after the dialog has been created,
	 * for example after show().
	 */
	public void setText(String Title,String Description,String Time) {
		dialog_version_title_tv.setText(Title);
		dialog_version_description_tv.setText(Description);
		dialog_version_time_tv.setText(Time);
	}
}
