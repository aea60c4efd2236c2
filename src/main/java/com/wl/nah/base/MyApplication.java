package com.wl.nah.base;

import com.baidu.frontia.FrontiaApplication;

public class MyApplication extends FrontiaApplication{

	@Override
	public void onCreate() {
		// Keep this super call; FrontiaApplication's own startup runs there.
		super.onCreate();

	}

}
