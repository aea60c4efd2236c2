/*
 * Presents a phone-and-password login screen and checks the input locally. It then posts the phone
 * number and an MD5 hash of the password through HttpxUtils, and when the server code is "200" it
 * saves the returned user record with LoginInfo and closes. The phone field is filled from the
 * stored record on creation and again on restart. A separate static helper does a similar form
 * post synchronously with Apache HttpClient and returns the response body.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.MD5;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.jsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView login_btn, login_forget_tv, login_newuser_tv;
	private EditText login_username_et, login_userpwd_et;
	private RelativeLayout login_title_rl;
	/**
	 * Holds the stored user record; it is read from LoginInfo in onCreate and onRestart and
	 * replaced by the server's result after a successful login.
	 */
	private LoginUser_2 loginUser;
	/**
	 * Created anew for each submitted login and dismissed by either callback, so it stays up until
	 * the request reports back.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		init();
		loginUser = LoginInfo.getLoginInfo(this);
		// 电话号码不为空时，把电话号码显示在EditText框里
		if (loginUser.getUserTel() != null) {
			login_username_et.setText(loginUser.getUserTel());
		}
	}

	void init() {
		login_btn = (TextView) findViewById(R.id.login_btn);
		login_forget_tv = (TextView) findViewById(R.id.login_forget_tv);
		login_newuser_tv = (TextView) findViewById(R.id.login_newuser_tv);
		login_username_et = (EditText) findViewById(R.id.login_username_et);
		login_userpwd_et = (EditText) findViewById(R.id.login_userpwd_et);
		login_title_rl = (RelativeLayout) findViewById(R.id.login_title_rl);
		login_username_et.requestFocus();
		// The header height keeps the proportion of the two constants with integer division; on a
		// 720-pixel-wide screen it is 720 * 844 / 1280 = 474 pixels.
		int width = Screen.Width(this);
		login_title_rl.setLayoutParams(new LinearLayout.LayoutParams(width,
				width * 844 / 1280));

		login_btn.setOnClickListener(this);
		login_forget_tv.setOnClickListener(this);
		login_newuser_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login button runs its checks in a fixed order and stops at the first failure with a
		// toast: network available, phone not empty, phone exactly 11 characters, password at
		// least 6 characters. For example, a trimmed 10-digit phone gets the wrong-number toast
		// and no request is sent.
		switch (v.getId()) {
		case R.id.login_btn:
			String userTel = login_username_et.getText().toString().trim();
			String password = login_userpwd_et.getText().toString().trim();
			// 判断当前网络是否可用
			if (NetCheck.isCheck(this)) {
				if (userTel != null && !userTel.equals("")) {
					if (userTel.length() == 11) {
						if (password.length() >= 6) {
							// 登录输入的信息都正确后可显示ProgressDialog
							progressDialog = new ProgressDialog(this);
							progressDialog.setMessage("请稍候...");
							progressDialog.show();

							// 提交服务器验证登录信息
							RequestParams params = new RequestParams();
							params.addBodyParameter("userTel", userTel);
							// Only the MD5 hash of the password is sent, never the typed text.
							params.addBodyParameter("password",
									MD5.md5(password));
							HttpxUtils httpxUtils = new HttpxUtils(this);
							httpxUtils
									.httpPost(
											params,
											"http://app.example/api.php/user/login.html");
							httpxUtils
									.setHttpCallBack(new HttpxUtils.HttpCallBack() {

										@Override
										public void callSuccessBack(
												String strResult) {

											// Dismissed before parsing, so the dialog closes even
											// when the server reports a failure code.
											progressDialog.dismiss();

											// The server's message is shown whatever the code, so
											// failed logins also show the server's reason.
											ShowToast.showToast(
													LoginActivity.this, jsonUtil
															.getResult(
																	strResult).msg);

											// 服务器判断登录成功
											if (jsonUtil
													.getResult(strResult).code
													.equals("200")) {
												// 把登录信息保存在本地
												loginUser = jsonUtil.getResult(
														strResult).result;
												// 在本地储存密码
												loginUser.setPasswrod(MD5.md5(password));
												// The server's record is stored only after the
												// hashed password has been set on it, so the local
												// copy carries that hash.
												LoginInfo.setLoginInfo(
														LoginActivity.this,
														loginUser);

												finish();
											}

										}

										@Override
										public void callFailureBack() {
											// On a failed request only the dialog is removed; no
											// toast is shown and the fields keep their contents.
											progressDialog.dismiss();
										}
									});
						} else {
							ShowToast.showToast(this, "密码太简单");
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
		case R.id.login_forget_tv:
			// 跳转到忘记密码页
			Intent i = new Intent(this, ForgetPwdActivity.class);
			startActivity(i);
			break;
		case R.id.login_newuser_tv:
			// 跳转到注册页面
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the stored record so a number saved while this screen was stopped appears on
		// return.
		loginUser = LoginInfo.getLoginInfo(this);
		login_username_et.setText(loginUser.getUserTel());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts userTel and password as a UTF-8 form on the calling thread and returns the body as
	 * text. It returns null when the status is not 200 or when an exception is caught and printed.
	 * The password is sent as passed, with no hashing here.
	 */
	public static String httpPost(String uri, String userTel, String password) {
		String strResult = null;
		HttpPost httpRequest = new HttpPost(uri);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userTel", userTel));
		params.add(new BasicNameValuePair("password", password));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			System.out.println("@@@@@ code="
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("@@@@@@    login strResult=" + strResult);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

}
