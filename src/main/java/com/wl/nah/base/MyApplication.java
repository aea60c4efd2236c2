/*
 * At application start, reads the stored login settings and sets the push receiver's static
 * vibration and sound values before any push is handled.
 */
package com.wl.nah.base;

import android.media.RingtoneManager;

import com.baidu.frontia.FrontiaApplication;
import com.wl.nah.broadcast.MyPushMessageReceiver;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;

public class MyApplication extends FrontiaApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		// 推送的震动和提示音跟随存储的提醒开关
		LoginUser_2 loginUser_2 = LoginInfo.getLoginInfo(this);
		// Set to null when the stored setting turns vibration off.
		MyPushMessageReceiver.vi = loginUser_2.isVibration() ? new long[] { 0, 300, 300, 300 } : null;
		// Uses the device's current default notification sound, or null when sound is off.
		MyPushMessageReceiver.sound = loginUser_2.isSound() ? RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION) : null;

	}

}
