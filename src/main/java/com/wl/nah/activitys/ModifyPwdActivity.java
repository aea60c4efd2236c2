/*
 * Lets the signed-in user change their password. onCreate inflates the form, wires the header and
 * save controls through init, and reads the phone number from the stored login info. Both the
 * header's right action and the save text call modifyPwd, which checks the network, empty fields,
 * that the confirmation matches, that the new password differs from the old one, and a minimum
 * length of six. It shows a toast for the first check that fails. Only when all checks pass are
 * both passwords sent as MD5 hashes, with the phone number, in a POST; a "200" reply saves the new
 * hash in login info and closes the screen.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.MD5;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.TopBarTitle;

public class ModifyPwdActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private TopBarTitle mine_second_modifypwd_topBarTitle;
	private TextView mine_second_modifypwd_save_tv;

	// 旧密码
	private EditText modifypwd_oldpassword;
	// 新密码
	private EditText modifypwd_newpassword;
	// 确认密码
	private EditText modifypwd_againpassword;

	private LoginUser_2 loginUser_2;
	private String userTel;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_min_second_modifypwd);
		init();
		
		//获取电话号码
		loginUser_2 = LoginInfo.getLoginInfo(ModifyPwdActivity.this);
		// The phone number is captured once here and sent with every change request made from this
		// screen.
		userTel = loginUser_2.getUserTel();
	}

	void init() {
		mine_second_modifypwd_topBarTitle = (TopBarTitle) findViewById(R.id.mine_second_modifypwd_topBarTitle);
		mine_second_modifypwd_save_tv = (TextView) findViewById(R.id.mine_second_modifypwd_save_tv);

		modifypwd_oldpassword = (EditText) findViewById(R.id.modifypwd_oldpassword);
		modifypwd_newpassword = (EditText) findViewById(R.id.modifypwd_newpassword);
		modifypwd_againpassword = (EditText) findViewById(R.id.modifypwd_againpassword);

		modifypwd_oldpassword.requestFocus();
		
		// 头部导航栏的监听
		mine_second_modifypwd_topBarTitle
				.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {

					@Override
					public void setRightBack() {
						modifyPwd();
					}

					@Override
					public void setLeftBack() {
						finish();
					}

				});
		// 设置左上方按钮
		mine_second_modifypwd_topBarTitle.setLeft(true);

		// 设置保存按钮的监听
		mine_second_modifypwd_save_tv.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.btn_bg_g_down);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.btn_bg_g_normal);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundResource(R.drawable.btn_bg_g_normal);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_second_modifypwd_save_tv:
			modifyPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure. For example, old "abc" with new
	 * and confirm both "12345" passes the empty, match and difference checks, then fails the
	 * length check with the "too simple" toast. Because input is trimmed, a field of only spaces
	 * counts as empty.
	 */
	void modifyPwd() {
		final String oldpassword = modifypwd_oldpassword.getText().toString().trim();
		final String newpassword = modifypwd_newpassword.getText().toString().trim();
		String againpasswrod = modifypwd_againpassword.getText().toString().trim();
		if (NetCheck.isCheck(ModifyPwdActivity.this)) {
			//判断旧密码
			if (oldpassword == null || oldpassword.equals("")) {
				ShowToast.showToast(ModifyPwdActivity.this, "旧密码不能为空");
			}
			// 判断新密码
			else if (newpassword == null || newpassword.equals("")) {
				ShowToast.showToast(ModifyPwdActivity.this, "新密码不能为空");
			} else if (againpasswrod.equals(newpassword)) {
				// 判断新旧密码是否相同
				if (!oldpassword.equals(newpassword)) {
					// 判断新密码长度是否合法
					if (newpassword.length() >= 6) {
						RequestParams requestParams = new RequestParams();
						requestParams.addBodyParameter("userTel", userTel);
						// Both passwords are hashed with MD5 before they are added to the request
						// body.
						requestParams.addBodyParameter("userPassword", MD5.md5(oldpassword));
						requestParams.addBodyParameter("userNewPassword", MD5.md5(newpassword));
						HttpxUtils httpxUtils = new HttpxUtils(ModifyPwdActivity.this);
						httpxUtils.httpPost(requestParams, "http://api.example/api.php/user/modifyPassword.html");
						httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

							@Override
							public void callSuccessBack(String json) {
								// The server's message is shown for every successful reply
								// whatever its code. The new hash is set on loginUser_2 here, but
								// it is written back to LoginInfo only when the code is "200".
								ShowToast.showToast(ModifyPwdActivity.this, jsonUtil.getResult(json).msg);
								
								loginUser_2.setPasswrod(MD5.md5(newpassword));
								if(jsonUtil.getResult(json).code.equals("200")){
									LoginInfo.setLoginInfo(ModifyPwdActivity.this, loginUser_2);
									finish();
								}
							}
								
							@Override
							public void callFailureBack() {
								
							}
						});
					} else {

						ShowToast.showToast(ModifyPwdActivity.this, "新密码太简单");
					}
				} else {
					ShowToast.showToast(ModifyPwdActivity.this, "新密码与旧密码相同");
				}

			} else {
				ShowToast.showToast(ModifyPwdActivity.this, "新密码输入不一致");
			}
		} else {
			ShowToast.showToast(ModifyPwdActivity.this, "当前网络不可用");
		}
	}
}
