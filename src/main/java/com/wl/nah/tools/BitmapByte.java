/*
 * Decodes image bytes into a Bitmap and cuts a centred circle out of a Bitmap.
 */
package com.wl.nah.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapByte {

	// 字节数组转Bitmap
	public static Bitmap Bytes2Bimap(byte[] b) {
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	// 圆形图片：直径为min，取图片中间部分
	public static Bitmap createCircleImage(Bitmap source, int min) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2f, min / 2f, min / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn. For example, with min 100 a
		// 200×200 source is drawn at (-50,-50), so its middle 100×100 fills the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, (min - source.getWidth()) / 2f,
				(min - source.getHeight()) / 2f, paint);
		return target;
	}
}
