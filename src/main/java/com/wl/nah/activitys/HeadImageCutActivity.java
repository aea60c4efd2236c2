/*
 * Lets the user crop a chosen picture into a round avatar and upload it. On start it reads the
 * saved login info for phone number, password and id. It then decodes the image behind the Uri
 * string passed in the "path" extra into the crop layout. The title bar's right button clips the
 * picture, makes it circular and saves it as a file, to external storage when mounted and
 * otherwise to app-private storage. It then posts phone, password and that file; the left button
 * returns to the picture selector.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.BitmapByte;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.SaveBitmapToFile;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.ClipImageLayout;
import com.wl.nah.view.TopBarTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪头像
 */
public class HeadImageCutActivity extends Activity {
	// 标题栏
	private TopBarTitle mine_four_cuthead_topBarTitle;
	// 图片裁剪布局
	private ClipImageLayout mClipImageLayout;
	/**
	 * Recreated for each upload and dismissed on success, failure or a save error.
	 */
	private ProgressDialog progressDialog;

	// 账号，密码
	private String userTel, password;
	/**
	 * Saved login info; its id also names the saved avatar file.
	 */
	private LoginUser_2 loginUser_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_four_cuthead);
		// `init` runs first so `mClipImageLayout` exists before the bitmap is set on it below.
		init();

		// 获取配置信息
		loginUser_2 = LoginInfo.getLoginInfo(this);
		// 获取账号密码
		userTel = loginUser_2.getUserTel();
		password = loginUser_2.getPasswrod();
		// 选择的图片（HeadImageSelectActivity传来的Uri）
		try {
			// On an `IOException` the trace is printed and the crop layout stays without a
			// picture.
			InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("path")));
			mClipImageLayout.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void init() {
		mine_four_cuthead_topBarTitle = (TopBarTitle) findViewById(R.id.mine_four_cuthead_topBarTitle);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// 顶部
		mine_four_cuthead_topBarTitle
				.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
					@Override
					public void setRightBack() {
						// 裁剪后将图片保存在Bitmap当中
						Bitmap bitmap = mClipImageLayout.clip();
						// 将bitmap转化为字节数组
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						// The clipped bitmap's own width is passed as the circle's size.
						bitmap = BitmapByte.createCircleImage(bitmap, bitmap.getWidth());
						// For PNG output Android ignores the quality argument, because PNG is
						// lossless.
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

						progressDialog = new ProgressDialog(
								HeadImageCutActivity.this);
						progressDialog.setMessage("正在上传,请稍候...");
						progressDialog.show();

						RequestParams params = new RequestParams();
						params.addBodyParameter("userTel", userTel);
						params.addBodyParameter("password", password);
						try {
							// With storage mounted the helper returns the saved path. Otherwise
							// the path is built from the id plus ".png" in the app's private files
							// directory.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								_file = SaveBitmapToFile.saveSDBitmapToFile(HeadImageCutActivity.this, bitmap, loginUser_2.getId());
							} else {
								SaveBitmapToFile.saveBitmapToFile(HeadImageCutActivity.this, bitmap, loginUser_2.getId());
								_file = getFileStreamPath(loginUser_2.getId() + ".png").getPath();
							}
						} catch (IOException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							return;
						}
						params.addBodyParameter("image", new File(_file));
						HttpxUtils httpxUtils = new HttpxUtils(HeadImageCutActivity.this);
						httpxUtils.httpPost(params, "http://app.example/api.php/user/upload.html");
						httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

							@Override
							public void callSuccessBack(String json) {
								progressDialog.dismiss();
								// Success only shows the server's message; the screen stays open.
								ShowToast.showToast(HeadImageCutActivity.this, jsonUtil.getCode(json).msg);
							}

							@Override
							public void callFailureBack() {
								progressDialog.dismiss();
							}
						});
					}

					@Override
					public void setLeftBack() {
						// Back reopens the selector with a slide animation and closes this screen.
						Intent intent = new Intent(HeadImageCutActivity.this,
								HeadImageSelectActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						finish();
					}
				});
		// Shows both title bar buttons, back and the upload trigger.
		mine_four_cuthead_topBarTitle.setLeft(true);
		mine_four_cuthead_topBarTitle.setRight(true);
	}

	/**
	 * Path of the saved avatar, set just before it is attached to the upload.
	 */
	private String _file = null;

}
