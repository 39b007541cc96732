/*
 * Hands a loaded thumbnail back together with the ImageView it was loaded for.
 */
package com.example.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载完成回调
 */
public interface ImgCallBack {
	public void resultImgCall(ImageView imageView, Bitmap bitmap);
}
