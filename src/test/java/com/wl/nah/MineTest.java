/*
 * Drives the Mine tab and its sub-screens under Robolectric against the in-process `backend`,
 * reading each result from a toast, the next started intent, the backend's maps or the stored
 * login record. Most tests first add a user to the backend and log in through the login screen
 * with `login()`. They then open a screen, type into its fields and click its buttons in the order
 * its checks run. `link()` looks up the page URL the backend's data gives a Mine row. `push()`
 * fires the push receiver and returns the notification it posts, so it reflects whatever reminder
 * settings are in force when it is called.
 */
package com.wl.nah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonElement;
import com.wl.nah.activitys.AdviceActivity;
import com.wl.nah.activitys.ExplainActivity;
import com.wl.nah.activitys.GetTelActivity;
import com.wl.nah.activitys.LoginActivity;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.activitys.ModifyPwdActivity;
import com.wl.nah.activitys.RemindActivity;
import com.wl.nah.activitys.TopicListViewActivity;
import com.wl.nah.activitys.UserInfoActivity;
import com.wl.nah.broadcast.MyPushMessageReceiver;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

/** The Mine tab, binding a new phone, changing the password, reminders and feedback. */
public class MineTest extends AppTestBase {

	/**
	 * Covers the logged-in tab first and then logs out, because the second half checks how the
	 * same rows behave with no user.
	 */
	@Test
	public void mineTabRowsThenLogout() throws Exception {
		String tel = "13800013001";
		Backend.User user = backend.addUser(tel, "minepw1");
		user.userNickName = "阿强";
		// no SD card: the Mine tab loads the avatar from the user's link
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A 37×37 PNG built in memory and served at the path in `user.image`. Its odd width lets
		// the avatar check tell the downloaded bitmap apart from any default drawable.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(37, 37, BufferedImage.TYPE_INT_RGB), "png", png);
		backend.uploads.put("/uploads/head_" + tel + ".png", png.toByteArray());
		user.image = "http://app.example/uploads/head_" + tel + ".png";
		assertEquals("登录成功", login(tel, "minepw1"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		click(main, R.id.main_mine_icon_ll);
		// The Mine links are cached once the tab has fetched them. Waiting here keeps the row
		// clicks below from racing that fetch.
		assertTrue(waitFor(() -> HomeSave.getMineUrl(main) != null));
		assertEquals("阿强", text(main, R.id.mine_title_name_tv));
		ImageView head = (ImageView) main.findViewById(R.id.mine_title_name_iv);
		assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 37));

		// `rows` and `screens` are parallel arrays, and `rows[i]` must start `screens[i]`.
		// Reordering one array without the other breaks the test.
		int[] rows = { R.id.main_mine_userinfo_tv, R.id.main_mine_gettel_tv, R.id.main_mine_modifypwd_tv,
				R.id.main_mine_topic_tv, R.id.main_mine_remind_tv, R.id.main_mine_advice_tv };
		Class<?>[] screens = { UserInfoActivity.class, GetTelActivity.class, ModifyPwdActivity.class,
				TopicListViewActivity.class, RemindActivity.class, AdviceActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertOpened(screens[i], nextStarted());
		}
		// `webRows`, `titles` and `names` are parallel. Each row must start `ExplainActivity` with
		// `titles[i]` as the "name" extra and the backend link named `names[i]` as the "url"
		// extra.
		int[] webRows = { R.id.main_mine_aboutdoctor_tv, R.id.main_mine_aboutus_tv, R.id.main_mine_userhople_tv,
				R.id.main_mine_telus_tv, R.id.main_mine_explain_tv };
		String[] titles = { "关于自然医学", "我们是谁", "使用说明", "联系我们", "警示与免责说明" };
		String[] names = { "medicine", "about", "directions", "contact", "responsible" };
		for (int i = 0; i < webRows.length; i++) {
			click(main, webRows[i]);
			Intent page = nextStarted();
			assertOpened(ExplainActivity.class, page);
			assertEquals(titles[i], page.getStringExtra("name"));
			assertEquals(link(names[i]), page.getStringExtra("url"));
		}
		assertTrue(toastOf(main, R.id.main_mine_version_rl).startsWith("发现新版本"));

		// Logout through the exit dialog.
		click(main, R.id.main_mine_exit_tv);
		// The latest dialog is the exit confirmation opened by the click above.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("退出当前账号？", text(exit, R.id.exit_dialgo_title));
		exit.findViewById(R.id.exit_true_iv).performClick();
		// After the logout the stored login's id is -1.
		assertEquals(-1, storedLogin().getId());
		assertOpened(LoginActivity.class, nextStarted());
		// Running the controller through pause, stop, restart and resume makes `MainActivity` come
		// back to the front. Only then does the exit row read "\t登录".
		c.pause().stop().restart().resume();
		assertEquals("\t登录", text(main, R.id.main_mine_exit_tv));
		// the leaving user's avatar, reloaded by the logout, arrives late and is dropped
		settle(500);
		// The avatar is back to the default resource, so the late bitmap did not replace it.
		assertEquals(R.drawable.userhead_defulse, shadowOf(head.getDrawable()).getCreatedFromResId());
		// With no user logged in, each of these three rows opens a "请登录" dialog and starts
		// nothing. Cancelling each dialog before the next click makes `getLatestDialog` return the
		// new one.
		for (int row : new int[] { R.id.main_mine_userinfo_tv, R.id.main_mine_gettel_tv, R.id.main_mine_modifypwd_tv }) {
			click(main, row);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			assertEquals("请登录", text(ask, R.id.exit_dialgo_title));
			assertNull(nextStarted());
			ask.findViewById(R.id.exit_cancel_iv).performClick();
		}
	}

