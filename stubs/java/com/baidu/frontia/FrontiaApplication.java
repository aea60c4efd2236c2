// Stand-in for Baidu Frontia's FrontiaApplication (not served by any registry): the Application
// class that the app's MyApplication extends. The Frontia/push services are not rebuilt, so this is
// a plain android.app.Application; MyApplication's super.onCreate() lands in Application.onCreate.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {

}
