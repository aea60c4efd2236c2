/*
 * Writes a Bitmap as a PNG named after an id, either to a shared folder on external storage or to
 * the app's private files. Either way the stream is closed afterwards.
 */
package com.wl.nah.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveBitmapToFile {

	// 存到SD卡：<SD卡>/wl/image/<id>.png，返回文件路径
	public static String saveSDBitmapToFile(Context context, Bitmap bitmap, int id)
			throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory() + "/wl/image/");
		// The result of mkdirs is not checked; if the folder cannot be made, opening the
		// FileOutputStream below throws.
		dir.mkdirs();
		// Saving again with the same id overwrites the earlier file.
		File file = new File(dir, id + ".png");
		write(bitmap, new FileOutputStream(file));
		return file.getPath();
	}

	// 存到应用私有目录：<id>.png
	public static void saveBitmapToFile(Context context, Bitmap bitmap, int id)
			throws IOException {
		write(bitmap, context.openFileOutput(id + ".png", Context.MODE_PRIVATE));
	}

	private static void write(Bitmap bitmap, OutputStream out) throws IOException {
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
