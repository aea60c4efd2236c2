/*
 * Exercises the push notification path and the contact and about screens under Robolectric. push()
 * broadcasts the push service's message action to the app's own receivers and returns the
 * notification that results. start() re-runs Application.onCreate and defines the receiver class
 * anew, so its static state starts over as in a new process. The push test changes the stored
 * sound and vibration switches through LoginInfo, restarts, and then turns them back on in the
 * reminder screen. The screen test checks titles, texts, the rating intent and the back arrow.
 */
package com.wl.nah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wl.nah.activitys.AboutUsActivity;
import com.wl.nah.activitys.RemindActivity;
import com.wl.nah.activitys.TelUsActivity;
import com.wl.nah.broadcast.MyPushMessageReceiver;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.view.TopBarTitle;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** The push message notification, and the contact and about screens. */
public class PushAndAboutTest extends AppTestBase {

	/** A push message as the push service hands it to the app. */
	private static Notification push(String title, String content) {
		// setPackage limits delivery to receivers in the app's own package; the title and content
		// extras are what the notification is later checked to show.
		app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app().getPackageName())
				.putExtra("title", title).putExtra("content", content));
		// Runs the queued main-thread work so the receiver has run before the last notification is
		// read.
		idle();
		return lastNotification();
	}

	/** The app as it starts: the process loads the receiver afresh and the application is created. */
	private static BroadcastReceiver start() throws Exception {
		((Application) app()).onCreate();
		ClassLoader sandbox = MyPushMessageReceiver.class.getClassLoader();
		String name = MyPushMessageReceiver.class.getName();
		// Reads the receiver's compiled class as bytes through the sandbox loader's resource;
		// Paths.get on that URI only works when the class is a plain file, not an entry inside a
		// jar.
		byte[] code = Files.readAllBytes(Paths.get(sandbox.getResource(name.replace('.', '/') + ".class").toURI()));
		// A child of the sandbox loader that defines the class itself instead of delegating, so
		// the new Class has fresh static fields while the classes it uses still resolve through
		// the sandbox.
		return (BroadcastReceiver) new ClassLoader(sandbox) {
			Class<?> fresh() {
				return defineClass(name, code, 0, code.length);
			}
		}.fresh().getDeclaredConstructor().newInstance();
	}

	@Test
	public void pushMessageIsNotifiedWithTheReminderSwitches() throws Exception {
		// the device's notification sound, which the reminder screen takes for a sound message
		Uri tone = deviceTone();
		// CheckUpVersion's 下载完成 notification (id 0) is shown; the app starts, the stored switches on (their defaults)
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(0, new Notification.Builder(app()).setContentTitle("下载完成").build());
		// The fresh receiver's onReceive is called directly, with an Intent that has no action;
		// the check after it shows that handling a push in a new process leaves notification id 0
		// and its title alone.
		BroadcastReceiver firstOfProcess = start();
		firstOfProcess.onReceive(app(), new Intent().putExtra("title", "早安").putExtra("content", "新的一天"));
		assertEquals("下载完成", String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE)));

		// The minute is read before and after the push, so a push that crosses a minute boundary
		// still matches: with 09:59 before and 10:00 after, either value is accepted.
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String before = hm.format(new Date());
		Notification n = push("健康提醒", "今天记得多喝水");
		String after = hm.format(new Date());
		assertNotNull(n);
		assertEquals("健康提醒", shown(n, R.id.notification_title_tv));
		assertEquals("今天记得多喝水", shown(n, R.id.notification_content_tv));
		String time = shown(n, R.id.notification_time_tv);
		assertTrue(time.equals(before) || time.equals(after));
		// Notification vibrate pattern: wait 0 ms, vibrate 300, pause 300, vibrate 300.
		assertArrayEquals(new long[] { 0, 300, 300, 300 }, n.vibrate);
		assertEquals(tone, n.sound);

		// sound and vibration stored off: after the next start, messages are silent
		LoginUser_2 off = LoginInfo.getLoginInfo(app());
		off.setSound(false);
		off.setVibration(false);
		LoginInfo.setLoginInfo(app(), off);
		// Only the restart's side effects matter here; the returned receiver is unused, and push()
		// goes through the registered receiver.
		start();
		Notification quiet = push("专题更新", "新的专题已上线");
		assertEquals("专题更新", shown(quiet, R.id.notification_title_tv));
		assertNull(quiet.vibrate);
		assertNull(quiet.sound);

		// switched on again in 消息提醒: the next message at once vibrates and sounds
		RemindActivity remind = open(RemindActivity.class);
		// Each click turns a switch from off to on; no start() follows, so the next push shows
		// that the change takes effect at once.
		click(remind, R.id.mine_second_remind_sound_csb);
		click(remind, R.id.mine_second_remind_vibration_csb);
		Notification loud = push("饮食提醒", "少油少盐");
		assertArrayEquals(new long[] { 0, 300, 300, 300 }, loud.vibrate);
		assertEquals(tone, loud.sound);
	}

	@Test
	public void contactAndAboutScreensShowTheirTextsAndClose() {
		TelUsActivity tel = open(TelUsActivity.class);
		assertEquals("联系我们", ((TopBarTitle) tel.findViewById(R.id.mine_second_telus_topBarTitle)).getTitleText());
		// Only the label prefixes are checked, so the number and address after them can change
		// freely.
		assertTrue(((TextView) tel.findViewById(R.id.telus_tel_tv)).getText().toString().startsWith("客服电话"));
		assertTrue(((TextView) tel.findViewById(R.id.telus_email_tv)).getText().toString().startsWith("电子邮箱"));
		back(tel, R.id.mine_second_telus_topBarTitle);
		assertTrue(tel.isFinishing());

		AboutUsActivity about = open(AboutUsActivity.class);
		assertEquals("关于我们", ((TopBarTitle) about.findViewById(R.id.mine_second_aboutus_topBarTitle)).getTitleText());
		// Children 1 and 2 of a row are its label and value TextViews.
		assertEquals("当前版本", buttonText(about, R.id.aboutus_version, 1));
		assertEquals("1.0", buttonText(about, R.id.aboutus_version, 2));
		assertEquals("给我们评分", buttonText(about, R.id.aboutus_star, 1));
		click(about, R.id.aboutus_star);
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.wl.nah"), market.getData());
		// no app store installed: a message, no crash
		shadowOf((Application) app()).checkActivities(true);
		click(about, R.id.aboutus_star);
		assertEquals("未找到应用市场", toast());
		assertFalse(about.isFinishing());
		back(about, R.id.mine_second_aboutus_topBarTitle);
		assertTrue(about.isFinishing());
	}

	/** Taps the title bar's back arrow (its left button). */
	private static void back(Activity a, int bar) {
		((ViewGroup) a.findViewById(bar)).getChildAt(1).performClick();
	}

	private static String buttonText(Activity a, int bar, int child) {
		return ((TextView) ((ViewGroup) a.findViewById(bar)).getChildAt(child)).getText().toString();
	}
}
