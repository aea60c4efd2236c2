/*
 * Runs a password reset in two steps: first asking the server for a verification code for an
 * 11-character phone number, then posting the new password. A "200" reply to the code request does
 * four things. It starts a 60-second countdown that locks the code button, starts TimeService,
 * shows a validity toast, and stores the returned code through LoginInfo.setCode. The reset step
 * validates the fields in a fixed order, including comparing the typed code with that stored one,
 * then posts the MD5 of the new password. On a "200" result the phone and hashed password are
 * saved via LoginInfo.setLoginInfo and the screen closes.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.service.TimeService;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.HttpxUtils.HttpCallBack;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.MD5;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.WLUrl;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.TopBarTitle.TopBarSetOnClickListent;

public class ForgetPwdActivity extends Activity implements OnClickListener {
	
	//找回密码界面*******
	private TextView forget_btn;
	private EditText forget_userTel;//电话号码
	private EditText forget_verifily;//验证码
	private EditText forget_password_new;//新密码
	private EditText forget_password_again;//确认密码
	private TextView forget_verifily_code;//获取验证码
	/**
	 * Created once in init and reused for every code request, then cancelled in onDestroy.
	 */
	private TimeCountforget time;
	private ProgressDialog progressDialog;
	private TopBarTitle forget_topBarTitle;
	private LoginUser_2 loginUser_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消标题栏
		setContentView(R.layout.activity_forget_pwd);
		
		init();
	}
	
	void init(){
		forget_btn = (TextView) findViewById(R.id.forget_btn);
		forget_userTel = (EditText) findViewById(R.id.forget_userTel);//手机号码
		forget_verifily = (EditText) findViewById(R.id.forget_verifily);//验证码
		forget_password_new = (EditText) findViewById(R.id.forget_password_new);//新密码
		forget_password_again = (EditText) findViewById(R.id.forget_password_again);//确认密码
		forget_verifily_code = (TextView) findViewById(R.id.forget_verifily_code);//获取验证码
		forget_topBarTitle = (TopBarTitle) findViewById(R.id.forget_topBarTitle);
		forget_topBarTitle.setTopBarSetOnClickListent(new TopBarSetOnClickListent() {
			
			@Override
			public void setRightBack() {
				
			}
			
			@Override
			public void setLeftBack() {
				ForgetPwdActivity.this.finish();
			}
		});
		forget_topBarTitle.setLeft(true);
		
		// 60000 ms in total with 1000 ms ticks, so the button label counts down roughly one second
		// per tick until onFinish.
		time = new TimeCountforget(60000, 1000);
		
		forget_userTel.requestFocus();//获取焦点
		
		forget_verifily_code.setOnClickListener(this);
		forget_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_verifily_code://获取验证码
			if (NetCheck.isCheck(ForgetPwdActivity.this)) {
				final String userTel_code = forget_userTel.getText().toString().trim();
				// Only the length is tested: any 11-character input passes, and a 10-character one
				// shows the wrong-number toast without sending a request.
				if (userTel_code.length() == 11) {
					
					progressDialog = new ProgressDialog(ForgetPwdActivity.this);
					progressDialog.setMessage("请稍候...");
					progressDialog.show();
					//向服务器发送获取验证码的请求
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("userTel", userTel_code);
					requestParams.addBodyParameter("forget", "true");
					HttpxUtils httpxUtils = new HttpxUtils(this);
					httpxUtils.httpPost(requestParams, WLUrl.VERIFILY_URL);
					httpxUtils.setHttpCallBack(new HttpCallBack() {
						
						@Override
						public void callSuccessBack(String string) {
							progressDialog.dismiss();
							// The button cannot be clicked while the countdown runs, so
							// time.start() is not re-entered until onFinish re-enables it.
							if (jsonUtil.getCode(string).code.equals("200")) {
								time.start();
								Intent serviceTime = new Intent(ForgetPwdActivity.this,TimeService.class);
								startService(serviceTime);
								ShowToast.showToast(ForgetPwdActivity.this, "验证码15分钟内有效");
								// This stored result is what the reset step later compares the
								// typed code against, before any reset request is sent.
								LoginInfo.setCode(ForgetPwdActivity.this, jsonUtil.getCode(string).result);
							}else{
								ShowToast.showToast(ForgetPwdActivity.this, jsonUtil.getCode(string).msg);
							}
						}
						
						@Override
						public void callFailureBack() {
							progressDialog.dismiss();
							ShowToast.showToast(ForgetPwdActivity.this, "连接服务器失败，请重试");
						}
					});
					
				}else {
					ShowToast.showToast(ForgetPwdActivity.this, "电话号码不正确");
				}
			} else {
				ShowToast.showToast(ForgetPwdActivity.this, "当前网络不可用");
			}
			break;
		case R.id.forget_btn://修改密码
			
			final String userTel = forget_userTel.getText().toString().trim();
			String password_new = forget_password_new.getText().toString().trim();
			String verifily = forget_verifily.getText().toString().trim();
			String password_again = forget_password_again.getText().toString().trim();
			System.out.println("@@@@    getCode");
			if (NetCheck.isCheck(ForgetPwdActivity.this)) {
				// Checks run in order and only the first failing one is reported. For example,
				// with an 11-character phone and both passwords "abc12", the length test fails (5
				// < 6) and shows the too-simple toast, so the code is never compared.
				if (userTel ==null || userTel.equals("")) {
					ShowToast.showToast(ForgetPwdActivity.this, "电话号码为空");
				}else {
					if (userTel.length() == 11) {
						// The equality test comes before the length test, so two different short
						// passwords report the mismatch rather than the length.
						if (password_new.equals(password_again)) {
							if (password_new.length() >= 6) {
								if (verifily.equals(LoginInfo.getCode(ForgetPwdActivity.this))) {
									
									progressDialog = new ProgressDialog(ForgetPwdActivity.this);
									progressDialog.setMessage("请稍候...");
									progressDialog.show();
									
									RequestParams requestParams = new RequestParams();
									requestParams.addBodyParameter("userTel", userTel);
									// The server receives the MD5 of the trimmed password, and the
									// same hash is what gets saved locally on success.
									requestParams.addBodyParameter("password", MD5.md5(password_new));
									requestParams.addBodyParameter("verifily", verifily);
									HttpxUtils httpxUtils = new HttpxUtils(this);
									httpxUtils.httpPost(requestParams, WLUrl.FORGET_URL);
									httpxUtils.setHttpCallBack(new HttpCallBack() {
										
										@Override
										public void callSuccessBack(String string) {
											progressDialog.dismiss();
											ShowToast.showToast(ForgetPwdActivity.this, jsonUtil.getResult(string).msg);	
									
											// The user object is built on every success callback,
											// but it is stored only when the code is "200".
											loginUser_2 = new LoginUser_2();
											loginUser_2.setUserTel(userTel);
											loginUser_2.setPasswrod(MD5.md5(password_new));
											
											if (jsonUtil.getResult(string).code.equals("200")) {
												
												LoginInfo.setLoginInfo(ForgetPwdActivity.this,loginUser_2);
												ForgetPwdActivity.this.finish();
											}
										}
										
										@Override
										public void callFailureBack() {
											progressDialog.dismiss();
										}
									});
									
								}else {
									ShowToast.showToast(ForgetPwdActivity.this, "验证码不正确");
								}
							}else {
								ShowToast.showToast(ForgetPwdActivity.this, "密码太简单");
							}
						}else {
							ShowToast.showToast(ForgetPwdActivity.this, "密码不一致");
						}
					}else {
						ShowToast.showToast(ForgetPwdActivity.this, "电话号码错误");
					}
				}
				
			} else {
				ShowToast.showToast(ForgetPwdActivity.this, "当前网络不可用");
			}

			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching this activity's views after it is
		// destroyed.
		time.cancel();
	}

	//获取验证的时间
	private class TimeCountforget extends CountDownTimer{

		/**
		 * millisInFuture is the whole countdown and countDownInterval the gap between onTick
		 * calls, both in milliseconds.
		 */
		public TimeCountforget(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// When the countdown ends, the label, clickability and normal background are restored
			// so a new code can be requested.
			forget_verifily_code.setText("获取验证码");
			forget_verifily_code.setClickable(true);
			forget_verifily_code.setBackgroundResource(R.drawable.btn_bg_g_normal);
		
		}

		@Override
		public void onTick(long millisUntilFinished) {
		
			forget_verifily_code.setClickable(false);
			// Integer division shows whole seconds, e.g. 45300 ms left displays "45秒重新发送".
			forget_verifily_code.setText(millisUntilFinished / 1000+"秒重新发送");
			
			forget_verifily_code.setBackgroundResource(R.drawable.btn_bg_gary);
		
			
		}
	}

}
