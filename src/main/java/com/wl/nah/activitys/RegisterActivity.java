/*
 * Registers a new user with a phone number, a verification code and a password. The code button
 * posts the number to the verification endpoint. On code "200" it starts TimeCountRegister, which
 * locks that button for 60 seconds, starts TimeService and saves the server-returned code with
 * LoginInfo.setCode. The register button validates the fields locally, including comparing the
 * typed code with that saved code. It then posts the number, the MD5-hashed password and the code.
 * On "200" it stores the credentials through LoginInfo.setLoginInfo and closes the activity.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.service.TimeService;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.MD5;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.TopBarTitle;

@SuppressLint("NewApi")
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText register_password_new, register_verifily,
			register_userTel, register_password_again;
	private TextView register_verifily_code, register_btn;
	/**
	 * One timer, created in init and restarted on each successful code request; cancelled in
	 * onDestroy.
	 */
	private TimeCountRegister time;
	/**
	 * Replaced on each request; a callback dismisses whichever dialog is current.
	 */
	private ProgressDialog progressDialog;
	private LoginUser_2 loginUser_2;
	private TopBarTitle register_topBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_register);
		init();
	}

	void init() {
		register_btn = (TextView) findViewById(R.id.register_btn);
		register_userTel = (EditText) findViewById(R.id.register_userTel);
		register_verifily = (EditText) findViewById(R.id.register_verifily);
		register_password_new = (EditText) findViewById(R.id.register_password_new);
		register_password_again = (EditText) findViewById(R.id.register_password_again);
		register_verifily_code = (TextView) this
				.findViewById(R.id.register_verifily_code);
		register_topBarTitle = (TopBarTitle) this
				.findViewById(R.id.register_topBarTitle);
		register_topBarTitle
				.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

					@Override
					public void setRightBack() {
					}

					@Override
					public void setLeftBack() {
						finish();
					}
				});
		register_topBarTitle.setLeft(true);

		// 60000 ms in total with 1000 ms ticks, so the label counts down in whole seconds.
		time = new TimeCountRegister(60000, 1000);
		register_userTel.requestFocus();

		register_verifily_code.setOnClickListener(this);
		register_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_verifily_code:// 获取验证码
			if (NetCheck.isCheck(this)) {
				final String userTel_code = register_userTel.getText()
						.toString().trim();
				// Only the length is checked, so any 11 characters pass and 10 or 12 get the
				// invalid-number toast.
				if (userTel_code.length() == 11) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("请稍候...");
					progressDialog.show();
					RequestParams params = new RequestParams();
					params.addBodyParameter("userTel", userTel_code);
					HttpxUtils httpxUtils = new HttpxUtils(this);
					httpxUtils.httpPost(params,
							"http://app.api-server.example/api.php/user/verifily.html");
					httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

						@Override
						public void callSuccessBack(String result) {
							progressDialog.dismiss();
							// Only "200" counts as success; any other code shows the server's msg
							// and leaves the button usable.
							if (jsonUtil.getCode(result).code.equals("200")) {
								time.start();
								Intent service = new Intent(
										RegisterActivity.this,
										TimeService.class);
								startService(service);
								ShowToast.showToast(RegisterActivity.this,
										"验证码15分钟内有效");
								// This stored value is what the register branch compares the typed
								// code against before any request.
								LoginInfo.setCode(RegisterActivity.this,
										jsonUtil.getCode(result).result);
							} else {
								ShowToast.showToast(RegisterActivity.this,
										jsonUtil.getCode(result).msg);
							}
						}

						@Override
						public void callFailureBack() {
							progressDialog.dismiss();
							ShowToast.showToast(RegisterActivity.this,
									"连接服务器失败，请重试");
						}
					});
				} else {
					ShowToast.showToast(this, "电话号码不正确");
				}
			} else {
				ShowToast.showToast(this, "当前网络不可用");
			}
			break;

		case R.id.register_btn:
			final String userTel = register_userTel.getText().toString().trim();
			final String password_new = register_password_new.getText()
					.toString().trim();
			String verifily = register_verifily.getText().toString().trim();
			String password_again = register_password_again.getText()
					.toString().trim();

			// Checks run in order: network, non-empty number, 11 characters, matching passwords,
			// at least 6 characters, code equal to the stored one. The first that fails shows its
			// toast and stops, so "12345" typed twice fails on length.
			if (NetCheck.isCheck(this)) {
				if (userTel != null && !userTel.equals("")) {
					if (userTel.length() == 11) {
						if (password_new.equals(password_again)) {
							if (password_new.length() >= 6) {
								if (verifily.equals(LoginInfo
										.getCode(RegisterActivity.this))) {

									progressDialog = new ProgressDialog(this);
									progressDialog.setMessage("请稍候...");
									progressDialog.show();
									RequestParams params = new RequestParams();
									params.addBodyParameter("userTel", userTel);
									// The password is sent as an MD5 hash, not as typed.
									params.addBodyParameter("password",
											MD5.md5(password_new));
									params.addBodyParameter("verifily",
											verifily);
									HttpxUtils httpUtils = new HttpxUtils(this);
									httpUtils
											.httpPost(
													params,
													"http://app.api-server.example/api.php/user/register.html");
									httpUtils
											.setHttpCallBack(new HttpxUtils.HttpCallBack() {

												@Override
												public void callSuccessBack(
														String result) {
													// The server's msg is shown for every success
													// callback, whether or not registration succeeded.
													progressDialog.dismiss();
													ShowToast
															.showToast(
																	RegisterActivity.this,
																	jsonUtil.getResult(
																			result).msg);
													// Holds the same hashed password that was sent.
													loginUser_2 = new LoginUser_2();
													loginUser_2
															.setUserTel(userTel);
													loginUser_2
															.setPasswrod(MD5.md5(password_new));
													// Only on "200" are the credentials saved and the
													// screen closed; otherwise the user stays to correct
													// the input.
													if (jsonUtil
															.getResult(result).code
															.equals("200")) {
														LoginInfo.setLoginInfo(
																RegisterActivity.this,
																loginUser_2);
														finish();
													}

												}

												@Override
												public void callFailureBack() {
													// A transport failure only dismisses the dialog,
													// with no toast.
													progressDialog.dismiss();
												}
											});
								} else {
									ShowToast.showToast(this, "验证码不正确");
								}

							} else {
								ShowToast.showToast(this, "密码太简单");
							}
						} else {
							ShowToast.showToast(this, "密码不一致");
						}
					} else {
						ShowToast.showToast(this, "电话号码错误");
					}
				} else {
					ShowToast.showToast(this, "电话号码为空");
				}
			} else {
				ShowToast.showToast(this, "当前网络不可用");
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick or finish touches views after the activity is destroyed.
		time.cancel();
	}

	// 计时器
	private class TimeCountRegister extends CountDownTimer {
		public TimeCountRegister(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, clickability and normal background so a new code can be
			// requested.
			register_verifily_code.setText("获取验证码");
			register_verifily_code.setClickable(true);
			register_verifily_code.setBackgroundResource(R.drawable.btn_bg_g_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and shows whole seconds left; 42300 ms remaining
			// shows 42.
			register_verifily_code.setClickable(false);
			register_verifily_code.setText(millisUntilFinished / 1000 + "秒重新发送");
			register_verifily_code.setBackgroundResource(R.drawable.btn_bg_gary);
		}
	}
}
