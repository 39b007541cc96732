/*
 * Editing field that hides the soft keyboard and closes its host screen when the back key is
 * released or the keyboard's done action fires. Both paths cast the host activity to
 * MyEditParentInterface and call finishSelfActivity, so the view must sit in an activity that
 * implements it, or the cast throws ClassCastException.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 主要用来响应返回键
 */

public class MyEditText extends EditText {
	public MyEditText(Context context) 
	{
		super(context);

	}

	/**
	 * Runs before the input method sees the key. Only a back ACTION_UP is consumed here by
	 * returning true; back presses and all other keys fall through to the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) 
	{
		//拿到Activity
		Activity myActivity = getActivity();
		
		//打印键值
		Log.e("main", String.format("keycode : %d", event.getKeyCode()));
		
		if( myActivity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			// 如果是返回键
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) 
			{	
				//DO-NOTHING
			}
			else if(event.getAction() == KeyEvent.ACTION_UP )
			{
				// 隐藏系统键盘
				hideInputMethod();
				//实现关闭父Activity
				MyEditParentInterface myEditParentInterface = (MyEditParentInterface)myActivity;
				myEditParentInterface.finishSelfActivity();
				return true;
			}
		}
		
		return super.dispatchKeyEventPreIme(event);
	}
	
	/**
	 * 获取到MyEditText所在的Activity
	 * @Title: getActivity
	 * @return: Activity
	 */
	private Activity getActivity()
	{
		Context context = getContext();
		Activity myActivity;
		// Returns null when the view was built from a non-activity context, so the back-key branch
		// above skips the close.
		if( context != null && context instanceof Activity)
		{
			myActivity = (Activity) context;
		}
		else
		{
			 myActivity = null;
		}
		return myActivity;
	}
	
	@Override
	public void onEditorAction(int actionCode) 
	{
		// The close happens before super.onEditorAction runs, so the default done handling still
		// follows it.
		if( actionCode == EditorInfo.IME_ACTION_DONE )
		{
			//隐藏系统键盘
			hideInputMethod();
			//实现关闭父Activity
			Activity myActivity = getActivity();
			MyEditParentInterface myEditParentInterface = (MyEditParentInterface)myActivity;
			myEditParentInterface.finishSelfActivity();
	    }
		super.onEditorAction(actionCode);
	}
	
	/**
	 *隐藏系统键盘
	 */
	protected void hideInputMethod() 
	{
		// Uses this view's window token, and the flag value 0 adds no hide conditions.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if( imm != null ) 
		{
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
