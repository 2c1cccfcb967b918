// Stand-in for the image loader library: a small working replacement (local file or http(s) URL into an ImageView).
package com.uc108.ctimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CtImageLoader {
	private static CtImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler handler;

	public static synchronized CtImageLoader getInstance() {
		if (instance == null) {
			instance = new CtImageLoader();
		}
		return instance;
	}

	public void init(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	// 后台解码，主线程显示
	public void displayImage(final String uri, final ImageView imageView) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap;
					if (uri.startsWith("http://") || uri.startsWith("https://")) {
						InputStream in = new URL(uri).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} else {
						bitmap = BitmapFactory.decodeFile(uri);
					}
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
