/*
 * WebView subclass with only the XML-inflation constructor and no added behaviour.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 活动页面使用的WebView
 */
public class UIWebView extends WebView {
	public UIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
