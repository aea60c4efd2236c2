package com.wl.nah.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.wl.nah.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 推送消息：shows a push message as a notification (layout notification_layout).
 * The message arrives as an Intent with the plain String extras "title" and "content".
 * vi and sound are set at app start from the stored switches and by RemindActivity when a
 * switch changes; null means off. Ids start at 1: CheckUpVersion's download notification is 0.
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	// 震动方式
	public static long[] vi;

	// 提示音
	public static Uri sound;

	private static int notificationId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
		views.setImageViewResource(R.id.notification_iv, R.drawable.wl_icon);
		views.setTextViewText(R.id.notification_title_tv, title);
		views.setTextViewText(R.id.notification_content_tv, content);
		views.setTextViewText(R.id.notification_time_tv, time);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.wl_icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title)
				.setContent(views)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		if (vi != null) {
			builder.setVibrate(vi);
		}
		if (sound != null) {
			builder.setSound(sound);
		}

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId++, builder.build());
	}
}
