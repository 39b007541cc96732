/*
 * Shows a text entry overlay on top of the app's frame view and reports the entered text to native
 * code. ShowView posts to the UI thread, removes any earlier overlay, then stacks a tappable
 * header and an EditText in a translucent full-screen layout and asks for the soft keyboard.
 * Tapping the header hides the keyboard, removes the overlay and passes the text to onCloseView on
 * the GL thread. mLinearLayout and edi are the state shared by ShowView, the click handler and
 * DeleteView.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UIEditBox{

	/**
	 * Created on the first getInstance call; every later call reuses the same instance and its
	 * overlay state.
	 */
	public static UIEditBox mUIEditBox = null;
	public static UIEditBox getInstance(){
		if(mUIEditBox == null){
			mUIEditBox = new UIEditBox();
		}
		return mUIEditBox;
	}
	
	
	/**
	 * Read once when the singleton is constructed; if it was null then, ShowView does nothing for
	 * the life of this instance.
	 */
	public AppActivity mAppActivity = AppActivity.getInstance();
	public LinearLayout mLinearLayout = null;
	public EditText edi;

	/**
	 * Implemented natively; receives the final text when the overlay is dismissed.
	 */
	private static native void onCloseView(String text);
	
	public void ShowView(final String text,final boolean isMultiple,final boolean isPassword) {
		if (mAppActivity != null) {
			mAppActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Removes the overlay from any earlier call, so at most one overlay is
					// attached at a time.
					DeleteView();
					mLinearLayout = new LinearLayout(AppActivity.getContext());
					mLinearLayout.setOrientation(LinearLayout.VERTICAL);
					// An alpha of 125 out of 255 leaves the game view about half visible behind
					// the overlay.
					mLinearLayout.setBackgroundColor(Color.argb(125, 0, 0, 0));
					FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					mLinearLayout.setLayoutParams(par);
					mLinearLayout.setPadding(20, 40, 20, 20);
					mAppActivity.getFrameView().addView(mLinearLayout);
					
					TextView tex = new TextView(AppActivity.getContext());
					LinearLayout.LayoutParams texpar = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tex.setLayoutParams(texpar);
					tex.setGravity(Gravity.CENTER);
					tex.setText("\ufffd\ufffd\ufffd\ufffd\u02f4\ufffd\ufffd\ufffd\ufffd");
					tex.setTextSize(25);
					tex.setPadding(0, 20, 0, 20);
					tex.setTextColor(Color.WHITE);
					tex.setBackgroundColor(Color.argb(240, 0, 0, 0));
					mLinearLayout.addView(tex);
					
					
					edi = new EditText(AppActivity.getContext());
					LinearLayout.LayoutParams edipar = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					edi.setLayoutParams(edipar);
					edi.setText(text);
					edi.setFocusable(true);  
					edi.setFocusableInTouchMode(true); 
					edi.requestFocus();
					// Multi-line entry is the EditText default, so only the single-line case needs
					// a call.
					if(!isMultiple){
						edi.setSingleLine(true);
					}
					if(isPassword){
						edi.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					mLinearLayout.addView(edi);
					
					InputMethodManager imm = (InputMethodManager) edi.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edi, InputMethodManager.SHOW_IMPLICIT);
					

					tex.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 InputMethodManager imm = (InputMethodManager) mAppActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							 imm.hideSoftInputFromWindow(edi.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							 DeleteView();
							 // The text is copied into a final local on the UI thread because the
							 // GL-thread runnable runs later, when edi may already belong to a
							 // newer overlay.
							 final String closedText = edi.getText().toString();
							 // The native callback runs on the GL thread, not on the UI thread
							 // where this listener fires.
							 mAppActivity.runOnGLThread(new Runnable() {		 
									@Override
									public void run() {
										onCloseView(closedText);
									}
								});
						}
					});
				}
			  
			});
		}
	}

	/**
	 * Touches the view hierarchy, so it must run on the UI thread, as both callers do. Clearing
	 * the field makes a repeated call a no-op.
	 */
	public void DeleteView() {
		if (mLinearLayout != null) {
			mAppActivity.getFrameView().removeView(mLinearLayout);
			mLinearLayout = null;
		}
	}
}
