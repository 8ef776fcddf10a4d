/*
 * Lets the user describe a recorded video before upload. It shows a frame taken from the file
 * whose path arrives in the launching intent's "path" extra. Tapping the video-info row opens a
 * bottom popup of choices. Upload hands the entered title, introduction and the same path to
 * MyVideoActivity. onCreate binds views, sets the preview and upload button, registers clicks, and
 * finally builds the popup, which openPopWindow only shows.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.cliputils.FFmpegController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditVideoActivity extends BaseActivity {
	private ImageButton back;
	private RelativeLayout titlelayout;
	private TextView tvtitle;
	private Button btnupload;
	private RelativeLayout rlvideoprivacy;
	private TextView tvvideoprivacy;
	private RelativeLayout rlvideoplaylist;
	private RelativeLayout rlvideoinfo;
	private ImageView ivvideosort;		
	private TextView tvvideotype;
	private TextView tvvideosort;
	private EditText etvideointroduce;
	private TextView tvvideointroduce;
	private EditText etvideotitle;
	private TextView tvvideotitle;
	private ImageView ivvideoinfopic;
	private PopupWindow popupWindow;
	private LinearLayout llmain;
	private Button btn_upload;
	
 private	int[] images={
				
	};
		/**
		 * Only the first four labels are used, because getAdapter reads indices 0 to 3.
		 */
		private String[] names=new String[]{
				"搜索","文件管理","下载管理","全屏","网址","书签","加入书签","分享页面"
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_video);
		// The order matters: findById assigns ivvideoinfopic, which initView draws into, and
		// initView assigns btn_upload before setListener registers it.
		findById();
		initView();
		setListener();
		// The popup is built once here and reused by every later openPopWindow call.
		initPopWindow();
	}
	private void setListener() {
		rlvideoinfo.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		
	}
	private void initView() {
		StatusBarUtil.setColor(EditVideoActivity.this, getResources().getColor(R.color.tab_top_bg), 1);		
		
		// This is the same view as btnupload, but this field is the one given the click listener.
		btn_upload = (Button) findViewById(R.id.btn_upload);
		
		
		// The preview is the frame at 1000 ms into the video; clipPic yields null if extraction
		// throws.
		ivvideoinfopic.setImageBitmap(clipPic(1000));
	}
	@Override
	public void onChildClick(View v) {
		Intent intent = null;
		// Branches on the clicked view's id; only the video-info row and the upload button are
		// handled.
		switch (v.getId()) {
		case R.id.rl_video_info:
			openPopWindow();
			break;
		case R.id.btn_upload:
			// 点击上传跳入到我的视频界面
			intent = new Intent(EditVideoActivity.this, MyVideoActivity.class);
			// Concatenating with an empty string turns the Editable contents into a String extra,
			// and an empty field gives an empty string.
			intent.putExtra("title", etvideotitle.getText()+"");
			intent.putExtra("tags", etvideointroduce.getText() + "");
			// The path is forwarded unchanged from the intent that opened this screen.
			intent.putExtra("path", (String) getIntent().getStringExtra("path"));

			Log.e("--^_^-->onChildClick", getIntent().getStringExtra("path"));
			startActivity(intent);
			break;

		

		}
}

	/**
	 * 截取视频在指定时间处的帧图片，失败时返回null
	 */
	public Bitmap clipPic(int timeMS) {
		Bitmap b = null;
		try {

			// Any exception from frame extraction is printed and swallowed, leaving b null for the
			// caller.
			b = FFmpegController.getVideoFrame(
					(String) getIntent().getStringExtra("path"), timeMS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	
	
	
	
	public void findById(){
		btnupload=(Button) findViewById(R.id.btn_upload);
		rlvideoprivacy=(RelativeLayout) findViewById(R.id.rl_video_privacy);
		tvvideoprivacy=(TextView) findViewById(R.id.tv_video_privacy);
		rlvideoplaylist=(RelativeLayout) findViewById(R.id.rl_video_playlist);
		rlvideoinfo=(RelativeLayout) findViewById(R.id.rl_video_info);
		ivvideosort=(ImageView) findViewById(R.id.iv_video_sort);
		tvvideotype=(TextView) findViewById(R.id.tv_video_type);
		tvvideosort=(TextView) findViewById(R.id.tv_video_sort);
		etvideointroduce=(EditText) findViewById(R.id.et_video_introduce);
		tvvideointroduce=(TextView) findViewById(R.id.tv_video_introduce);
		etvideotitle=(EditText) findViewById(R.id.et_video_title);
		tvvideotitle=(TextView) findViewById(R.id.tv_video_title);
		ivvideoinfopic=(ImageView) findViewById(R.id.iv_videoinfo_pic);
		titlelayout=(RelativeLayout) findViewById(R.id.titlelayout);	
		tvtitle=(TextView) findViewById(R.id.tv_title);
		back=(ImageButton) findViewById(R.id.back);		
	}
	private void initPopWindow() {
		// The popup content holds a spinner and a grid, and each gets its own adapter instance
		// from getAdapter. Casting the SimpleAdapter to SpinnerAdapter works because SimpleAdapter
		// implements that interface.
		View contentView = getLayoutInflater().inflate(R.layout.popuwindow_item, null);
		GridView gridView =(GridView) contentView.findViewById(R.id.gridView);
		Spinner spinner=(Spinner) contentView.findViewById(R.id.popuwindow_spinner);
		spinner.setSelected(false);		 
		
		spinner.setAdapter((SpinnerAdapter) getAdapter());
		gridView.setAdapter(getAdapter()); 
		gridView.setSelector(R.color.alpha);
		gridView.setOnItemClickListener(new ItemClickListener());
		// The popup spans the full width and is only as tall as its content.
		popupWindow=new PopupWindow(contentView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// It is focusable so it receives key events; a background drawable is set alongside so
		// outside touches and the back key can dismiss it.
		popupWindow.setFocusable(true);	
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow .setAnimationStyle(R.style.popup_animation);   
	}
	private ListAdapter getAdapter() {
		// Builds one map per label with a single "name" key, which SimpleAdapter binds into
		// R.id.textView of each item layout.
		List<HashMap<String,Object>> datalist=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<4;i++){
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("name", names[i]);
			datalist.add(map);
		}
		
		SimpleAdapter simpleAdapter=new SimpleAdapter(this,
				datalist,
				R.layout.popuwindow_gridview_item,
				new String[]{"name"},
				new int[]
						{R.id.textView});	
		return simpleAdapter;
	}
	public void openPopWindow(){
		// Uses ll_main's window and pins the popup to the screen bottom with no offset;
		// initPopWindow must already have run.
		popupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
	}
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any item tap only closes the popup; the selected position is not read.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
		}
		
	}
	
}
