/*
 * Drives the login, registration and password-reset screens against the local backend, which holds
 * users added with addUser and the codes it sent in codes. Each check clicks a button with
 * toastOf, which waits for the toast the click or the backend's answer brings. The login the app
 * keeps is read back with storedLogin. When one screen opens another, the first controller is
 * paused and stopped and later restarted and resumed, so the first screen reloads what the second
 * stored. The last test calls the static httpPost directly against the backend's port.
 */
package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.wl.nah.activitys.ForgetPwdActivity;
import com.wl.nah.activitys.LoginActivity;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.activitys.RegisterActivity;
import com.wl.nah.service.TimeService;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Login, register, forgotten password and LoginActivity.httpPost. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginFromTheMineTabStoresTheUserAndMineShowsIt() {
		// addUser returns the new user's record, so its nickname can be set for the Mine tab to
		// show after login.
		String tel = "13800010001";
		backend.addUser(tel, "secret1").userNickName = "小明";
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		click(main, R.id.main_mine_icon_ll);
		idle();
		// Logged out, the Mine tab's button reads as a login link, starting with a tab character.
		assertEquals("\t登录", text(main, R.id.main_mine_exit_tv));
		click(main, R.id.main_mine_exit_tv);
		Intent intent = nextStarted();
		assertOpened(LoginActivity.class, intent);
		c.pause().stop();

		LoginActivity login = open(LoginActivity.class, intent);
		type(login, R.id.login_username_et, tel);
		type(login, R.id.login_userpwd_et, "secret1");
		assertEquals("登录成功", toastOf(login, R.id.login_btn));
		assertTrue(login.isFinishing());
		LoginUser_2 stored = storedLogin();
		assertTrue(stored.getId() >= 0);
		assertEquals(tel, stored.getUserTel());
		// The stored password is the MD5 of the typed password, not the typed text.
		assertEquals(Backend.md5("secret1"), stored.getPasswrod());

		c.restart().resume();
		assertEquals("小明", text(main, R.id.mine_title_name_tv));
		assertEquals("\t退出当前账号", text(main, R.id.main_mine_exit_tv));
	}

	@Test
	public void loginChecks() throws Exception {
		String tel = "13800010002";
		backend.addUser(tel, "rightpw1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username_et, tel);
		type(login, R.id.login_userpwd_et, "rightpw1");
		// Going offline after filling both fields valid shows that the network check gives its own
		// toast.
		offline();
		assertEquals("当前网络不可用", toastOf(login, R.id.login_btn));
		online();

		// Each check is hit in turn with the other fields valid: an empty number, a 10-digit
		// number, then a 5-character password.
		type(login, R.id.login_username_et, "");
		assertEquals("电话号码为空", toastOf(login, R.id.login_btn));
		type(login, R.id.login_username_et, "1380001000");
		assertEquals("电话号码错误", toastOf(login, R.id.login_btn));
		type(login, R.id.login_username_et, tel);
		type(login, R.id.login_userpwd_et, "12345");
		assertEquals("密码太简单", toastOf(login, R.id.login_btn));
		type(login, R.id.login_userpwd_et, "rightpw1");
		// A closed proxy port makes the request fail to connect; afterwards the loading dialog
		// must no longer be showing.
		ContentBase.backendDown();
		assertEquals("获取数据失败", toastOf(login, R.id.login_btn));
		ContentBase.backendUp();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(login, R.id.login_userpwd_et, "wrongpw1");
		assertEquals("密码错误", toastOf(login, R.id.login_btn));
		// A failed login leaves the stored login at id -1 with an empty number, and the screen
		// stays open.
		assertEquals(-1, storedLogin().getId());
		assertEquals("", storedLogin().getUserTel());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerFromTheLoginScreenThenItShowsTheNewNumber() {
		String tel = "13800011001";
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		click(login, R.id.login_newuser_tv);
		Intent intent = nextStarted();
		assertOpened(RegisterActivity.class, intent);
		c.pause().stop();

		RegisterActivity reg = open(RegisterActivity.class, intent);
		type(reg, R.id.register_userTel, tel);
		// Asking for a code starts a countdown on the button, makes it unclickable and starts
		// TimeService.
		assertEquals("验证码15分钟内有效", toastOf(reg, R.id.register_verifily_code));
		TextView codeButton = (TextView) reg.findViewById(R.id.register_verifily_code);
		assertTrue(codeButton.getText().toString().endsWith("秒重新发送"));
		assertFalse(codeButton.isClickable());
		assertOpened(TimeService.class, shadowOf(reg).getNextStartedService());
		String code = backend.codes.get(tel);
		// The code the backend sent is the one the app keeps for checking.
		assertEquals(code, LoginInfo.getCode(reg));
		type(reg, R.id.register_verifily, code);
		type(reg, R.id.register_password_new, "regpass1");
		type(reg, R.id.register_password_again, "regpass1");
		assertEquals("注册成功", toastOf(reg, R.id.register_btn));
		assertTrue(reg.isFinishing());
		assertTrue(backend.users.containsKey(tel));

		// Back on the login screen: the new number is shown, and it logs in.
		c.restart().resume();
		// Back on the login screen, the new number fills the user field and logs in with the new
		// password.
		assertEquals(tel, text(login, R.id.login_username_et));
		type(login, R.id.login_userpwd_et, "regpass1");
		assertEquals("登录成功", toastOf(login, R.id.login_btn));
	}

	@Test
	public void registerChecksAndTheCodeExpiresAfter15Minutes() {
		backend.addUser("13800011002", "taken12");
		String tel = "13800011003";
		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, R.id.register_userTel, "1380001100");
		assertEquals("电话号码不正确", toastOf(reg, R.id.register_verifily_code));
		type(reg, R.id.register_userTel, "13800011002");
		assertEquals("该号码已注册", toastOf(reg, R.id.register_verifily_code));
		type(reg, R.id.register_userTel, tel);
		assertEquals("验证码15分钟内有效", toastOf(reg, R.id.register_verifily_code));
		String code = backend.codes.get(tel);

		type(reg, R.id.register_verifily, code);
		type(reg, R.id.register_password_new, "abcdef1");
		type(reg, R.id.register_password_again, "abcdef2");
		assertEquals("密码不一致", toastOf(reg, R.id.register_btn));
		type(reg, R.id.register_password_new, "abc12");
		type(reg, R.id.register_password_again, "abc12");
		assertEquals("密码太简单", toastOf(reg, R.id.register_btn));
		type(reg, R.id.register_password_new, "abcdef1");
		type(reg, R.id.register_password_again, "abcdef1");
		// Picks a six-digit code that always differs from the real one.
		type(reg, R.id.register_verifily, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不正确", toastOf(reg, R.id.register_btn));

		// The system runs the service the screen started; 15 minutes later the code no longer matches.
		Robolectric.buildService(TimeService.class, shadowOf(reg).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		// After 15 minutes the button is back to asking for a code, and the old code is refused.
		assertEquals("获取验证码", text(reg, R.id.register_verifily_code));
		type(reg, R.id.register_verifily, code);
		assertEquals("验证码不正确", toastOf(reg, R.id.register_btn));
		// No registration reached the backend.
		assertFalse(backend.users.containsKey(tel));
	}

	@Test
	public void forgottenPasswordSetsANewOne() {
		String tel = "13800012001";
		backend.addUser(tel, "oldpass1");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_forget_tv);
		Intent intent = nextStarted();
		assertOpened(ForgetPwdActivity.class, intent);

		ForgetPwdActivity forget = open(ForgetPwdActivity.class, intent);
		type(forget, R.id.forget_userTel, "13800012999");
		assertEquals("该号码未注册", toastOf(forget, R.id.forget_verifily_code));
		type(forget, R.id.forget_userTel, tel);
		assertEquals("验证码15分钟内有效", toastOf(forget, R.id.forget_verifily_code));
		assertOpened(TimeService.class, shadowOf(forget).getNextStartedService());
		type(forget, R.id.forget_verifily, backend.codes.get(tel));
		type(forget, R.id.forget_password_new, "newpass1");
		type(forget, R.id.forget_password_again, "newpass1");
		assertEquals("密码重置成功", toastOf(forget, R.id.forget_btn));
		assertTrue(forget.isFinishing());

		LoginActivity again = open(LoginActivity.class);
		// A fresh login screen shows the number whose password was just reset, and only the new
		// password logs in.
		assertEquals(tel, text(again, R.id.login_username_et));
		type(again, R.id.login_userpwd_et, "oldpass1");
		assertEquals("密码错误", toastOf(again, R.id.login_btn));
		type(again, R.id.login_userpwd_et, "newpass1");
		assertEquals("登录成功", toastOf(again, R.id.login_btn));
	}

	@Test
	public void httpPostReturnsTheBodyOfA200AnswerOnly() {
		String tel = "13800025001";
		backend.addUser(tel, "postpw12");
		String base = "http://127.0.0.1:" + backend.port();
		// httpPost is given the MD5 of the password, as the app stores it; a successful answer's
		// body carries code "200" as a string and the user's number.
		String body = LoginActivity.httpPost(base + "/api.php/user/login.html", tel, Backend.md5("postpw12"));
		assertTrue(body, body.contains("\"code\":\"200\"") && body.contains("\"userTel\":\"" + tel + "\""));
		// For a path the backend does not serve, httpPost returns null instead of a body.
		assertNull(LoginActivity.httpPost(base + "/no/such/page.html", tel, "postpw12"));
	}
}
