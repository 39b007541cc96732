/*
 * Lets a signed-in user write a comment with attached images for the item named by the "id" extra
 * and upload it. onCreate reads id, username, password and an optional "files" path list into the
 * static listfile. The add button opens ImgFileListActivity, and onSendImage rebuilds the
 * thumbnail row from listfile. Submit builds a JSON packet, maps each path to a file part and
 * posts from a worker thread. The worker reports back through mHandler: 1002 shows the cover
 * layer, 1001 reloads the web page activity and finishes, and 1003 hides the cover again.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.logic.HttpFileUpTool;
import com.example.logic.ImgCallBack;
import com.example.logic.ImgFileListActivity;
import com.example.logic.Util;
import com.dalnono.org.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UIImageFileActivity extends Activity{
	public static final String TAG = "MainActivity";
	/**
	 * Selected image paths. The list is static, so it outlives a single instance until onDestroy
	 * clears it, and onCreate replaces it whenever a "files" extra is present.
	 */
	public static ArrayList<String> listfile = new ArrayList<String>();
	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance returns null when no screen
	 * is alive.
	 */
	public static UIImageFileActivity mSelfActivity = null;
	
	RelativeLayout submitBtn;
	
	EditText mEdit;
	public String id,username,password;
	Button addImageBtn;
	LinearLayout mImgSelectedLinear;
	/**
	 * Constructed with this during field initialization, which runs before onCreate.
	 */
	Util util = new Util(this);
	public static UIImageFileActivity getInstance(){
		return mSelfActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefile);
		mSelfActivity = UIImageFileActivity.this;
		//接收传参
		Intent intent = getIntent();
		this.id = intent.getStringExtra("id");
		this.username = intent.getStringExtra("username");
		this.password = intent.getStringExtra("password");
		//返回事件
		RelativeLayout mBackBtn = (RelativeLayout) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
			
			
		submitBtn = (RelativeLayout) findViewById(R.id.submit_btn);
		//提交事件
		submitBtn.setOnClickListener(listener);
		addImageBtn=(Button)findViewById(R.id.button123);
		mImgSelectedLinear = (LinearLayout) findViewById(R.id.imgSeletd_linear);
		mEdit = (EditText) findViewById(R.id.subEdit);
		Bundle bundle = this.getIntent().getExtras();
		// Without a "files" extra the static list keeps whatever it already holds.
		if(bundle!=null)
		{
			if(bundle.getStringArrayList("files")!=null)
				listfile = bundle.getStringArrayList("files");
		}
		addImageBtn.setOnClickListener(new OnClickListener() {  
	        public void onClick(View v) {  
	        	chooseImage(v);  
	        }  
	        });  
	}
	/**
	 * 检测当前发送图片
	 */
	public void onSendImage(){
		// Clearing first keeps repeated calls from stacking duplicate thumbnails.
		mImgSelectedLinear.removeAllViews();
		for(int i=0;i<listfile.size();i++){
			ImageView img =new ImageView(this);
			// The thumbnail is 80dp wide, converted to pixels by WindowNature.dip2px, and fills
			// the row's height.
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(WindowNature.dip2px(this, 80), LinearLayout.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(par);
			Log.e("main", "file::::"+listfile.get(i));
			img.setBackgroundColor(Color.BLACK);
			// The path is kept as the tag so the click handler can remove it by value;
			// List.remove(Object) drops only the first equal entry.
			img.setTag(listfile.get(i));
			img.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					listfile.remove(arg0.getTag());
					mImgSelectedLinear.removeView(arg0);
				}
			});
			// Util delivers the bitmap to imgCallBack, which sets it on this same view.
			util.imgExecute(img, imgCallBack,listfile.get(i));
			mImgSelectedLinear.addView(img);
		}
	}
	ImgCallBack imgCallBack=new ImgCallBack() {
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		};
	};
    public void chooseImage(View v) {     
        Intent intent = new Intent();
        // No extras are passed here, unlike the icon screen, which sets "isOneImage".
        intent.setClass(this, ImgFileListActivity.class);
    	startActivity(intent);
    }
	@Override
	protected void onDestroy() {
		mSelfActivity = null;
		listfile.clear();
		super.onDestroy();
	}
	/**
	 * 转义JSON字符串值
	 */
	private static String jsonEscape(String value){
		// JSONObject.quote returns the escaped value wrapped in double quotes, and stripping the
		// outer pair leaves text that fits inside the template's own quotes. For example, a"b
		// becomes "a\"b" and then a\"b. String.valueOf turns null into "null".
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.submit_btn:{
					// An empty comment only shows a toast and returns before any request is built.
					if(mEdit.getText().toString().length() < 1){
						Toast.makeText(UIImageFileActivity.this, "评论不能为空！", 1000).show();
						return;
					}
					String packet = String.format("{\"zone\" : \"Comments\",\"method\" : \"upload_comment\" ,\"data\":{\"username\":\"%s\",\"password\":\"%s\",\"content\":\"%s\",\"pid\":\"%s\"}}", jsonEscape(username),jsonEscape(password),jsonEscape(mEdit.getText().toString()),jsonEscape(id));
			    	Map<String, String> params = new HashMap<String, String>();
					params.put("packet", packet);
					Map<String, File> files = new HashMap<String, File>();
					for(int i=0;i<listfile.size();i++){
						// Parts are named by index, "0test.png", "1test.png" and so on, so keys
						// never collide.
						files.put((i+"test.png"), new File(listfile.get(i)));
					}
					 // The network call runs off the UI thread. mHandler was created on the main
					 // thread, so its messages come back there.
					 Thread th=new Thread(new Runnable() {
						public void run() {
							//调用上传图片工具类  
							try {
								// Sent before the post so the cover is visible for the whole
								// upload.
								mHandler.sendEmptyMessage(1002);
								HttpFileUpTool.post("http://www.portal.example/Home/Mobile/InterfaceWelfare", params, files);
								// Any return without IOException counts as success; the response
								// body is not inspected.
								mHandler.sendEmptyMessage(1001);
							} catch (IOException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(1003);
							}
						}
					 });
					th.start();
				}break;
			}
		}
	};
	/**
	 * 客户端等待 服务器 消息队列
	 * 1001:上传评论成功
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:{
					// Reloads the event page only if that activity is still alive, so the new
					// comment appears there.
					if(UIWebViewActiviy.getInstance() != null){
						((UIWebViewActiviy)UIWebViewActiviy.getInstance()).webView.reload();
					}
					finish();
				}break;
				case 1002:{
					RelativeLayout cover_layer = (RelativeLayout) findViewById(R.id.cover_layer);
					cover_layer.setVisibility(View.VISIBLE);
					// The empty listener makes the cover consume taps, blocking the controls
					// beneath it during the upload.
					cover_layer.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
						}
					});
				}break;
				case 1003:{
					RelativeLayout cover_layer = (RelativeLayout) findViewById(R.id.cover_layer);
					// On failure the cover is hidden and the screen stays open, with the text and
					// list intact for another try.
					cover_layer.setVisibility(View.GONE);
				}break;
			}
		};
	};
}
