package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.view.VersionDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the version check, silent at start and with a dialog from Mine; download and install. */
public class VersionTest extends AppTestBase {

	private static VersionDialog shownVersionDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof VersionDialog && d.isShowing() ? (VersionDialog) d : null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Lets background answers arrive for a while (for checks that something does not happen). */
	private static void settle() {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The last progress dialog shown with the version check's message, or null. */
	private static Dialog waiting() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && "请稍候...".equals(((ShadowProgressDialog) shadowOf(d)).getMessage().toString())) {
				found = d;
			}
		}
		return found;
	}

	/** The download notification's progress text, as the notification shows it. */
	private static String progressText() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		if (n == null) {
			return null;
		}
		Context app = RuntimeEnvironment.getApplication();
		View v = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) v.findViewById(R.id.progress_tv)).getText().toString();
	}

	private static Intent nextInstall() {
		Intent i;
		while ((i = nextStarted()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())
					&& "application/vnd.android.package-archive".equals(i.getType())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void startChecksSilentlyAndShowsTheDialogOnlyForANewerVersion() {
		open(MainActivity.class);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		VersionDialog d = shownVersionDialog();
		assertEquals("nah_v1.1", text(d, R.id.dialog_version_title_tv));
		assertEquals("1.修复已知问题\n2.优化页面加载速度", text(d, R.id.dialog_version_description_tv));
		assertEquals("2015-07-01", text(d, R.id.dialog_version_time_tv));
		assertNull(waiting());
		assertNull(ShadowToast.getTextOfLatestToast());

		// when the stand-in's newest version is the app's own: nothing at all
		JsonObject v = backend.data.getAsJsonArray("versions").get(0).getAsJsonObject();
		v.addProperty("versionCode", 1);
		try {
			ShadowDialog.reset();
			open(MainActivity.class);
			settle();
			assertNull(shownVersionDialog());
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			v.addProperty("versionCode", 2);
		}
	}

	@Test
	public void mineVersionRowDownloadsAndInstallsThePackage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = open(MainActivity.class);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		shownVersionDialog().dismiss();
		click(main, R.id.main_mine_icon_ll);
		ShadowLooper.idleMainLooper();

		click(main, R.id.main_mine_version_rl);
		Dialog waiting = waiting();
		assertTrue(waiting.isShowing());
		assertTrue(waitFor(() -> "发现新版本1.1".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(waiting.isShowing());
		VersionDialog d = shownVersionDialog();
		assertEquals("nah_v1.1", text(d, R.id.dialog_version_title_tv));
		d.findViewById(R.id.dialog_version_time_cancel_iv).performClick();
		assertFalse(d.isShowing());

		// confirm: download to external storage with the progress notification, then install
		click(main, R.id.main_mine_version_rl);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		shownVersionDialog().findViewById(R.id.dialog_version_time_true_iv).performClick();
		assertNull(shownVersionDialog());
		assertTrue(waitFor(() -> "已进入后台下载".equals(ShadowToast.getTextOfLatestToast())));
		File apk = new File(Environment.getExternalStorageDirectory(), "nah_v1.1.apk");
		assertTrue(waitFor(() -> "下载完成".equals(progressText())));
		Intent install = nextInstall();
		assertEquals(apk.getPath(), install.getData().getPath());
		byte[] pkg = Files.readAllBytes(apk.toPath());
		assertEquals(6144, pkg.length);
		assertEquals('P', pkg[0]);

		// a second download finds the complete file
		click(main, R.id.main_mine_version_rl);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		shownVersionDialog().findViewById(R.id.dialog_version_time_true_iv).performClick();
		assertTrue(waitFor(() -> "文件已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("文件已存在", progressText());
		assertEquals(apk.getPath(), nextInstall().getData().getPath());

		// without external storage there is no update
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(main, R.id.main_mine_version_rl);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		shownVersionDialog().findViewById(R.id.dialog_version_time_true_iv).performClick();
		assertEquals("无SD卡，无法更新", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(nextInstall());
	}
}
