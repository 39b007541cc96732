/*
 * Shows an event page for the "id" extra in a WebView placed between a top bar and a bottom bar.
 * The join button is greyed when "isEnd" is set; otherwise it opens UIImageFileActivity with the
 * same credentials. MyChromeClient swaps the WebView for a full-screen custom view in landscape
 * and back again, and myView records whether that view is showing. Back handling leaves full
 * screen first before closing. OnLayouts sizes the WebView and bottom bar once, from the
 * container's first measured size. The static instance lets the comment screen reload webView
 * after a successful upload.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnono.org.R;

public class UIWebViewActiviy extends Activity implements MyFrameLayout.OnLayoutListeners
{
	/**
	 * Set in onCreate and cleared on the back paths, so getInstance returns null after leaving.
	 */
	public static Activity mSelfActivity = null;
	
	public MyFrameLayout frameLayout = null;
	public UIWebView webView = null;
	public WebChromeClient chromeClient = null;
	/**
	 * Kept from onShowCustomView so onHideCustomView can report that the custom view is gone.
	 */
	public WebChromeClient.CustomViewCallback myCallBack = null;
	/**
	 * Non-null only while a full-screen custom view replaces the WebView.
	 */
	public View myView = null;
	public LinearLayout m_BottomLayout = null;
	public RelativeLayout m_TopLayout = null;
	public RelativeLayout m_backBtn = null;
	public Button m_canjiaBtn = null;
	public Button m_qitaBtn;
	public EditText m_EditText = null;
	public String id,username,password;
	/**
	 * From the "isEnd" extra, false by default; it decides how the join button behaves.
	 */
	public boolean isEnd = false;
	//显示消息内容
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj must be a String, because it is cast and shown as a long toast.
			Toast.makeText(UIWebViewActiviy.this, (String)msg.obj, Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Both stay zero until the first layout callback; OnLayouts uses that as its run-once test.
	 */
	private int frameWidth = 0;
	private int frameHeight = 0;
	public static Activity getInstance(){
		return mSelfActivity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelfActivity = this;
		setContentView(R.layout.web_activity);
		//接收传参
		Intent intent = getIntent();
		this.id = intent.getStringExtra("id");
		this.username = intent.getStringExtra("username");
		this.password = intent.getStringExtra("password");
		this.isEnd = intent.getBooleanExtra("isEnd", false);
		frameLayout = (MyFrameLayout)this.findViewById(R.id.container);
		frameLayout.setOnLayoutListeners(this);
		m_TopLayout = (RelativeLayout) findViewById(R.id.web_top_Layout);
		webView = (UIWebView) findViewById(R.id.web_uiwebview);
		m_BottomLayout = (LinearLayout) findViewById(R.id.web_bottom_layout);
		//初始化返回按钮
		m_backBtn = (RelativeLayout) findViewById(R.id.web_back_btn);
		m_backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				destroyActivity();
			}
		});
		
		//初始化参加按钮
		m_canjiaBtn = (Button) findViewById(R.id.web_canjia_btn);
		if(isEnd)
		{
			m_canjiaBtn.setBackgroundColor(Color.rgb(182,182, 182));
			m_canjiaBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Toast.makeText(UIWebViewActiviy.this, "该活动已结束！", 1000).show();
				}
			});
		}else
		{
			m_canjiaBtn.setBackgroundColor(Color.rgb(255,210 ,0));
			m_canjiaBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Both credentials must be non-empty. The id, username and password are
					// forwarded so the comment screen can build its upload packet.
					if(username.length() >= 1 && password.length() >= 1){
						Intent intent = new Intent();
						intent.putExtra("id", id);
						intent.putExtra("username", username);
						intent.putExtra("password", password);
						intent.setClass(UIWebViewActiviy.this, UIImageFileActivity.class);
						UIWebViewActiviy.this.startActivity(intent);
					}else
						Toast.makeText(UIWebViewActiviy.this, "您还没有登录！", 1000).show();
				}
			});
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new MyWebViewClient());
		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);
		// LOAD_NO_CACHE makes every load go to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Keeps the default user agent and appends a fixed suffix to it.
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " Rong/2.0");  
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);  
		webView.getSettings().setPluginsEnabled(true);
		// Overview mode together with the wide viewport scales the page to fit the screen width.
		webView.getSettings().setLoadWithOverviewMode( true );
		webView.getSettings().setUseWideViewPort( true );
		String url = "http://www.portal.example/Home/Mobile/event_info/id/"+id;
		webView.loadUrl(url);
		// After recreation, restoreState puts back the history saved by onSaveInstanceState.
		if(savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		// Page scripts can reach JavaScriptObject under the name "smfls".
		addJavaScriptMap(new JavaScriptObject(UIWebViewActiviy.this),"smfls");
	}
	public class JavaScriptObject {
		Context mContext;
		public JavaScriptObject(Context context) {
			mContext = context;
		}
		/**
		 * Hands the URL to an ACTION_VIEW intent, so the system chooses which app opens it.
		 */
		public void OpenUrl(String url){
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}
	@Override
	@SuppressLint("NewApi")
	public void onPause(){
		super.onPause();
	}
	@Override
	@SuppressLint("NewApi")
	public void onResume(){
		super.onResume();
	}
	/**
	 * With no custom view showing, this blanks the page, runs the default back handling, clears
	 * the static instance and finishes. While a custom view is showing it only leaves full screen.
	 */
	public void destroyActivity(){
		if(myView == null){
			webView.loadUrl("");
			super.onBackPressed();
			mSelfActivity = null;
			finish();
		}
		else{
			chromeClient.onHideCustomView();
		}
	}
	@Override
	public void onBackPressed(){
		destroyActivity();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The back key is consumed here by returning true. It blanks the page with about:blank, or
		// leaves full screen when a custom view is showing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
	         if(myView == null){
	         	webView.loadUrl("about:blank");
	         	mSelfActivity = null;
	         	finish(); 
	         }else{
	         	chromeClient.onHideCustomView();
	         }
	         return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saves WebView history into the same bundle that onCreate restores.
		webView.saveState(outState);
	}
	public class MyChromeClient extends WebChromeClient{
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// A second custom view while one is already showing is declined at once through its
			// own callback.
			if (myView != null){
				callback.onCustomViewHidden();
			}else{
				m_BottomLayout.setVisibility(View.GONE);
				m_TopLayout.setVisibility(View.GONE);
		      	mSelfActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		          // The custom view takes the WebView's place in the same frame, and both bars are
		          // hidden.
		          frameLayout.removeView(webView);
		          frameLayout.addView(view);
		          myView = view;
		          myCallBack = callback;
	        }
		}
		@Override
		public void onHideCustomView() {
	        // Acts only while a custom view is showing. It restores the bars and portrait, puts
	        // the WebView back, then notifies the stored callback.
	        if(myView != null){
	        	m_BottomLayout.setVisibility(View.VISIBLE);
	        	m_TopLayout.setVisibility(View.VISIBLE);
	          mSelfActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	          frameLayout.removeView(myView);
	          myView = null;
	          frameLayout.addView(webView);
	          myCallBack.onCustomViewHidden();
	        }
		}
	    @Override
	    public boolean onConsoleMessage(ConsoleMessage consoleMessage){
	        // Logs each page console message together with its source and line.
	        Log.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());  
	        return super.onConsoleMessage(consoleMessage);
	    }
	}
    public class MyWebViewClient extends WebViewClient{
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url){
    		//站外链接交给浏览器，不接触smfls接口
    		if("www.portal.example".equals(Uri.parse(url).getHost()))
    			view.loadUrl(url);
    		else
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		// Returning true stops the WebView's own handling: pages on the site's host load in
    		// place, and any other host goes to an external app.
    		return true;
    	}
    }
	public void addJavaScriptMap(Object obj,String objName){
		// Registers obj for page scripts under objName.
		webView.addJavascriptInterface(obj, objName);
	}
	@Override
	public void OnLayouts(boolean changed, int left, int top, int right) {
		// Runs once, when either saved size is still zero, so later layouts keep the first
		// measurement.
		if(frameWidth == 0 || frameHeight == 0){
			int width = frameLayout.getWidth();
			int height = frameLayout.getHeight();
			frameWidth = width;
			frameHeight = height;
			// The WebView gets the container height minus the 50dp bottom bar and 40dp top bar,
			// and is offset 40dp down. If dip2px gave 3px per dp and the height were 1920, it
			// would be 1650 tall at top margin 120.
			FrameLayout.LayoutParams webpar = new FrameLayout.LayoutParams(width, height - WindowNature.dip2px(this, 50) - WindowNature.dip2px(this, 40));
			webpar.topMargin = WindowNature.dip2px(this, 40);
			webView.setLayoutParams(webpar);
			
			FrameLayout.LayoutParams botpar = new FrameLayout.LayoutParams(width,WindowNature.dip2px(this, 50));
			// The bottom bar is pinned to the last 50dp; in the same example its top would be 1920
			// - 150 = 1770.
			botpar.topMargin = height - WindowNature.dip2px(this, 50);
			m_BottomLayout.setLayoutParams(botpar);
		}
	}
}
