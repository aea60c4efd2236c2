/*
 * Drives the profile screen, avatar picking and head cropping against backend. login() registers a
 * different number in each test and stores a matching LoginUser_2, so each test edits its own
 * user. After each save the test compares the stored login with the Backend record. The camera
 * path relies on MediaStoreHost to turn a camera file into a content Uri and back; the album and
 * cropping paths use picture() files and cropped() bitmaps. The saved avatar is then checked on
 * external storage or, with the card removed, in the app's private files.
 */
package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wl.nah.activitys.HeadImageCutActivity;
import com.wl.nah.activitys.HeadImageSelectActivity;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.activitys.UserInfoActivity;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.view.BirthDayDialgo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

/** User info and avatar, and choosing and cropping a head picture. */
public class UserInfoTest extends AppTestBase {

	/** Registers tel with the stand-in and stores it as the logged-in user, as a login would. */
	private static Backend.User login(String tel) {
		Backend.User u = backend.addUser(tel, "123456");
		u.userNickName = "小王";
		u.userSex = "1";
		u.userAge = "30";
		u.userEmail = "wang@example.com";
		LoginUser_2 l = new LoginUser_2();
		l.setId(u.id);
		l.setUserTel(tel);
		// The stored login holds the md5 of the password, as a login stores it; later saves must
		// keep it, and the upload is made with it.
		l.setPasswrod(Backend.md5("123456"));
		l.setUserNickName(u.userNickName);
		l.setUserSex(u.userSex);
		l.setUserAge(u.userAge);
		l.setUserEmail(u.userEmail);
		LoginInfo.setLoginInfo(app(), l);
		return u;
	}

