/*
 * Shows one received question, its text and picture, taken from the TeacherReceiveReply passed in
 * the "content" extra. Tapping the picture opens PreviewPhotoActivity with a one-item photo list.
 * Tapping amendbut posts the question id to "/mobile/userQuestion/updQuestionCatch.do". On success
 * it hands the same object to T_QuestionActivity and closes this screen. The back button and the
 * back key both leave with the same exit animation.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.QuestionCancelReply;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;
import com.ralrito.HXBTeacherEducation.request.QuestionCancelRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回答问题界面
 */

public class T_AnswerActivity extends BaseActivity {
	private ImageButton back;
	private Button amendbut;

	private ImageView question_iv;
	/**
	 * Set from the intent in initView, then reused by doAnswer for the id and as the extra
	 * forwarded on success.
	 */
	private TeacherReceiveReply teacherQuesentVo;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView mark;

	/**
	 * Holds the single picture URL, so the preview screen receives a list.
	 */
	private List<String> mPhotoList = new ArrayList<>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tab_top_bg),1);
		// findById must come before setListener and initView, which both use the views it looks
		// up.
		findById();
		setListener();
		initView();
	}

	private void initView() {
		// Requires the "content" extra to be a TeacherReceiveReply whose userQuestion and
		// userQuestionPic are non-null, since both are dereferenced here.
		teacherQuesentVo= (TeacherReceiveReply) getIntent().getSerializableExtra(
				"content");
		mark.setText(teacherQuesentVo.userQuestion.content);
		// The loader and options have to exist before displayImage is called below.
		initImageLoader();
		imageLoader.displayImage(teacherQuesentVo.userQuestion.userQuestionPic.picHttp, question_iv,
				options);
		mPhotoList.add(teacherQuesentVo.userQuestion.userQuestionPic.picHttp);
	}

	private void setListener() {
		back.setOnClickListener(this);
		amendbut.setOnClickListener(this);
		question_iv.setOnClickListener(this);
	}

	private void findById() {
		back = (ImageButton) findViewById(R.id.back);
		amendbut = (Button) findViewById(R.id.amendbut);
		question_iv = (ImageView) findViewById(R.id.question);
		mark = (TextView) findViewById(R.id.mark);
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		case R.id.question://预览图片
			Intent intent = new Intent(this, PreviewPhotoActivity.class);
			// The cast is needed because the field is declared as List; the value itself is an
			// ArrayList, which is Serializable.
			intent.putExtra("photo_list", (Serializable) mPhotoList);
			startActivity(intent);
			break;
		case R.id.amendbut:
			doAnswer();
			break;


		default:
			break;
		}
	}

	private void doAnswer() {
		QuestionCancelRequest talkQueryRequest = new QuestionCancelRequest(
				12,
				UniversalUtil.getInstance().getLoginToken(getApplicationContext()));

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", teacherQuesentVo.userQuestion.id);

		talkQueryRequest.userQuestion = jsonObject;

		HttpRequest httpRequest = new HttpRequest();
		Log.e("--^_^-->doAnswer", "1");
		httpRequest.sendRequest(
				getApplicationContext(),
				talkQueryRequest,
				QuestionCancelReply.class,
				"/mobile/userQuestion/updQuestionCatch.do",
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void successRequest(AbstractReply reply)
							throws Exception {
						Log.e("--^_^-->successRequest","2");
						QuestionCancelReply talkReply = (QuestionCancelReply) reply;
						// On success, finish removes this screen after T_QuestionActivity starts
						// with the same question, so going back from there skips it.
						if (talkReply.checkSuccess()) {
							Intent intent = new Intent(T_AnswerActivity.this,T_QuestionActivity.class);
							intent.putExtra("content", teacherQuesentVo);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
							finish();
						} else {
							// Other failures show the server message, except return code 5555,
							// which shows nothing.
							if (!TextUtils.equals(talkReply.getReturnCode(), "5555")){
								UniversalUtil.getInstance().showToast(talkReply.getReturnMessage(), getApplicationContext());
							}
						}
					}

					// A network-level failure shows a generic toast and leaves the screen as it
					// is, so the button can be pressed again.
					@Override
					public void failureRequest() {
						Log.e("--^_^-->failureRequest","3");
						UniversalUtil
								.getInstance()
								.showToast(R.string.failurerequest, getApplicationContext());
					}
				});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends the back key through onChildClick so it finishes with the same exit animation
			// as the back button.
			onChildClick(back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initImageLoader() {
		imageLoader = BaseApplication.instance.getImageLoader();
		// Empty or failed image URIs fall back to the default picture, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.shuffling_default)
				.showImageOnFail(R.mipmap.shuffling_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}


}
