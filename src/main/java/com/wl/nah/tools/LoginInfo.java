/*
 * Keeps the last login's user fields in the "wlLogin" preferences file and rebuilds a LoginUser_2
 * from them. It separately stores a single code string in the "code" file. Reading the user never
 * returns null: missing strings become "", id becomes -1 and userType becomes 0.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfo {

	// 存储上一次的登录资料
	public static void setLoginInfo(Context context, LoginUser_2 loginUser_2) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(

		"wlLogin", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		// A null getter result removes that key, so it later reads back as the default "".
		editor.putString("userTel", loginUser_2.getUserTel());

		editor.putString("password", loginUser_2.getPasswrod());

		editor.putInt("id", loginUser_2.getId());

		editor.putString("image", loginUser_2.getImage());

		editor.putString("userAge", loginUser_2.getUserAge());

		editor.putString("userNickName", loginUser_2.getUserNickName());

		editor.putString("userEmail", loginUser_2.getUserEmail());

		editor.putString("userSex", loginUser_2.getUserSex());

		editor.putInt("userType", loginUser_2.getUserType());
		
		editor.putBoolean("isPush", loginUser_2.isPush());
		editor.putBoolean("isVibration", loginUser_2.isVibration());
		editor.putBoolean("isSound", loginUser_2.isSound());

		// commit writes to disk before returning; its boolean success result is not checked here.
		editor.commit();
	}

	public static LoginUser_2 getLoginInfo(Context context) {

		LoginUser_2 loginUser_2 = new LoginUser_2();

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"wlLogin", Context.MODE_PRIVATE);

		loginUser_2.setUserTel(sharedPreferences.getString("userTel", ""));

		loginUser_2.setPasswrod(sharedPreferences.getString("password", ""));

		loginUser_2.setId(sharedPreferences.getInt("id", -1));

		loginUser_2.setImage(sharedPreferences.getString("image", ""));

		loginUser_2.setUserEmail(sharedPreferences.getString("userEmail", ""));

		loginUser_2.setUserType(sharedPreferences.getInt("userType", 0));

		loginUser_2.setUserSex(sharedPreferences.getString("userSex", ""));

		loginUser_2.setUserNickName(sharedPreferences.getString(
				"userNickName", ""));

		loginUser_2.setUserAge(sharedPreferences.getString("userAge", ""));
		
		// The three switches default to on, so with no saved login, push, vibration and sound all
		// read as enabled.
		loginUser_2.setPush(sharedPreferences.getBoolean("isPush", true));
		
		loginUser_2.setVibration(sharedPreferences.getBoolean("isVibration", true));
		
		loginUser_2.setSound(sharedPreferences.getBoolean("isSound", true));

		return loginUser_2;
	}

	// 存储验证码
	public static void setCode(Context context, String code) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(

		"code", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("code", code);
		System.out.println("@@@@    验证码存储");

		editor.commit();
	}

	// 获取验证码
	public static String getCode(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(

		"code", Context.MODE_PRIVATE);

		// With no saved code, a fixed non-empty default string is returned rather than null.
		String code = sharedPreferences.getString("code", "-15555");
		            
		System.out.println("@@@@    验证码获取");

		return code;
	}
	
}