	private static void clickIn(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** A picture as a camera or album would leave it. */
	private static Uri picture(int w, int h) throws Exception {
		// Left half one colour, right half another, so the picture is not uniform; picture(80, 60)
		// has 40 columns of each.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, x < w / 2 ? 0xff3366 : 0x33cc66);
			}
		}
		// The size is part of the file name, so pictures of different sizes never share a file.
		File f = new File(app().getCacheDir(), "pick_" + w + "x" + h + ".png");
		ImageIO.write(img, "png", f);
		return Uri.fromFile(f);
	}

	private static Bitmap cropped() {
		// 300 by 300 is the size the crop request asks for with outputX, so a shown avatar 300
		// wide comes from this bitmap.
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		return b;
	}

	private static boolean uploaded(Backend.User u) {
		// The image URL must begin with /uploads/ followed by the user id and an underscore, and
		// the path after the host is the key of the stored bytes, which must not be empty.
		return u.image.startsWith("http://app.example/uploads/" + u.id + "_")
				&& backend.uploads.get(u.image.substring("http://app.example".length())).length > 0;
	}

	/** Waits for the upload's answer: it succeeded and the stand-in has the picture. */
	private static void assertUploaded(Backend.User u) {
		// Waits for any toast and then requires the success text, so a failed upload fails the
		// test with its own message shown.
		assertTrue(waitFor(() -> toast() != null));
		assertEquals("上传成功", toast());
		assertTrue(uploaded(u));
	}

	/**
	 * The host's media store, as far as the camera path needs it: for an app targeting 22, Android
	 * registers a camera's file Uri with it (MediaStore.scanFile) and hands the camera the content
	 * Uri it answers, which stands for that file.
	 */
	public static class MediaStoreHost extends ContentProvider {
		/**
		 * Paths answered so far, in order. The list is static and never cleared, and each Uri's
		 * number is the list size after adding, so numbers start at 1 and stay unique within the
		 * run.
		 */
		static final List<String> files = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			files.add(arg);
			Bundle out = new Bundle();
			// The first call stores its path at index 0 and answers with number 1.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}
		/** The file a content Uri it answered stands for. */
		static File fileOf(Uri uri) {
			// Reverses call(): number 1 maps back to index 0; a Uri that was not answered here
			// throws.
			return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
		}
		@Override
		public boolean onCreate() {
			return true;
		}
		/**
		 * The camera path uses only call(), so the remaining operations answer nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}
		@Override
		public String getType(Uri uri) {
			return null;
		}
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}
		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void userInfoEditsEveryFieldAndUploadsTheCroppedAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the media store authority, so the app's camera request gets its content
		// Uri from MediaStoreHost.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		Backend.User u = login("13800070001");
		UserInfoActivity a = open(UserInfoActivity.class);
		assertEquals("小王", text(a, R.id.userinfo_name_tv));
		// Sex code 1 is shown as 男; choosing women later stores 2 and shows 女.
		assertEquals("男", text(a, R.id.userinfo_sex_tv));
		assertEquals("30", text(a, R.id.userinfo_age_tv));
		assertEquals("wang@example.com", text(a, R.id.userinfo_email_tv));

		// nickname: the row opens an edit field, save sends it, the row closes
		click(a, R.id.userinfo_name_rl);
		assertEquals(View.VISIBLE, a.findViewById(R.id.userinfo_name_ll).getVisibility());
		type(a, R.id.userinfo_name_ed, "老王");
		click(a, R.id.userinfo_name_save_tv);
		// The stored login changes only once the save has been handled, so the toast and Backend
		// checks that follow see the result.
		assertTrue(waitFor(() -> "老王".equals(storedLogin().getUserNickName())));
		assertEquals("修改成功", toast());
		assertEquals("老王", u.userNickName);
		assertEquals(View.GONE, a.findViewById(R.id.userinfo_name_ll).getVisibility());
		assertEquals("老王", text(a, R.id.userinfo_name_tv));

		click(a, R.id.userinfo_email_rl);
		type(a, R.id.userinfo_email_ed, "lao@example.com");
		click(a, R.id.userinfo_email_save_tv);
		assertTrue(waitFor(() -> "lao@example.com".equals(storedLogin().getUserEmail())));
		assertEquals("lao@example.com", u.userEmail);
		// re-saving the loaded login keeps md5 of the password, as a login stored it
		assertEquals(Backend.md5("123456"), storedLogin().getPasswrod());
		assertEquals(View.GONE, a.findViewById(R.id.userinfo_email_ll).getVisibility());

		click(a, R.id.userinfo_sex_rl);
		clickIn(ShadowDialog.getLatestDialog(), R.id.sex_women);
		assertEquals("女", text(a, R.id.userinfo_sex_tv));
		assertTrue(waitFor(() -> "2".equals(storedLogin().getUserSex())));
		assertEquals("2", u.userSex);

		// birthday: drag the year wheel down from 2000 and confirm (the device clock is today:
		// Robolectric's own starts in 1970, which would leave the wheel only 1960-1969)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		click(a, R.id.userinfo_age_rl);
		Dialog birthday = ShadowDialog.getLatestDialog();
		View wheel = birthday.findViewById(R.id.dialog_wv_birthday);
		// The wheel opens on 2000 before any drag.
		assertEquals(2000, ((BirthDayDialgo) birthday).getyearlast());
		long t = SystemClock.uptimeMillis();
		// A 360 px downward drag within 50 ms scrolls toward earlier years; how many rows it moves
		// depends on the row height, so the test only asserts a year below 2000.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 370, 0));
		int year = ((BirthDayDialgo) birthday).getyearlast();
		assertTrue(year < 2000);
		clickIn(birthday, R.id.birthday_true_iv);
		// Age is this year minus the chosen year: stopping three rows up from 2000 gives three
		// more than the current year minus 2000.
		String age = "" + (Year.now().getValue() - year);
		assertEquals(age, text(a, R.id.userinfo_age_tv));
		assertTrue(waitFor(() -> age.equals(storedLogin().getUserAge())));
		assertEquals(age, u.userAge);

		// avatar by camera: camera -> crop -> round -> SD file -> upload
		click(a, R.id.userinfo_head_rl);
		clickIn(ShadowDialog.getLatestDialog(), R.id.dialog_camera_tv);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo where the Uri it was given points
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 64 by 48 JPEG to the file behind the content Uri the app passed, as a camera
		// would.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", MediaStoreHost.fileOf(shot));
		// Null data: with EXTRA_OUTPUT set, the photo exists only in that file, so the app has to
		// read it from there.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is handed a file Uri to the non-empty photo, not the camera's content Uri.
		assertEquals("file", crop.getData().getScheme());
		assertTrue(new File(crop.getData().getPath()).length() > 0);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped()));
		assertTrue(waitFor(() -> "上传成功".equals(toast())));
		assertTrue(uploaded(u));
		// With the card mounted, the avatar is kept as /wl/image/<user id>.png on external
		// storage.
		File saved = new File(Environment.getExternalStorageDirectory() + "/wl/image/" + u.id + ".png");
		assertTrue(saved.exists());
		Bitmap round = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userinfo_head_iv)).getDrawable()).getBitmap();
		assertEquals(300, round.getWidth());

		// the Mine tab shows the saved picture instead of the default head
		MainActivity main = open(MainActivity.class);
		// idle() lets the tab's views update before the head is read.
		click(main, R.id.main_mine_icon_ll);
		idle();
		ImageView head = (ImageView) main.findViewById(R.id.mine_title_name_iv);
		assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void albumWithoutSdCardSavesPrivatelyAndUploadsWithTheStoredPassword() throws Exception {
		Backend.User u = login("13800070002");
		// The card is removed after login and before the screen opens, so every save in this test
		// goes to private storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UserInfoActivity a = open(UserInfoActivity.class);
		click(a, R.id.userinfo_head_rl);
		clickIn(ShadowDialog.getLatestDialog(), R.id.dialog_album_tv);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		Uri picked = picture(80, 60);
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		// a cancelled crop leaves the head as it was and sends nothing
		Drawable head = ((ImageView) a.findViewById(R.id.userinfo_head_iv)).getDrawable();
		shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
		// assertSame checks the very same drawable instance, so even an equal image set again
		// would fail; u.image staying empty shows that no upload happened.
		assertSame(head, ((ImageView) a.findViewById(R.id.userinfo_head_iv)).getDrawable());
		assertEquals("", u.image);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped()));
		// before the mend the md5 of the stored md5 was sent: 用户名或密码错误
		assertUploaded(u);
		// Without a card, the avatar goes to the app's private files as <user id>.png.
		assertTrue(a.getFileStreamPath(u.id + ".png").length() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to see what the frame takes in
	public void headPictureIsChosenCroppedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Backend.User u = login("13800070003");
		HeadImageSelectActivity select = open(HeadImageSelectActivity.class);
		// The select screen starts the album pick as it opens, with no tap.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = picture(200, 150);
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent cut = nextStarted();
		assertEquals(HeadImageCutActivity.class.getName(), cut.getComponent().getClassName());
		// The cut screen gets the picked Uri as a string extra named path, and the select screen
		// closes.
		assertEquals(picked.toString(), cut.getStringExtra("path"));
		assertTrue(select.isFinishing());

		HeadImageCutActivity a = open(HeadImageCutActivity.class, cut);
		ViewGroup clip = (ViewGroup) a.findViewById(R.id.id_clipImageLayout);
		// The clip layout's first child shows the picture at its own 200 by 150 size.
		Bitmap shown = ((BitmapDrawable) ((ImageView) clip.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(150, shown.getHeight());

		ViewGroup bar = (ViewGroup) a.findViewById(R.id.mine_four_cuthead_topBarTitle);
		// Child 2 of the title bar is its right-hand button; child 1 is the back arrow.
		assertEquals("保存", ((TextView) bar.getChildAt(2)).getText().toString());
		bar.getChildAt(2).performClick();
		assertUploaded(u);
		byte[] sent = backend.uploads.get(u.image.substring("http://app.example".length()));
		File saved = new File(Environment.getExternalStorageDirectory() + "/wl/image/" + u.id + ".png");
		// The file kept on the card holds exactly the bytes that were uploaded.
		assertTrue(Arrays.equals(Files.readAllBytes(saved.toPath()), sent));
		// the square inside the frame, made round (transparent corners)
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(sent));
		// The upload is square and narrower than the clip layout, so it is only the framed part,
		// not the whole view.
		assertEquals(png.getWidth(), png.getHeight());
		assertTrue(png.getWidth() < clip.getWidth());
		assertAllPicture(sent);
		assertTrue(u.image.endsWith(".png"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// back returns to the choosing screen
		bar.getChildAt(1).performClick();
		assertEquals(HeadImageSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to see what the frame takes in
	public void headPictureWithoutSdCardIsSavedPrivately() throws Exception {
		Backend.User u = login("13800070004");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A tall 60 by 200 picture, with the card removed, checks that the frame is still filled
		// edge to edge and that the result is kept privately.
		Intent cut = new Intent(app(), HeadImageCutActivity.class)
				.putExtra("path", picture(60, 200).toString());
		HeadImageCutActivity a = open(HeadImageCutActivity.class, cut);
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.mine_four_cuthead_topBarTitle);
		bar.getChildAt(2).performClick();
		assertUploaded(u);
		assertAllPicture(Files.readAllBytes(a.getFileStreamPath(u.id + ".png").toPath()));
	}

	/** The saved avatar is picture up to the frame's edges: no blank band at any side. */
	private static void assertAllPicture(byte[] png) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
		int w = img.getWidth(), h = img.getHeight();
		// Samples four points 4 px in from the middle of each edge; for a 200 by 200 image they
		// are (100,4), (100,195), (4,100) and (195,100). They lie inside the round mask, so
		// transparent corners don't fail them, but a blank band along any edge would.
		for (int[] p : new int[][] { { w / 2, 4 }, { w / 2, h - 5 }, { 4, h / 2 }, { w - 5, h / 2 } }) {
			int argb = img.getRGB(p[0], p[1]);
			// Each point must be fully opaque and not black; the failure message is the pixel's
			// hex ARGB.
			assertTrue(Integer.toHexString(argb), (argb >>> 24) == 0xff && (argb & 0xffffff) != 0);
		}
	}
}
