/*
 * Decodes a scaled-down bitmap of an image file on a new thread and delivers it to an ImgCallBack
 * on the main thread. decodeThumb reads only the image bounds first, then picks a power-of-two
 * sample size and decodes at that size.
 */
package com.example.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在后台线程读取缩略图，在UI线程交给回调
 */
public class Util {
	/**
	 * Halving stops once one more halving would bring the longer side below this value.
	 */
	private static final int THUMB_SIZE = 200;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread built Util.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	//缩略图在后台线程读取，不需要Context
	public Util(Context context) {
	}

	public void imgExecute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = decodeThumb(path);
				// Null means the file could not be decoded; the callback is skipped and the view
				// keeps whatever it showed.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						callBack.resultImgCall(imageView, bitmap);
					}
				});
			}
		}).start();
	}

	//按比例缩小读取图片
	static Bitmap decodeThumb(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// A 400x400 image gives 400/2=200>=200, so sample becomes 2; then 400/4=100 stops the
		// loop, giving a 200x200 decode. A 40x40 image keeps sample 1. A failed bounds pass leaves
		// -1 sizes, so sample also stays 1.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
