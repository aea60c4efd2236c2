/*
 * Checks the version flow through dialogs, toasts, started intents and notification id 0.
 * shownVersionDialog() and waiting() tell apart the silent check at start, which shows only the
 * version dialog, and the check from Mine's version row, which first shows a 请稍候... progress
 * dialog and a toast. confirmUpdate() then starts the download, whose progress text and install
 * intent are read back.
 */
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

import com.google.gson.JsonObject;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.view.VersionDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

/** The version check, silent at start and with a dialog from Mine; download and install. */
public class VersionTest extends AppTestBase {

	private static VersionDialog shownVersionDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is a VersionDialog that is still showing, so a dismissed
		// one counts as none.
		return d instanceof VersionDialog && d.isShowing() ? (VersionDialog) d : null;
	}

	/** The last progress dialog shown with the version check's message, or null. */
	private static Dialog waiting() {
		Dialog found = null;
		// Goes through every dialog shown and keeps the last match, so a newer progress dialog
		// wins over older ones.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && "请稍候...".equals(((ShadowProgressDialog) shadowOf(d)).getMessage().toString())) {
				found = d;
			}
		}
		return found;
	}

	/** The download notification's progress text, as the notification shows it. */
	private static String progressText() {
		// Id 0 is the download notification; before any download there is none, and null is
		// returned.
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		return n == null ? null : shown(n, R.id.progress_tv);
	}

	private static Intent nextInstall() {
		Intent i;
		// Takes started intents off the queue until one is the package install view; the intents
		// skipped are consumed, and null means the queue ran dry.
		while ((i = nextStarted()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())
					&& "application/vnd.android.package-archive".equals(i.getType())) {
				return i;
			}
		}
		return null;
	}

	/** Taps Mine's version row and confirms the dialog it brings. */
	private static void confirmUpdate(MainActivity main) {
		click(main, R.id.main_mine_version_rl);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		shownVersionDialog().findViewById(R.id.dialog_version_time_true_iv).performClick();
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
		assertNull(toast());

		// when the stand-in's newest version is the app's own: nothing at all
		JsonObject v = backend.data.getAsJsonArray("versions").get(0).getAsJsonObject();
		// Code 1 makes the newest listed version no newer than the app; the finally block puts 2
		// back, so later checks see a newer version again.
		v.addProperty("versionCode", 1);
		try {
			// Clears the dialog from the first open so that a leftover can't be taken for a new
			// one.
			ShadowDialog.reset();
			open(MainActivity.class);
			// Gives the check time to answer, so the null checks mean nothing came rather than
			// nothing yet.
			settle(1500);
			assertNull(shownVersionDialog());
			assertNull(toast());
		} finally {
			v.addProperty("versionCode", 2);
		}
	}

	@Test
	public void mineVersionRowDownloadsAndInstallsThePackage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = open(MainActivity.class);
		assertTrue(waitFor(() -> shownVersionDialog() != null));
		// The start-up dialog is closed first so it isn't taken for the one the row brings.
		shownVersionDialog().dismiss();
		click(main, R.id.main_mine_icon_ll);
		idle();

		click(main, R.id.main_mine_version_rl);
		Dialog waiting = waiting();
		// The waiting dialog is up right after the tap and is gone once the answer's toast
		// appears.
		assertTrue(waiting.isShowing());
		assertTrue(waitFor(() -> "发现新版本1.1".equals(toast())));
		assertFalse(waiting.isShowing());
		VersionDialog d = shownVersionDialog();
		assertEquals("nah_v1.1", text(d, R.id.dialog_version_title_tv));
		d.findViewById(R.id.dialog_version_time_cancel_iv).performClick();
		assertFalse(d.isShowing());

		// confirm: download to external storage with the progress notification, then install
		confirmUpdate(main);
		assertNull(shownVersionDialog());
		assertTrue(waitFor(() -> "已进入后台下载".equals(toast())));
		// The package is saved under the version title plus .apk at the root of external storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "nah_v1.1.apk");
		assertTrue(waitFor(() -> "下载完成".equals(progressText())));
		Intent install = nextInstall();
		assertEquals(apk.getPath(), install.getData().getPath());
		byte[] pkg = Files.readAllBytes(apk.toPath());
		// An apk is a zip file, and zip files begin with the letters PK, so a first byte of 'P'
		// and a length of 6144 show that the whole package arrived.
		assertEquals(6144, pkg.length);
		assertEquals('P', pkg[0]);

		// a second download finds the complete file
		confirmUpdate(main);
		assertTrue(waitFor(() -> "文件已存在".equals(toast())));
		assertEquals("文件已存在", progressText());
		assertEquals(apk.getPath(), nextInstall().getData().getPath());

		// without external storage there is no update
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		confirmUpdate(main);
		// With the card removed, the confirm gives its toast at once, and after settling no
		// install intent has been started.
		assertEquals("无SD卡，无法更新", toast());
		settle(1500);
		assertNull(nextInstall());
	}
}
