/*
 * Screen for moving the account to a new phone number, in two steps that share stored state. "Get
 * code" posts the new number to the verification endpoint; on a "200" reply it starts the
 * 60-second countdown `time`, starts `TimeService` and stores the returned result with
 * `LoginInfo.setCode`. "Next" checks the four fields in a fixed order and compares the typed code
 * with that stored value. Only then does it post old number, password, new number and code, and on
 * "200" it writes the new number into the saved login info and closes. The countdown is built in
 * `init` and cancelled in `onDestroy`.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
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
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.WLUrl;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.TopBarTitle;

/**
 * 绑定新手机
 */
public class GetTelActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	// 旧手机号码，密码
	private EditText mine_second_gettel_oldtel_et,
			mine_second_gettel_password_et;
	// 获取验证码按钮，下一步按钮，标题
	private TextView mine_second_gettel_getcode_tv, mine_second_gettel_save_tv;
	/**
	 * Custom title bar; its left button closes this screen and its right button does nothing.
	 */
	private TopBarTitle mine_second_gettel_topBarTitle;

	// 验证码输入框,新手机号编辑框
	private EditText mine_second_gettel_code_et, mine_second_gettel_newtel_et;

	// 提示对话框
	private ProgressDialog progressDialog;

	/** 获取验证码倒计时 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before `setContentView`, which is why it comes
		// first here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_second_gettel);
		// `init` must follow `setContentView`, because every `findViewById` in it looks up views
		// in the layout inflated there.
		init();
	}

	/**
	 * Binds the views, builds the single countdown reused by every code request, and registers
	 * this activity as click and touch listener for both buttons.
	 */
	void init() {
		mine_second_gettel_oldtel_et = (EditText) findViewById(R.id.mine_second_gettel_oldtel_et);
		mine_second_gettel_password_et = (EditText) findViewById(R.id.mine_second_gettel_password_et);
		mine_second_gettel_getcode_tv = (TextView) findViewById(R.id.mine_second_gettel_getcode_tv);

		mine_second_gettel_save_tv = (TextView) findViewById(R.id.mine_second_gettel_save_tv);
		mine_second_gettel_topBarTitle = (TopBarTitle) findViewById(R.id.mine_second_gettel_topBarTitle);
		mine_second_gettel_code_et = (EditText) findViewById(R.id.mine_second_gettel_code_et);
		mine_second_gettel_newtel_et = (EditText) findViewById(R.id.mine_second_gettel_newtel_et);
		mine_second_gettel_oldtel_et.requestFocus();

		// 验证码倒计时：60秒，每秒更新
		time = new TimeCount(60000, 1000);

		// 获取验证码，下一步 ,返回事件
		mine_second_gettel_getcode_tv.setOnClickListener(this);
		mine_second_gettel_save_tv.setOnClickListener(this);
		mine_second_gettel_topBarTitle
				.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
					@Override
					public void setRightBack() {
					}

					@Override
					public void setLeftBack() {
						finish();
					}
				});
		// 显示返回按钮
		mine_second_gettel_topBarTitle.setLeft(true);

		// 点击变色
		mine_second_gettel_getcode_tv.setOnTouchListener(this);
		mine_second_gettel_save_tv.setOnTouchListener(this);
	}

	// 点击变色
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.btn_bg_g_down);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.btn_bg_g_normal);
			break;
		}
		return false;
	}

	// 获取验证码，下一步
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_second_gettel_getcode_tv:
			if (NetCheck.isCheck(this)) {
				// The code is requested for the new number field, not the old one.
				String userTel_code = mine_second_gettel_newtel_et.getText()
						.toString().trim();
				// Only the trimmed length is checked, so any 11-character entry is sent and
				// anything else stops here with a toast.
				if (userTel_code.length() == 11) {
					// 请等待进入，加载
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("请稍候...");
					progressDialog.show();

					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("telphone", userTel_code);

					HttpxUtils httpxUtils = new HttpxUtils(this);
					httpxUtils.httpPost(requestParams,
							WLUrl.VERIFILY_URL);
					httpxUtils
							.setHttpCallBack(new HttpxUtils.HttpCallBack() {

								@Override
								public void callSuccessBack(String json) {
									progressDialog.dismiss();
									if (jsonUtil.getCode(json).code
											.equals("200")) {

										// The countdown starts only after the server accepts the
										// request, so a failed request leaves the button usable.
										time.start();
										System.out.println("@@@@   服务器返回验证码="
												+ jsonUtil.getCode(json));
										Intent intent = new Intent(
												GetTelActivity.this,
												TimeService.class);
										startService(intent);
										// 验证码15分钟有效
										ShowToast
												.showToast(
														GetTelActivity.this,
														"验证码15分钟内有效");
										// 存储验证码
										LoginInfo
												.setCode(
														GetTelActivity.this,
														jsonUtil.getCode(json).result);
									} else {
										// On any code other than "200", the server's message is
										// shown and no countdown starts.
										ShowToast
												.showToast(
														GetTelActivity.this,
														jsonUtil.getCode(json).msg);
									}
								}

								@Override
								public void callFailureBack() {
									// On a connection failure the dialog is closed and no
									// countdown runs, so the user can tap again at once.
									progressDialog.dismiss();
									ShowToast.showToast(GetTelActivity.this,
											"连接服务器失败，请重试");
								}
							});
				} else {
					ShowToast.showToast(this, "新号码不正确");
				}
			} else {
				ShowToast.showToast(this, "当前网络不可用");
			}
			break;
		case R.id.mine_second_gettel_save_tv:
			if (NetCheck.isCheck(this)) {
				// 获取旧号码
				String userTel = mine_second_gettel_oldtel_et.getText()
						.toString().trim();
				// 获取密码
				String password = mine_second_gettel_password_et.getText()
						.toString().trim();
				// 新号码
				String newUserTel = mine_second_gettel_newtel_et.getText()
						.toString().trim();
				// 验证码
				String verifily = mine_second_gettel_code_et.getText()
						.toString().trim();
				// The checks run in this order and the first failing one shows its toast; nothing
				// is sent unless old number, password, new number and code all pass.
				if (userTel != null && !userTel.equals("")) {
					if (userTel.length() == 11) {
						if (password != null && !password.equals("")) {
							if (newUserTel.length() == 11) {
								// An empty code and a code that differs from the stored one both
								// show the same "code incorrect" toast.
								if (verifily.length() > 0) {
									// 将获取到的的验证码与保存的比较
									if (verifily.equals(LoginInfo
											.getCode(this))) {
										// 请等待进入，加载
										progressDialog = new ProgressDialog(
												this);
										progressDialog.setMessage("请稍候...");
										progressDialog.show();

										RequestParams requestParams = new RequestParams();
										requestParams.addBodyParameter(
												"userTel", userTel);// 旧号码
										requestParams.addBodyParameter(
												"password", password);// 密码
										requestParams.addBodyParameter(
												"telphone", newUserTel);// 新号码
										requestParams.addBodyParameter(
												"verifily", verifily);// 验证码

										HttpxUtils httpxUtils = new HttpxUtils(
												this);
										httpxUtils.httpPost(requestParams,
												WLUrl.GETTEL_URL);
										httpxUtils
												.setHttpCallBack(new HttpxUtils.HttpCallBack() {
													// A failed connection only closes the dialog; no
													// message is shown.
													@Override
													public void callFailureBack() {
														progressDialog
																.dismiss();
													}

													@Override
													public void callSuccessBack(
															String json) {
														progressDialog
																.dismiss();
														// The server message is shown whatever the result
														// code is.
														ShowToast.showToast(
																GetTelActivity.this,
																jsonUtil.getResult(
																		json).msg);
														// The saved login info is read back and only its
														// phone number is replaced. It is saved again and
														// the screen closes only on "200"; otherwise the
														// user stays on this screen.
														LoginUser_2 loginUser_2 = LoginInfo.getLoginInfo(GetTelActivity.this);
														if (jsonUtil.getResult(
																json).code
																.equals("200")) {
															// 存储信息
															loginUser_2.setUserTel(newUserTel);
															LoginInfo
																	.setLoginInfo(
																			GetTelActivity.this,
																			loginUser_2);

															// 退出当前页面
															finish();
														}
													}
												});
									} else {
										ShowToast.showToast(this, "验证码不正确");
									}
								} else {
									ShowToast.showToast(this, "验证码不正确");
								}
							} else {
								ShowToast.showToast(this, "新号码错误");
							}
						} else {
							ShowToast.showToast(this, "密码不能为空");
						}
					} else {
						ShowToast.showToast(this, "旧号码错误");
					}
				} else {
					ShowToast.showToast(this, "旧号码为空");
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
		// Cancelling here stops later ticks from touching the views of a destroyed activity.
		time.cancel();
	}

	/** 获取验证码倒计时 */
	private class TimeCount extends CountDownTimer {
		/**
		 * Drives the "get code" button during the wait.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 总时间 间隔时间
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mine_second_gettel_getcode_tv.setText("获取验证码");
			mine_second_gettel_getcode_tv.setClickable(true);
			mine_second_gettel_getcode_tv
					.setBackgroundResource(R.drawable.btn_bg_g_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mine_second_gettel_getcode_tv.setClickable(false);
			mine_second_gettel_getcode_tv.setText(millisUntilFinished / 1000
					+ "秒重新发送");
			mine_second_gettel_getcode_tv
					.setBackgroundResource(R.drawable.btn_bg_gary);
		}
	}

}
