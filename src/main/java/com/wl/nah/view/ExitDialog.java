/*
 * Asks the user to confirm or cancel in a titleless dialog and hands the choice to a
 * DialogBtnSetOnClickListent. onCreate looks up both buttons, the title view and the container,
 * widens the container and makes this dialog their click handler. onClick maps each button id to
 * one callback. Neither branch dismisses the dialog, so closing it is left to the listener.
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
public class ExitDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private TextView exit_cancel_iv,exit_true_iv,exit_dialgo_title;
	private LinearLayout dialog_exit_ll;
	private DialogBtnSetOnClickListent dialogBtnSetOnClickListent;
	public ExitDialog(Context context) {
		super(context);
		this.context=context;
	}
	public interface DialogBtnSetOnClickListent{
		public void setCancelBack();	
		public void setTrueBack();	
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		exit_cancel_iv=(TextView) findViewById(R.id.exit_cancel_iv);
		exit_true_iv=(TextView) findViewById(R.id.exit_true_iv);
		exit_dialgo_title =(TextView)findViewById(R.id.exit_dialgo_title);
		dialog_exit_ll =(LinearLayout)findViewById(R.id.dialog_exit_ll);
		// Container width is three quarters of Screen.Width, e.g. 1080 - 270 = 810.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Screen.Width(context)-(Screen.Width(context)/4), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog_exit_ll.setLayoutParams(layout);
		exit_cancel_iv.setOnClickListener(this);
		exit_true_iv.setOnClickListener(this);
		
	}
	public void setDialogBtnSetOnClickListent(DialogBtnSetOnClickListent dialogBtnSetOnClickListent){
		// Null is ignored, keeping any listener already set.
		if(dialogBtnSetOnClickListent!=null){
			this.dialogBtnSetOnClickListent= dialogBtnSetOnClickListent;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.exit_cancel_iv:		
			dialogBtnSetOnClickListent.setCancelBack();
			
			break;
		case R.id.exit_true_iv:
			dialogBtnSetOnClickListent.setTrueBack();
			break;
		
		}
	}
	/**
	 * Overloads Dialog.setTitle(CharSequence). A String argument selects this version, which
	 * writes the layout's own title view and so needs onCreate to have run.
	 */
	public void setTitle(String Title){
		exit_dialgo_title.setText(Title);
	}
}
