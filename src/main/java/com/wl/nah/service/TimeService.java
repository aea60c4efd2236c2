package com.wl.nah.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/*
 * 验证码15分钟内有效：started when a verification code arrives (LoginInfo.setCode). 15 minutes
 * after the last start the stored code is removed, so LoginInfo.getCode gives its default again and
 * no typed code matches; then the service stops itself. A new code starts the 15 minutes anew.
 */
public class TimeService extends Service {

	private static final long VALID_TIME = 15 * 60 * 1000;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable expire = new Runnable() {
		@Override
		public void run() {
			getSharedPreferences("code", Context.MODE_PRIVATE).edit()
					.remove("code").commit();
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(expire);
		handler.postDelayed(expire, VALID_TIME);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(expire);
		super.onDestroy();
	}
}
