package com.wl.nah.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.BitmapByte;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.view.ClipImageLayout;
import com.wl.nah.view.TopBarTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 裁剪头像
 */
public class HeadImageCutActivity extends Activity {
	// 标题栏
	private TopBarTitle mine_four_cuthead_topBarTitle;
	// 图片裁剪布局
	private ClipImageLayout mClipImageLayout;
	private ProgressDialog progressDialog;

	// 账号，密码
	private String userTel, password;
	private LoginUser_2 loginUser_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_four_cuthead);
		init();

		// 获取配置信息
		loginUser_2 = LoginInfo.getLoginInfo(this);
		// 获取账号密码
		userTel = loginUser_2.getUserTel();
		password = loginUser_2.getPasswrod();
		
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

						bitmap = BitmapByte.createCircleImage(bitmap, bitmap.getWidth());
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

						progressDialog = new ProgressDialog(
								HeadImageCutActivity.this);
						progressDialog.setMessage("正在上传,请稍候...");
						progressDialog.show();

						RequestParams params = new RequestParams();
						params.addBodyParameter("userTel", userTel);
						params.addBodyParameter("password", password);
						params.addBodyParameter("image", new File(_file));

					}

					@Override
					public void setLeftBack() {
						Intent intent = new Intent(HeadImageCutActivity.this,
								HeadImageSelectActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						finish();
					}
				});
	}

	private String _file = null;

}
