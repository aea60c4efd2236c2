/*
 * Shows a fixed contact screen inside the app's top bar, whose left button closes the activity.
 * The three text views are looked up from the layout, and their content comes from the layout
 * itself.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.wl.nah.R;
import com.wl.nah.view.TopBarTitle;

public class TelUsActivity extends Activity {
	private TopBarTitle mine_second_telus_topBarTitle;
	private TextView telus_tel_tv,telus_tel2_tv,telus_email_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_second_telus);
		mine_second_telus_topBarTitle = (TopBarTitle) findViewById(R.id.mine_second_telus_topBarTitle);
		telus_tel_tv=(TextView) findViewById(R.id.telus_tel_tv);
		telus_tel2_tv=(TextView) findViewById(R.id.telus_tel2_tv);
		telus_email_tv=(TextView) findViewById(R.id.telus_email_tv);
		mine_second_telus_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

			// The right-hand action does nothing, and only the left button is switched on below.
			@Override
			public void setRightBack() {
			}

			@Override
			public void setLeftBack() {
				TelUsActivity.this.finish();
			}
		});
		// Turns on the left button, which calls setLeftBack and finishes the activity.
		mine_second_telus_topBarTitle.setLeft(true);
	}
}