	@Test
	public void webRowFetchesTheLinksWhenNotCachedAndOpensTheFetchedOne() throws Exception {
		// The tab is opened offline so its link fetch fails, and the null check confirms nothing
		// was cached.
		offline();
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_mine_icon_ll);
		idle();
		assertNull(HomeSave.getMineUrl(main));

		online();
		click(main, R.id.main_mine_telus_tv);
		// The row click fetches the links first and starts the page only afterwards, so the test
		// waits for a started activity before reading it.
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent page = nextStarted();
		assertOpened(ExplainActivity.class, page);
		assertEquals("联系我们", page.getStringExtra("name"));
		assertEquals(link("contact"), page.getStringExtra("url"));

		// an empty answer to the links' fetch: no crash, the dialog closes
		HomeSave.setMineUrl(main, null);
		// A fresh `MainActivity` is opened offline again so the link cache stays empty before the
		// blank answer is tried.
		offline();
		MainActivity again = open(MainActivity.class);
		click(again, R.id.main_mine_icon_ll);
		idle();
		online();
		// Binds a local HTTP server to port 0, so the system picks a free port. It answers every
		// path with 200 and length -1, which sends headers and no body.
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		blank.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		blank.start();
		// Pointing `http.proxyPort` at the blank server makes the links' fetch receive the empty
		// answer.
		System.setProperty("http.proxyPort", String.valueOf(blank.getAddress().getPort()));
		click(again, R.id.main_mine_telus_tv);
		// An empty body is stored as the empty string rather than null. The dialog closing shows
		// the screen stayed usable.
		assertTrue(waitFor(() -> "".equals(HomeSave.getMineUrl(again))));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// `stop(0)` shuts the server down without waiting for open exchanges.
		blank.stop(0);
	}

	/**
	 * Binding a new number moves the backend user to the new key while keeping its id. The stored
	 * login takes the new number and the md5 of the typed password.
	 */
	@Test
	public void bindANewPhoneMovesTheAccount() {
		String old = "13800015001", tel = "13800015002";
		backend.addUser(old, "bindpw1");
		assertEquals("登录成功", login(old, "bindpw1"));
		GetTelActivity bind = open(GetTelActivity.class);
		type(bind, R.id.mine_second_gettel_newtel_et, tel);
		// Requesting a code for the new number stores it on the backend. The app keeps the same
		// value, as the next assertion checks.
		assertEquals("验证码15分钟内有效", toastOf(bind, R.id.mine_second_gettel_getcode_tv));
		assertEquals(backend.codes.get(tel), LoginInfo.getCode(bind));
		type(bind, R.id.mine_second_gettel_oldtel_et, old);
		type(bind, R.id.mine_second_gettel_password_et, "bindpw1");
		type(bind, R.id.mine_second_gettel_code_et, backend.codes.get(tel));
		assertEquals("绑定成功", toastOf(bind, R.id.mine_second_gettel_save_tv));
		assertTrue(bind.isFinishing());
		assertTrue(backend.users.containsKey(tel));
		assertFalse(backend.users.containsKey(old));
		LoginUser_2 stored = storedLogin();
		assertEquals(backend.users.get(tel).id, stored.getId());
		assertEquals(tel, stored.getUserTel());
		assertEquals(Backend.md5("bindpw1"), stored.getPasswrod());
		assertEquals("登录成功", login(tel, "bindpw1"));
	}

	/**
	 * No user is logged in and no code is requested, so every save stops at a check. Each `type`
	 * fills in just the field that failed, letting the next check in order show. Ten-digit numbers
	 * fail both number checks, and a typed code fails when none was sent.
	 */
	@Test
	public void bindChecks() {
		GetTelActivity bind = open(GetTelActivity.class);
		assertEquals("旧号码为空", toastOf(bind, R.id.mine_second_gettel_save_tv));
		type(bind, R.id.mine_second_gettel_oldtel_et, "1380001500");
		assertEquals("旧号码错误", toastOf(bind, R.id.mine_second_gettel_save_tv));
		type(bind, R.id.mine_second_gettel_oldtel_et, "13800015003");
		assertEquals("密码不能为空", toastOf(bind, R.id.mine_second_gettel_save_tv));
		type(bind, R.id.mine_second_gettel_password_et, "bindpw1");
		type(bind, R.id.mine_second_gettel_newtel_et, "1380001500");
		assertEquals("新号码错误", toastOf(bind, R.id.mine_second_gettel_save_tv));
		type(bind, R.id.mine_second_gettel_newtel_et, "13800015004");
		assertEquals("验证码不正确", toastOf(bind, R.id.mine_second_gettel_save_tv));
		type(bind, R.id.mine_second_gettel_code_et, "123456");
		assertEquals("验证码不正确", toastOf(bind, R.id.mine_second_gettel_save_tv));
	}

	@Test
	public void changePasswordStoresTheNewOne() {
		String tel = "13800016001";
		backend.addUser(tel, "first12");
		assertEquals("登录成功", login(tel, "first12"));
		ModifyPwdActivity modify = open(ModifyPwdActivity.class);
		type(modify, R.id.modifypwd_oldpassword, "first12");
		type(modify, R.id.modifypwd_newpassword, "second12");
		type(modify, R.id.modifypwd_againpassword, "second12");
		assertEquals("密码修改成功", toastOf(modify, R.id.mine_second_modifypwd_save_tv));
		assertTrue(modify.isFinishing());
		// The stored login keeps the md5 of the new password, not the plain text.
		assertEquals(Backend.md5("second12"), storedLogin().getPasswrod());
		assertEquals("登录成功", login(tel, "second12"));
	}

	/**
	 * Each step fixes just enough for the next rule to fire: old empty, new empty, confirmation
	 * mismatch, new equal to old, then "sec12" rejected as too simple.
	 */
	@Test
	public void changePasswordChecks() {
		ModifyPwdActivity modify = open(ModifyPwdActivity.class);
		assertEquals("旧密码不能为空", toastOf(modify, R.id.mine_second_modifypwd_save_tv));
		type(modify, R.id.modifypwd_oldpassword, "first12");
		assertEquals("新密码不能为空", toastOf(modify, R.id.mine_second_modifypwd_save_tv));
		type(modify, R.id.modifypwd_newpassword, "second12");
		type(modify, R.id.modifypwd_againpassword, "second13");
		assertEquals("新密码输入不一致", toastOf(modify, R.id.mine_second_modifypwd_save_tv));
		type(modify, R.id.modifypwd_newpassword, "first12");
		type(modify, R.id.modifypwd_againpassword, "first12");
		assertEquals("新密码与旧密码相同", toastOf(modify, R.id.mine_second_modifypwd_save_tv));
		type(modify, R.id.modifypwd_newpassword, "sec12");
		type(modify, R.id.modifypwd_againpassword, "sec12");
		assertEquals("新密码太简单", toastOf(modify, R.id.mine_second_modifypwd_save_tv));
	}

	@Test
	public void remindersSwitchPushSoundAndVibration() {
		// The device's notification tone, taken before any setting changes, is what a sounding
		// notification must carry.
		Uri tone = deviceTone();
		String tel = "13800017001";
		Backend.User user = backend.addUser(tel, "remind1");
		// All three switches start off on the backend, so the screen opens with every box
		// unchecked and the sound row hidden.
		user.isPush = false;
		user.isSound = false;
		user.isVibration = false;
		assertEquals("登录成功", login(tel, "remind1"));

		RemindActivity remind = open(RemindActivity.class);
		CheckBox push = (CheckBox) remind.findViewById(R.id.mine_second_remind_push_csb);
		CheckBox sound = (CheckBox) remind.findViewById(R.id.mine_second_remind_sound_csb);
		CheckBox vibration = (CheckBox) remind.findViewById(R.id.mine_second_remind_vibration_csb);
		View soundRow = remind.findViewById(R.id.mine_second_remind_sound_rl);
		View vibrationRow = remind.findViewById(R.id.mine_second_remind_vibration_rl);
		assertFalse(push.isChecked() || sound.isChecked() || vibration.isChecked());
		assertEquals(View.GONE, soundRow.getVisibility());

		push.performClick();
		// Checking push starts the push service and reveals the sound and vibration rows.
		assertTrue(PushManager.working);
		assertEquals(View.VISIBLE, soundRow.getVisibility());
		assertEquals(View.VISIBLE, vibrationRow.getVisibility());
		// Each switch is saved both to the backend and to the stored login. The wait covers the
		// asynchronous save.
		assertTrue(waitFor(() -> user.isPush && storedLogin().isPush()));
		// With only push on, a notification carries neither a vibration pattern nor a sound.
		assertNull(push().vibrate);
		assertNull(push().sound);

		vibration.performClick();
		assertTrue(waitFor(() -> user.isVibration && storedLogin().isVibration()));
		sound.performClick();
		assertTrue(waitFor(() -> user.isSound && storedLogin().isSound()));
		Notification n = push();
		// Once both are on, the notification vibrates with the pattern {0, 300, 300, 300} and
		// plays the device tone.
		assertArrayEquals(new long[] { 0, 300, 300, 300 }, n.vibrate);
		assertEquals(tone, n.sound);
		// re-saving keeps md5 of the typed password
		assertEquals(Backend.md5("remind1"), storedLogin().getPasswrod());

		// opening the screen again posts nothing, though the settings were changed elsewhere meanwhile
		user.isPush = user.isSound = user.isVibration = false;
		RemindActivity again = open(RemindActivity.class);
		// The settle gives any save from the new screen time to reach the backend. The flags
		// staying false shows nothing was posted, and the checkboxes follow the stored login
		// instead.
		settle(300);
		assertFalse(user.isPush || user.isSound || user.isVibration);
		LoginUser_2 stored = storedLogin();
		assertTrue(stored.isPush() && stored.isSound() && stored.isVibration());
		for (int id : new int[] { R.id.mine_second_remind_push_csb, R.id.mine_second_remind_sound_csb, R.id.mine_second_remind_vibration_csb }) {
			assertTrue(((CheckBox) again.findViewById(id)).isChecked());
		}

		// The first screen's checkbox is clicked again. Turning push off stops the service, hides
		// both rows and saves false.
		push.performClick();
		assertFalse(PushManager.working);
		assertEquals(View.GONE, soundRow.getVisibility());
		assertEquals(View.GONE, vibrationRow.getVisibility());
		assertTrue(waitFor(() -> !user.isPush && !storedLogin().isPush()));
	}

	@Test
	public void feedbackIsSentAndKept() {
		// The `nanoTime` suffix makes the text unique, so the `contains` check can only match this
		// run's submission.
		String text = "希望增加饮食记录功能 " + System.nanoTime();
		AdviceActivity advice = open(AdviceActivity.class);
		type(advice, R.id.advice_ed, text);
		assertEquals("感谢您的反馈", toastOf(advice, R.id.advice_save_tv));
		assertTrue(advice.isFinishing());
		assertTrue(backend.feedback.contains(text));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		AdviceActivity advice = open(AdviceActivity.class);
		// Whitespace-only text counts as empty, so the screen stays open.
		type(advice, R.id.advice_ed, "  ");
		assertEquals("反馈内容不能为空", toastOf(advice, R.id.advice_save_tv));
		assertFalse(advice.isFinishing());
	}

	/** Logs in through the login screen; returns the toast with the backend's answer. */
	private static String login(String tel, String password) {
		// A fresh login screen for each call. The returned toast text is "登录成功" on success.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username_et, tel);
		type(login, R.id.login_userpwd_et, password);
		return toastOf(login, R.id.login_btn);
	}

	/** The notification that a push message brings now. */
	private static Notification push() {
		// Delivers a push intent with title and content extras straight to the receiver, then
		// returns the notification it posted.
		new MyPushMessageReceiver().onReceive(app(), new Intent().putExtra("title", "提醒").putExtra("content", "喝水"));
		return lastNotification();
	}

	/** The link the backend's data gives the named Mine page. */
	private static String link(String name) {
		// Returns the URL of the first entry in the backend's "urls" array whose name matches, or
		// null if none does.
		for (JsonElement e : backend.data.getAsJsonArray("urls")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("url").getAsString();
			}
		}
		return null;
	}
}
