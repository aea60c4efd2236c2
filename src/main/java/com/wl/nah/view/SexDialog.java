/*
 * Lets the user pick man or woman in a titleless dialog and reports the pick through a
 * SexDialogOnClickListent. onCreate looks up both options and the title container, sizes the
 * container and makes this dialog their click handler. onClick maps the clicked id to manOnClick
 * or wonenOnClick, and neither branch closes the dialog.
 */
package com.wl.nah.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wl.nah.R;
import com.wl.nah.tools.Screen;

public class SexDialog extends Dialog implements View.OnClickListener{

	Context context;
	TextView sex_man,sex_women;

	LinearLayout sex_title_ll;
	SexDialogOnClickListent sexDialogOnClickListent;

	public SexDialog(Context context) {
		super(context);
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sex);

		sex_man=(TextView)findViewById(R.id.sex_man);

		sex_women=(TextView)findViewById(R.id.sex_women);
		sex_title_ll=(LinearLayout)findViewById(R.id.sex_title_ll);
		// Container width is Screen.Width minus 80, e.g. 1080 gives 1000.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Screen.Width(context)-80, LinearLayout.LayoutParams.WRAP_CONTENT);

		sex_title_ll .setLayoutParams(layout);
		sex_man.setOnClickListener(this);
		sex_women.setOnClickListener(this);
	}
	public 	interface SexDialogOnClickListent{ 
		public void manOnClick();
		public void wonenOnClick();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.sex_man:
			sexDialogOnClickListent.manOnClick();
			break;
		case R.id.sex_women:
			sexDialogOnClickListent.wonenOnClick();
			break;
		}
	}
	public void setSexDialogOnClickListent(SexDialogOnClickListent sexDialogOnClickListent){
		// Null is ignored, so an earlier listener is kept.
		if(sexDialogOnClickListent!=null){
			this.sexDialogOnClickListent=sexDialogOnClickListent;
		}

	}

}
