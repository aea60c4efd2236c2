// Stand-in for xUtils 2's BitmapUtils (xUtils is not served by any registry): shows a picture
// from a URL in an ImageView. The picture is fetched over java.net.HttpURLConnection on a
// background thread and decoded with BitmapFactory; it is set on the main looper, unless the
// view has since been asked to show another URL or been given another image. Until then the
// loading image is shown, and the failed image when the picture can't be had.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	private int loadingImage;
	private int loadFailedImage;
	private Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(final ImageView imageView, final String url) {
		imageView.setTag(url);
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		final Drawable shown = imageView.getDrawable();
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (imageView.getDrawable() != shown
								|| (url == null ? imageView.getTag() != null : !url.equals(imageView.getTag()))) {
							return;
						}
						if (loaded != null) {
							imageView.setImageBitmap(loaded);
						} else if (loadFailedImage != 0) {
							imageView.setImageResource(loadFailedImage);
						}
					}
				});
			}
		}).start();
	}
}
