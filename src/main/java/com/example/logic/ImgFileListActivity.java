/*
 * Lists every .jpg, .jpeg and .png file under external storage and passes the tapped path to one
 * of two upload screens through their static listfile, then closes. onCreate fills listfile with a
 * recursive scan before it sets the adapter. For each row the adapter shows the file name and asks
 * Util to load a thumbnail off the UI thread, which comes back through imgCallBack. The isOneImage
 * extra picks the target screen. The single-image screen has its list replaced, and the other
 * screen gets the path appended unless the path is already there.
 */
package com.example.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnono.org.R;

import org.cocos2dx.cpp.UIImageFileActivity;
import org.cocos2dx.cpp.UIImageIconActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：列出外部存储中的图片，点击后交给打开本界面的Activity
 */
public class ImgFileListActivity extends Activity implements OnItemClickListener {
	/**
	 * Absolute paths in scan order; a list position indexes straight into this list.
	 */
	ArrayList<String> listfile = new ArrayList<String>();
	boolean isOneImage;
	Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		// Defaults to false, so without the extra the pick goes to UIImageFileActivity.
		isOneImage = getIntent().getBooleanExtra("isOneImage", false);
		util = new Util(this);
		findImages(Environment.getExternalStorageDirectory());
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	//递归查找图片文件
	void findImages(File dir) {
		// listFiles returns null for unreadable folders or on an I/O error, and such folders are
		// skipped.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased, so PHOTO.JPG matches as well.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				listfile.add(file.getAbsolutePath());
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = listfile.get(position);
		if (isOneImage) {
			// Clearing first leaves exactly one path, the latest pick.
			UIImageIconActivity.listfile.clear();
			UIImageIconActivity.listfile.add(path);
			UIImageIconActivity.getInstance().onSendImage();
		} else {
			// The contains check keeps a path from being added twice; picking the same file again
			// only calls onSendImage.
			if (!UIImageFileActivity.listfile.contains(path)) {
				UIImageFileActivity.listfile.add(path);
			}
			UIImageFileActivity.getInstance().onSendImage();
		}
		// Returns to the screen that opened the picker.
		finish();
	}

	/**
	 * Runs on the main thread, because Util posts it through a main-looper Handler.
	 */
	ImgCallBack imgCallBack = new ImgCallBack() {
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	};

	BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return listfile.size();
		}

		public Object getItem(int position) {
			return listfile.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. Each call also
			// starts its own thumbnail thread.
			View row = getLayoutInflater().inflate(R.layout.imgfileadapter, parent, false);
			String path = listfile.get(position);
			((TextView) row.findViewById(R.id.filename_textview)).setText(new File(path).getName());
			util.imgExecute((ImageView) row.findViewById(R.id.filephoto_imgview), imgCallBack, path);
			return row;
		}
	};
}
