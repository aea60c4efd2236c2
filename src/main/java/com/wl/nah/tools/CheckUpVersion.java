/*
 * Asks the server whether a newer app version exists and, if so, offers it, downloads the package
 * to external storage and starts installation. checkUpdate posts the installed version code and
 * name through HttpxUtils and parses the reply with jsonUtil.getVersion. Only a reply code of
 * "200" opens VersionDialog, whose confirm button calls download. The download callbacks create
 * the notification in onStart, then post message numbers to the handler, which redraws that
 * notification from the shared downLoadFileSize and mNotification fields. The handler therefore
 * depends on notificationInit having run first.
 */
package com.wl.nah.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wl.nah.R;
import com.wl.nah.view.VersionDialog;

import java.io.File;

// 版本更新
public class CheckUpVersion {
	private ProgressDialog progressDialog;
	private Context context;
	private Version_0 version_0;
	private VersionDialog versionDialog;
	/**
	 * When false, no progress dialog is created and the server message is not toasted, so the
	 * check runs silently.
	 */
	private boolean isshow = true;// 是否显示弹出框

	public CheckUpVersion(Context context, boolean isshow) {
		this.context = context;
		this.isshow = isshow;
	}

	public void checkUpdate() {

		// progressDialog is only created here, which is why every later dismiss is guarded by
		// isshow too.
		if (isshow) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("请稍候...");
			progressDialog.show();
		}

		HttpxUtils httpxUtils = new HttpxUtils(context);

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("versionCode",
				"" + VersionTools.getVersionCode(context));

		requestParams.addBodyParameter("versionName",
				VersionTools.getVersionName(context));

		httpxUtils.httpPost(requestParams,
				"http://app.example/api.php/index/version.html");

		// The callback is registered after the request is sent; the xUtils request completes
		// asynchronously, so the callback is in place before the reply arrives.
		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {

			@Override
			public void callSuccessBack(String result) {
				version_0 = jsonUtil.getVersion(result);
				if (isshow) {
					progressDialog.dismiss();
					ShowToast.showToast(context, version_0.msg);
				}

				// Any other code ends the check here, leaving only the toast that is shown when
				// isshow is true.
				if (version_0.code.equals("200")) {

					versionDialog = new VersionDialog(context);

					versionDialog
							.setVersionDialogInterface(new VersionDialog.VersionDialogInterface() {

								@Override
								public void setOnClick(View view) {
									switch (view.getId()) {
									case R.id.dialog_version_time_cancel_iv:
										versionDialog.dismiss();
										break;
									case R.id.dialog_version_time_true_iv:
										// The package is written to external storage, so without
										// mounted media the download is skipped and a toast says
										// why; the dialog closes in both cases.
										if (Environment
												.getExternalStorageState()
												.equals(
														Environment.MEDIA_MOUNTED)) {
											download(
													version_0.result.downloadURL,
													version_0.result.title);
										} else {
											ShowToast.showToast(context, "无SD卡，无法更新");
										}

										versionDialog.dismiss();
										break;
									}
								}
							});

					versionDialog.show();
					versionDialog.setText(version_0.result.title,
							version_0.result.updateDescription,
							version_0.result.updateTime);
				}
			}

			@Override
			public void callFailureBack() {
				if (isshow) {
					progressDialog.dismiss();
				}

			}
		});

	}

	/**
	 * Saves the file as title + ".apk" in the external storage root; the two true flags are the
	 * xUtils auto-resume and auto-rename options. The same path is rebuilt for AutoInstall both on
	 * success and on the already-downloaded failure.
	 */
	void download(String url, String title) {
		HttpUtils http = new HttpUtils();
		http.download(url, Environment.getExternalStorageDirectory() + "/"
				+ title + ".apk", true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				notificationInit();
				ShowToast.showToast(context, "已进入后台下载");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Multiplying before dividing keeps the percentage from truncating to 0: current
				// 512 of total 2048 gives 51200 / 2048 = 25. The value goes into a field because
				// the handler reads it only when the message is handled.
				downLoadFileSize = (int) ((100 * current / total));
				System.out.println("@@@@   downLoadFileSize=" + downLoadFileSize);
				sendMsg(1);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				sendMsg(2);
				AutoInstall.setUrl(Environment.getExternalStorageDirectory()
						+ "/" + title + ".apk");

				AutoInstall.install(context);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("@@@@    error=" + error.toString()
						+ "    msg=" + msg);
				// Matched by exact message text, which means the target file is already complete,
				// so it is installed just like a finished download.
				if (msg.equals("maybe the file has downloaded completely")) {
					sendMsg(3);
					ShowToast.showToast(context, "文件已存在");
					AutoInstall.setUrl(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ title
							+ ".apk");

					AutoInstall.install(context);
				} else {
					ShowToast.showToast(context, "下载失败");
				}

			}
		});
	}

	/**
	 * Created without a Looper, so messages run on the thread that constructed this object.
	 * Message 1 shows the percentage, and 2 and 3 fill the bar to 100 with a done or
	 * already-exists label. All three use notification id 0, so each update replaces the previous
	 * one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {

				switch (msg.what) {
				case 1:
					System.out.println("@@@@   progress   downLoadFileSize="
							+ downLoadFileSize);
					mNotification.contentView.setTextViewText(R.id.progress_tv,
							"已下载" + downLoadFileSize + "%");
					mNotification.contentView.setProgressBar(R.id.progressBar1,
							100, downLoadFileSize, false);
					mNotificationManager.notify(0, mNotification);
					break;
				case 2:

					mNotification.contentView.setTextViewText(R.id.progress_tv,
							"下载完成");
					mNotification.contentView.setProgressBar(R.id.progressBar1,
							100, 100, false);
					mNotificationManager.notify(0, mNotification);
					break;

				case 3:

					mNotification.contentView.setTextViewText(R.id.progress_tv,
							"文件已存在");
					mNotification.contentView.setProgressBar(R.id.progressBar1,
							100, 100, false);
					mNotificationManager.notify(0, mNotification);
					break;
				}
			}
			super.handleMessage(msg);
		}

	};
	private int downLoadFileSize;

	/**
	 * Only the what code is carried; the progress value travels through downLoadFileSize instead.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private NotificationManager mNotificationManager = null;

	private Notification mNotification;

	/**
	 * Builds the download notification with its bar at 0 of 100. FLAG_AUTO_CANCEL removes it when
	 * tapped, and the content intent wraps an empty Intent.
	 */
	private void notificationInit() {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = R.drawable.wl_icon;
		PendingIntent pendingintent = PendingIntent
				.getActivity(context, 0, new Intent(),
						PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.contentIntent = pendingintent;
		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_download);
		mNotification.contentView.setProgressBar(R.id.progressBar1, 100, 0,
				false);
		mNotificationManager.notify(0, mNotification);
	}

}
