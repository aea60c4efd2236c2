/*
 * Shows the reminder settings screen with three switches (push, sound and vibration) and keeps the
 * push client, the static alert fields on MyPushMessageReceiver, the stored login record and the
 * server in step. init loads the saved LoginUser_2 and sets the switches, then registers the
 * listeners. Each listener rebuilds the receiver's sound URI and vibration pattern from the
 * current switch states and calls remind. remind posts all three flags and writes the outcome back
 * to the stored record. The sound and vibration rows are visible only while push is on.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.app.Service;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.broadcast.MyPushMessageReceiver;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.HttpxUtils.HttpCallBack;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_1;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.CheckSwitchButton;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.TopBarTitle.TopBarSetOnClickListent;

public class RemindActivity extends Activity {
	
	private CheckSwitchButton mine_second_remind_sound_csb,mine_second_remind_vibration_csb,mine_second_remind_push_csb;
	private RelativeLayout mine_second_remind_push_rl,mine_second_remind_vibration_rl,mine_second_remind_sound_rl;
	private TopBarTitle mine_second_remind_topBarTitle;
	private AudioManager audio;
	private Vibrator vibrator;
	public static final int RINGER_MODE_SILENT = 0;
	public static final int RINGER_MODE_VIBRATE = 1;
	public static final int RINGER_MODE_NORMAL = 2;
	/**
	 * Saved login record. init reads it, and remind's callbacks update this same object and write
	 * it back, so the screen and storage share one instance.
	 */
	private LoginUser_2 loginUser_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_second_remind);
		init();
	}
	
	/**
	 * The initial switch states are set before any listener is registered, so restoring saved
	 * values here never triggers remind or touches the push client.
	 */
	void init(){
		mine_second_remind_topBarTitle=(TopBarTitle) findViewById(R.id.mine_second_remind_topBarTitle);
		mine_second_remind_push_rl=(RelativeLayout) findViewById(R.id.mine_second_remind_push_rl);
		mine_second_remind_vibration_rl=(RelativeLayout) findViewById(R.id.mine_second_remind_vibration_rl);
		mine_second_remind_sound_rl=(RelativeLayout) findViewById(R.id.mine_second_remind_sound_rl);
		mine_second_remind_sound_csb=(CheckSwitchButton) findViewById(R.id.mine_second_remind_sound_csb);
		mine_second_remind_vibration_csb=(CheckSwitchButton) findViewById(R.id.mine_second_remind_vibration_csb);
		mine_second_remind_push_csb=(CheckSwitchButton) findViewById(R.id.mine_second_remind_push_csb);
		vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		audio = (AudioManager) getSystemService(Service.AUDIO_SERVICE);  
		loginUser_2=LoginInfo.getLoginInfo(this);
		if(loginUser_2.isPush()){
			mine_second_remind_push_csb.setChecked(loginUser_2.isPush());
			mine_second_remind_sound_rl.setVisibility(View.VISIBLE);
			mine_second_remind_sound_csb.setChecked(loginUser_2.isSound());
			mine_second_remind_vibration_rl.setVisibility(View.VISIBLE);
			mine_second_remind_vibration_csb.setChecked(loginUser_2.isVibration());
		}else{
			mine_second_remind_push_csb.setChecked(loginUser_2.isPush());
			mine_second_remind_sound_rl.setVisibility(View.GONE);
			mine_second_remind_vibration_rl.setVisibility(View.GONE);
			mine_second_remind_sound_csb.setChecked(false);
			mine_second_remind_vibration_csb.setChecked(false);
		}
		mine_second_remind_push_csb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both start false, so turning push off sends sound and vibration as false to
				// remind. Their switches keep their checked state in case push is turned back on.
				boolean issound = false,isvibration=false;
				if(isChecked){
					System.out.println("@@@@    push=开    ispush="+isChecked);
					// The push client is resumed and the rows are shown first; the sound and
					// vibration values are then read from the switches as they stand.
					PushManager.resumeWork(getApplicationContext());
					mine_second_remind_vibration_rl.setVisibility(View.VISIBLE);
					mine_second_remind_sound_rl.setVisibility(View.VISIBLE);
					issound = mine_second_remind_sound_csb.isChecked();
					isvibration = mine_second_remind_vibration_csb.isChecked();
					if(isvibration){
						System.out.println("@@@@    vibration=开   isvibration="+isvibration);
						// The same pattern array is built in all three listeners. In Android's
						// vibrate-pattern form it means wait 0 ms, vibrate 300 ms, pause 300 ms,
						// vibrate 300 ms.
						long[] vi={0,300,300,300};
						MyPushMessageReceiver.vi = vi;
					}else{
						System.out.println("@@@@    vibration=关   isvibration="+isvibration);
						MyPushMessageReceiver.vi = null;
					}
					if(issound){
						System.out.println("@@@@    sound=开   issound="+issound);
						// The receiver gets the device's default notification sound URI as it is
						// at the moment the switch changes.
						MyPushMessageReceiver.sound = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
					}else{
						System.out.println("@@@@    sound=关   issound="+issound);
						MyPushMessageReceiver.sound = null;
					}
				}else{
					System.out.println("@@@@    push=关    ispush="+isChecked);
					// Stopping the push client leaves MyPushMessageReceiver.sound and vi holding
					// whatever they held before.
					PushManager.stopWork(getApplicationContext());
					mine_second_remind_vibration_rl.setVisibility(View.GONE);
					mine_second_remind_sound_rl.setVisibility(View.GONE);
				}
				remind(isChecked,issound,isvibration);
			}
		});
       // Toggling sound rebuilds both static alert fields, reading the push and vibration switches
       // directly. After this change the receiver therefore matches all three switches.
       mine_second_remind_sound_csb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					System.out.println("@@@@    sound=开   issound="+isChecked);
					MyPushMessageReceiver.sound = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
				}else{
					System.out.println("@@@@    sound=关   issound="+isChecked);
					MyPushMessageReceiver.sound = null;
				}
				boolean ispush = mine_second_remind_push_csb.isChecked(),
						isvibration = mine_second_remind_vibration_csb.isChecked();
				if(isvibration){
					System.out.println("@@@@    vibration=开   isvibration="+isvibration);
					long[] vi={0,300,300,300};
					MyPushMessageReceiver.vi = vi;
				}else{
					System.out.println("@@@@    vibration=关   isvibration="+isvibration);
					MyPushMessageReceiver.vi = null;
				}
				remind(ispush,isChecked,isvibration);
			}
		});
       // Same as the sound listener with the roles swapped: the new vibration value comes from the
       // event, and push and sound come from their switches.
       mine_second_remind_vibration_csb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					System.out.println("@@@@    vibration=开   isvibration="+isChecked);
					long[] vi={0,300,300,300};
					MyPushMessageReceiver.vi = vi;
				}else{
					System.out.println("@@@@    vibration=关   isvibration="+isChecked);
					MyPushMessageReceiver.vi = null;
				}
				boolean ispush = mine_second_remind_push_csb.isChecked(),
						issound = mine_second_remind_sound_csb.isChecked();
				if(issound){
					System.out.println("@@@@    sound=开   issound="+issound);
					MyPushMessageReceiver.sound = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
				}else{
					System.out.println("@@@@    sound=关   issound="+issound);
					MyPushMessageReceiver.sound = null;
				}
				remind(ispush,issound,isChecked);
			}
		});
       mine_second_remind_topBarTitle.setTopBarSetOnClickListent(new TopBarSetOnClickListent() {
			@Override
			public void setRightBack() {
			}
			@Override
			public void setLeftBack() {
				finish();
			}
		});	
		mine_second_remind_topBarTitle.setLeft(true);	
	}
    
	/**
	 * Posts the user's phone number and password from the stored record plus the three flags as
	 * form fields, with each boolean sent as the string "true" or "false". The stored record is
	 * rewritten whatever the outcome. A reply with code "200" stores the server's result flags.
	 * Any other code, or a failed request, stores the requested flags, so local settings still
	 * follow the switches when the server can't be reached.
	 */
	void remind(final boolean isPush,final boolean isSound,final boolean isVibration){
		RequestParams param = new RequestParams();
		param.addBodyParameter("userTel",loginUser_2.getUserTel());
		param.addBodyParameter("password",loginUser_2.getPasswrod());
		param.addBodyParameter("isPush",""+isPush);
		param.addBodyParameter("isVibration",""+isVibration);
		param.addBodyParameter("isSound",""+isSound);
		HttpxUtils httpx = new HttpxUtils(this);
		httpx.httpPost(param, "http://app.example/api.php/user/setting.html");
		httpx.setHttpCallBack(new HttpCallBack() {
			@Override
			public void callSuccessBack(String json) {
				// The reply is parsed into a LoginUser_1, and its code field is compared as a
				// string.
				LoginUser_1 remind = jsonUtil.getResult(json);
				if(remind.code.equals("200")) {
					loginUser_2.setPush(remind.result.isPush());
					loginUser_2.setSound(remind.result.isSound());
					loginUser_2.setVibration(remind.result.isVibration());
					LoginInfo.setLoginInfo(RemindActivity.this, loginUser_2);
				}else {
					loginUser_2.setPush(isPush);
					loginUser_2.setSound(isSound);
					loginUser_2.setVibration(isVibration);
					LoginInfo.setLoginInfo(RemindActivity.this, loginUser_2);
				}
			}
			
			@Override
			public void callFailureBack() {
				loginUser_2.setPush(isPush);
				loginUser_2.setSound(isSound);
				loginUser_2.setVibration(isVibration);
				LoginInfo.setLoginInfo(RemindActivity.this, loginUser_2);
			}
		});
	}
}
