/*
 * Shows a folder's video list with pull-to-refresh and load-more hooks, and drives two bottom
 * popup menus from it. Tapping any row opens an operations popup. Its move button swaps that popup
 * for a second one with folder choices. The remaining buttons either show a toast, close a popup,
 * or start EditVideoActivity or NewfolderActivity with a slide transition. Both popups are built
 * during view lookup, before the listeners are attached, because the row-click and move handlers
 * show them directly.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.UploadVideoInfoAdapter;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;

public class FolderDetailsActivity extends BaseActivity implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener
{
	private PullableListView listview;
	private PullToRefreshLayout refreshview;
	private ImageView totopview;
	private RelativeLayout titlelayout;
	private TextView tvvideonum,tvtitle;
	private ImageButton back;
	private Button btn_upload,btn_cancle,btn_take_video,btn_choose_video,btn_move,btn_canclea;
	/**
	 * popupWindow is the operations menu shown when a row is tapped, and popupWindow_move is the
	 * folder menu opened from its move button; both stay null until findByid builds them.
	 */
	private PopupWindow popupWindow,popupWindow_move;
	private LinearLayout ll_createfolder,ll_videos,ll_movefolder;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_details);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);

		findByid();
		initView();
		setLinstener();

	}

	private void initView(){
		listview.setAdapter(new UploadVideoInfoAdapter(this, null));
	}

	private void setLinstener(){
		listview.setOnLoadListener(this);
		listview.setSelector(R.color.alpha);
		refreshview.setOnRefreshListener(this, true);

		back.setOnClickListener(this);
		btn_upload.setOnClickListener(this);


		// Every row opens the same operations popup whatever its position, anchored to the bottom
		// of rl_uploadvideoinfo, so popupWindow must already exist when this listener fires.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				popupWindow.showAtLocation((View) findViewById(R.id.rl_uploadvideoinfo),
						Gravity.BOTTOM, 0, 0);
			}
		});


	}


	/** 自定义sharePopupwindow */
	private void initPopWindow() {
		// Inflates the operations menu and registers its four buttons with this activity, so their
		// ids are resolved in onChildClick alongside the screen's own buttons.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_coperate, null);

		btn_take_video = (Button) contentView.findViewById(R.id.btn_take_video);
		btn_move = (Button) contentView.findViewById(R.id.btn_move);
		btn_choose_video = (Button) contentView.findViewById(R.id.btn_choose_video);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);


		btn_cancle.setOnClickListener(this);
		btn_choose_video.setOnClickListener(this);
		btn_take_video.setOnClickListener(this);
		btn_move.setOnClickListener(this);

		// 创建一个PopUpWindow对象
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置背景，这个没什么效果，不添加会报错
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.popup_animation);
	}
	private void initPopWindowa() {
		// Builds the folder menu the same way; each of its three rows and its cancel button is
		// handled in onChildClick, and every one of those cases dismisses popupWindow_move.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_file, null);

		ll_movefolder = (LinearLayout) contentView.findViewById(R.id.ll_movefolder);
		ll_videos = (LinearLayout) contentView.findViewById(R.id.ll_videos);
		ll_createfolder = (LinearLayout) contentView.findViewById(R.id.ll_createfolder);
		btn_canclea = (Button) contentView.findViewById(R.id.btn_canclea);


		btn_canclea.setOnClickListener(this);
		ll_createfolder.setOnClickListener(this);
		ll_videos.setOnClickListener(this);
		ll_movefolder.setOnClickListener(this);

		// 创建一个PopUpWindow对象
		popupWindow_move = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow_move.setFocusable(true);
		// 设置背景，这个没什么效果，不添加会报错
		popupWindow_move.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的动画效果
		popupWindow_move.setAnimationStyle(R.style.popup_animation);
	}


	public void findByid()
	{
		// The popups are created first so both exist before setLinstener attaches the handlers
		// that show them.
		initPopWindowa();
		initPopWindow();
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		totopview = (ImageView) findViewById(R.id.to_top_view);
		listview = (PullableListView) findViewById(R.id.listview);
		tvvideonum = (TextView) findViewById(R.id.tv_video_num);
		titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
		tvtitle = (TextView) findViewById(R.id.tv_title);
		back = (ImageButton) findViewById(R.id.back);
		btn_upload = (Button) findViewById(R.id.btn_upload);


	}
	@Override
	public void onChildClick(View v)
	{
		// Ids from the main screen, the operations popup and the folder popup all meet in this
		// switch; any other id is ignored.
		switch (v.getId())
		{
			case R.id.back:
				finish();
				// The transition is set right after finish so the closing screen uses the fixed
				// and slide-left-exit pair.
				overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
				break;
			case R.id.btn_upload:
				Toast.makeText(this,"选择视频",Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_cancle:
				popupWindow.dismiss();
				break;
			case R.id.btn_take_video:
				Intent intent = new Intent(this, EditVideoActivity.class);
				popupWindow.dismiss();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				break;
			case R.id.btn_choose_video:
				Toast.makeText(this,"分享",Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_move:
				// Opens the folder menu at the same bottom anchor and then closes the operations
				// menu, so only one popup stays on screen.
				popupWindow_move.showAtLocation((View) findViewById(R.id.rl_uploadvideoinfo),
						Gravity.BOTTOM, 0, 0);
				popupWindow.dismiss();
				break;

			case R.id.ll_movefolder:
				Toast.makeText(this,"移动成功",Toast.LENGTH_SHORT).show();
				popupWindow_move.dismiss();
				break;
			case R.id.ll_videos:
				Toast.makeText(this,"视频",Toast.LENGTH_SHORT).show();
				popupWindow_move.dismiss();
				break;
			case R.id.ll_createfolder:
				popupWindow_move.dismiss();
				// Closes the folder menu before opening NewfolderActivity with the same slide-in
				// transition the editor uses.
				startActivity(new Intent(this, NewfolderActivity.class));
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				break;
			case R.id.btn_canclea:
				popupWindow_move.dismiss();
				break;
		}
	}


	@Override
	public void onLoad()
	{
		// Load-more ends at once with state 3, the value HistoryAnswerActivity passes after a full
		// page, without fetching anything.
		listview.finishLoading(3);
	}

	@Override
	public void onRefresh()
	{
		// Refresh ends at once with state 0, the value HistoryAnswerActivity's success path
		// passes; nothing is reloaded.
		refreshview.refreshFinish(0);
	}
}
