/*
 * Converts dp to pixels using the screen density, rounded to the nearest whole pixel.
 */
package org.cocos2dx.cpp;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class WindowNature {
	//dp转为px
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// With density 1.5, 3dp gives 4.5+0.5=5.0, so 5 px; the cast truncates, so adding 0.5
		// rounds positive values.
		return (int) (dpValue * scale + 0.5f);
	}
}
