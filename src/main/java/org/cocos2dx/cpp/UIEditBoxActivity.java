/*
 * Full-screen activity with a MyEditText at the bottom that serves as a text entry box. The text
 * and input options come from the launch intent, and the final text goes to native onCloseView on
 * the GL thread. Tapping the background, pressing back and the field's own close paths all reach
 * deleteSelf. The static accident fields carry text and options between instances: onPause always
 * stores the text and finishes, so a launch after an interruption restores the fields instead of
 * reading the intent. onDestroy reports and resets them only after deleteSelf.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UIEditBoxActivity extends Activity implements MyEditParentInterface 
{
	private RelativeLayout m_selfLayout;
	private MyEditText m_edit;
	
    /**
     * True from a pause until a deleteSelf close is destroyed. While it is true, onCreate restores
     * the fields below instead of reading the intent.
     */
    public static boolean accidentStop = false;
    public static String accidentString = "";
    public static boolean accidentIsMultiple = false;
    public static boolean accidentIsPassword = false;
    public static boolean accidentIsChinese = false;
    /**
     * Set only by deleteSelf. It tells onDestroy whether this finish is a user close that should
     * report the text.
     */
    public boolean selfDelete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//主布局，布置编辑框
		m_selfLayout = new RelativeLayout(this);
		
		//设置主布局布局参数
		LinearLayout.LayoutParams layout_selfParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_selfLayout.setLayoutParams(layout_selfParam);
		
		//设定主布局为主界面
		setContentView(m_selfLayout);
		
		//创建编辑框控件
		m_edit = new MyEditText(this);
		
		//将编辑框添加到视图
		m_selfLayout.addView(m_edit);
		
		//设置参数
		RelativeLayout.LayoutParams edtPar = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		edtPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_edit.setLayoutParams(edtPar);
		
		//给主视图添加点击事件
		m_selfLayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				deleteSelf();
			}
		});
		if (!accidentStop)
		{
		    //获取传过来的数据
	        Intent intent = getIntent();
	        accidentString = intent.getStringExtra("text");
	        accidentIsMultiple = intent.getBooleanExtra("isMultiple", false);
	        accidentIsPassword = intent.getBooleanExtra("isPassword", false);
	        accidentIsChinese = intent.getBooleanExtra("isChinese", false);
		}
        
        //设置输入框是否为单行
        if (!accidentIsMultiple)
        {
            m_edit.setSingleLine(true);
        }
        
        //设置是否是密码输入框
        if (accidentIsPassword)
        {
             m_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        
        //设置是否是中文输入框
        if (!accidentIsChinese && !accidentIsPassword)
        {
            m_edit.setInputType(InputType.TYPE_TEXT_VARIATION_URI|InputType.TYPE_CLASS_TEXT);
        }
        
		m_edit.setText(accidentString);
	}
	
	/**
	 * 删除本窗口，回到程序界面
	 * @Title: deleteSelf
	 * @return: void
	 */
	void deleteSelf()
	{
	    // Must be set before finish so that onDestroy sees it.
	    selfDelete = true;
		finish();
	}
	
	//Activity进入后台
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Also runs during every finish. After deleteSelf, onPause saves the current text here and
		// onDestroy reports that saved value. For example, typing abc and then tapping the
		// background reports abc.
		accidentStop = true;
		accidentString = m_edit.getText().toString();
		// Finishing on every pause means this screen never stays behind the app; only the static
		// fields survive.
		finish();
	}
	
	//Activity结束
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		if (selfDelete)
		{
		  // The saved state is reset here on the UI thread, so a launch before the GL thread runs
		  // reads its intent again.
		  accidentStop = false;
		  // Copied before the field is cleared so the runnable still has the text.
		  final String closedText = accidentString;
		  accidentString = "";
		  AppActivity.getInstance().runOnGLThread(new Runnable() {  
		        @Override  
		        public void run() {  
		            onCloseView(closedText);
		        }  
		    });  
		}
	}
	
    private static native void onCloseView(String text);

	/**
	 * 监听Back键按下时间
	 * <p>Title: onKeyDown</p>
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back closes through deleteSelf so the text is reported, and returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
            deleteSelf();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 实现MyEditParentInterface接口
	 * <p>Title: finishSelfActivity</p>
	 * @see org.cocos2dx.cpp.MyEditParentInterface#finishSelfActivity()
	 */
	@Override
	public void finishSelfActivity() 
	{
		// Called by MyEditText on back release or on the done action.
		deleteSelf();
	}
}
