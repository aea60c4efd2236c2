/*
 * Collects feedback text and posts it as the "content" body parameter to WLUrl.ADVICE_URL, showing
 * a progress dialog while the request runs. onTouch swaps the save button between pressed and
 * normal backgrounds, then lets the click reach onClick. A success callback toasts the server's
 * message and closes the screen only when the parsed code is "200". A failure callback only
 * dismisses the dialog.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.HttpxUtils.HttpCallBack;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.WLUrl;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.TopBarTitle.TopBarSetOnClickListent;

public class AdviceActivity extends Activity implements OnClickListener, OnTouchListener{
	
	//提交意见反馈
	private TextView advice_save_tv;
	private EditText advice_ed;
	ProgressDialog progressDialog;
	private TopBarTitle mine_second_advice_topBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消标题栏
		setContentView(R.layout.activity_mine_second_advice);
		
		advice_save_tv = (TextView) findViewById(R.id.advice_save_tv);
		advice_ed = (EditText) findViewById(R.id.advice_ed);
		
		advice_save_tv.setOnClickListener(this);
		advice_save_tv.setOnTouchListener(this);
		
		mine_second_advice_topBarTitle = (TopBarTitle) findViewById(R.id.mine_second_advice_topBarTitle);
		mine_second_advice_topBarTitle.setTopBarSetOnClickListent(new TopBarSetOnClickListent() {
			
			@Override
			public void setRightBack() {
				
				
			}
			
			@Override
			public void setLeftBack() {
				AdviceActivity.this.finish();
				
			}
		});
		mine_second_advice_topBarTitle.setLeft(true);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN shows the pressed drawable, and UP or CANCEL restores the normal one. CANCEL covers
		// the finger sliding off or the gesture being taken over, which would otherwise leave the
		// button looking pressed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.userinfo_name_save_down);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.userinfo_name_save_normal);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundResource(R.drawable.userinfo_name_save_normal);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs and
		// onClick fires. Returning true would swallow the tap.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advice_save_tv:
			
			// A new dialog is made for each tap and stored in the field, and the callbacks dismiss
			// whichever dialog the field holds when they run.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			progressDialog.show();
			
			// Text is trimmed, and it is sent as is even when empty, because no length check is
			// made here.
			String content = advice_ed.getText().toString().trim();
			
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("content", content);
			HttpxUtils httpxUtils = new HttpxUtils(this);
			httpxUtils.httpPost(requestParams, WLUrl.ADVICE_URL);
			httpxUtils.setHttpCallBack(new HttpCallBack() {
				
				@Override
				public void callSuccessBack(String string) {
					progressDialog.dismiss();
					ShowToast.showToast(AdviceActivity.this, jsonUtil.getResult(string).msg);
					// Any code other than "200" keeps the activity open with the typed text, so
					// the user can retry after reading the toasted message.
					if (jsonUtil.getResult(string).code.equals("200")) {
						AdviceActivity.this.finish();
					}
				}
				
				@Override
				public void callFailureBack() {
					progressDialog.dismiss();
				}
			});
			break;

		default:
			break;
		}
		
	}

}
