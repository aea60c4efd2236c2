/*
 * Opens the system gallery picker as soon as the screen is created and waits for its answer in
 * onActivityResult, which acts only on the request code set here. A picked image's content Uri
 * goes to the crop screen as a string in the "path" extra. The screen then finishes whether or not
 * an image was picked, so Back from the crop screen does not land here. The top bar's left button
 * also finishes it while the picker is not in front.
 */
package com.wl.nah.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.wl.nah.R;
import com.wl.nah.view.TopBarTitle;

/**
 * 选择头像: opens the picture picker at once and hands the chosen picture to
 * HeadImageCutActivity (extra "path": the picture's Uri as a string).
 */
public class HeadImageSelectActivity extends Activity {
	/**
	 * onActivityResult uses this code to tell the picker's answer apart; results with any other
	 * code are left alone.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private TopBarTitle mine_three_headimage_topBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_three_headimage);
		mine_three_headimage_topBarTitle = (TopBarTitle) findViewById(R.id.mine_three_headimage_topBarTitle);
		mine_three_headimage_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
			@Override
			public void setRightBack() {
			}

			@Override
			public void setLeftBack() {
				finish();
			}
		});
		mine_three_headimage_topBarTitle.setLeft(true);
		// A restored screen has its picker open already.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A cancelled pick, or a result without a Uri, starts nothing, but the finish below
			// still closes the screen.
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				Intent intent = new Intent(this, HeadImageCutActivity.class);
				intent.putExtra("path", data.getData().toString());
				startActivity(intent);
			}
			// 取消选择时也关闭
			finish();
		}
	}
}
