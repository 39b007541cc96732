/*
 * FrameLayout that, after each layout pass, reports the changed flag and the left, top and right
 * edges to a single listener. The bottom edge is not passed on.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 布局完成后通知监听者的FrameLayout
 */
public class MyFrameLayout extends FrameLayout {
	public interface OnLayoutListeners {
		void OnLayouts(boolean changed, int left, int top, int right);
	}

	private OnLayoutListeners mListener = null;

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setOnLayoutListeners(OnLayoutListeners listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The super call comes first so children are already placed when the listener runs.
		super.onLayout(changed, left, top, right, bottom);
		if (mListener != null) {
			mListener.OnLayouts(changed, left, top, right);
		}
	}
}
