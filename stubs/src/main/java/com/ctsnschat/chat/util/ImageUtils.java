// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	public static Bitmap decodeScaleImage(String path, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int s = 1;
		while (o.outWidth / (s * 2) >= width && o.outHeight / (s * 2) >= height) {
			s *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = s;
		return BitmapFactory.decodeFile(path, o);
	}

	// 不另存缩略图：即原文件
	public static String getThumbnailImagePath(String remoteUrl) {
		return remoteUrl;
	}
}
