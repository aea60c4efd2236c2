/*
 * Offers a choice between camera and album in a titleless dialog, reporting the pick through a
 * CameraDialogInterface given to setCameraDialogInterface. onCreate inflates the layout, sizes the
 * album row in init and makes this dialog the click handler for both rows; each click closes the
 * dialog.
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

public class CameraDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private TextView dialog_album_tv,dialog_camera_tv;
	private CameraDialogInterface cameraDialogInterface;
	
	public CameraDialog(Context context) {
		super(context);
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_camera);
		init();
		
		dialog_camera_tv.setOnClickListener(this);
		dialog_album_tv.setOnClickListener(this);
	}
	void init(){
		dialog_album_tv=(TextView)findViewById(R.id.dialog_album_tv);
		dialog_camera_tv=(TextView)findViewById(R.id.dialog_camera_tv);
		
		 // Width is Screen.Width minus 80, e.g. 1080 gives 1000.
		 LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Screen.Width(context)-80, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		dialog_album_tv.setLayoutParams(layout);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The camera callback runs before dismiss, while the album branch dismisses first; both
		// close the dialog.
		case R.id.dialog_camera_tv:
			cameraDialogInterface.cameraCallBack();
			this.dismiss();
			
			break;
		case R.id.dialog_album_tv:
			 this.dismiss();
			cameraDialogInterface.albumCallBack();
			break;
		}
	}
	
	public interface CameraDialogInterface{
		public void cameraCallBack();
		public void albumCallBack();
	}
	public void setCameraDialogInterface(CameraDialogInterface cameraDialogInterface){
		// A null argument is ignored, so the earlier listener stays.
		if(cameraDialogInterface!=null){
			this.cameraDialogInterface=cameraDialogInterface;
		}
		
	}
}
