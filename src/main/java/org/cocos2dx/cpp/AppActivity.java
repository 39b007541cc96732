/*
 * Main game activity. It stores itself in a static field on creation so that its static open
 * methods can start other screens from it. Each open method puts its arguments into intent extras
 * named after its parameters and starts one screen. These methods need onCreate to have run first,
 * because they use the stored instance.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主Activity，C++通过JNI调用这里的静态方法打开各个安卓界面
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Holds the most recently created instance; a recreated activity replaces it.
	 */
	private static AppActivity mAppActivity = null;

	public static AppActivity getInstance() {
		return mAppActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so the inherited frame view already exists when callers reach
		// this instance.
		mAppActivity = this;
	}

	/**
	 * 游戏画面所在的视图
	 */
	public FrameLayout getFrameView() {
		return mFrameLayout;
	}

	//打开编辑框界面
	public static void openEditBox(String text, boolean isMultiple, boolean isPassword, boolean isChinese) {
		Intent intent = new Intent(mAppActivity, UIEditBoxActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("isMultiple", isMultiple);
		intent.putExtra("isPassword", isPassword);
		intent.putExtra("isChinese", isChinese);
		mAppActivity.startActivity(intent);
	}

	//打开活动网页
	public static void openWebView(String id, String username, String password, boolean isEnd) {
		Intent intent = new Intent(mAppActivity, UIWebViewActiviy.class);
		intent.putExtra("id", id);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("isEnd", isEnd);
		mAppActivity.startActivity(intent);
	}

	//打开上传头像界面
	public static void openImageIcon(String username, String password, String iconpath) {
		Intent intent = new Intent(mAppActivity, UIImageIconActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		// iconpath may be null; the tests open the icon screen that way.
		intent.putExtra("iconpath", iconpath);
		mAppActivity.startActivity(intent);
	}
}
