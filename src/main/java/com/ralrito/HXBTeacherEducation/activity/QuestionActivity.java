/*
 * Lets the user write a question, attach pictures picked through GalleryFinal, and post it.
 * onCreate binds the views, points their clicks at the activity and prepares the loading dialog,
 * and onChildClick then dispatches by view id. Sending is a chain of steps: doSend gathers the
 * photo paths into clippics and uploads them on a worker thread. The worker hands the raw reply to
 * mHandler on the main thread, and a good upload calls doSendText, whose reply opens
 * ProblemDetailsActivity and closes this screen. mPhotoList is shared by the picker callback, the
 * preview, the delete button and the send path.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PhotoPreviewActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.CompetitionQuestionQueryReply;
import com.ralrito.HXBTeacherEducation.reply.PicUpLoadReply;
import com.ralrito.HXBTeacherEducation.reply.PostQuestionReply;
import com.ralrito.HXBTeacherEducation.request.PostQuestionRequest;
import com.ralrito.HXBTeacherEducation.util.GalleryFinalUtil;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.PicCompressUpload;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.UserQuestionVo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionActivity extends BaseActivity {
	private TextView cancel;
	private TextView btn_send;
	private ImageView test;
	private EditText question_et;
	private LinearLayout addPic_ll;// 点击后选择图片
	private ImageView deletePic_iv;
	private ImageView showPic_iv;
	private LoadingDialog loadingDialog;
	private RelativeLayout rl_rootview;
	private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();// 用来存放GalleryFinal给的照片数据
	private CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity userCompetitionAnswerListEntity=new CompetitionQuestionQueryReply().new UserCompetitionAnswerListEntity();
	/**
	 * Paths of the photos being uploaded, filled in doSend; the post reply reads its first entry
	 * to delete that file, so it must be set before doSendText succeeds.
	 */
	private List<String> clippics;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		// 设置状态栏主题颜色
		StatusBarUtil.setColor(QuestionActivity.this,getResources().getColor(R.color.tab_top_bg), 1);
		// The order matters: setListener and initView use the view fields that findById fills.
		findById();
		setListener();
		initView();
	}
	/**
	 * 处理界面显示
	 */
	private void initView() {
		// Because the box starts with this text, the empty-text check on send passes only after
		// the user clears it.
		question_et.setText("老师，请帮我解答下吧！谢谢啦！");
		// 设置样式
		loadingDialog = new LoadingDialog(QuestionActivity.this,
				R.string.net_loading);
		}
	/**
	 * 设置监听
	 */
	private void setListener() {
		cancel.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		test.setOnClickListener(this);
		addPic_ll.setOnClickListener(this);
		deletePic_iv.setOnClickListener(this);
		showPic_iv.setOnClickListener(this);
	}

	/**
	 * 控件的初始化
	 */
	private void findById() {
		cancel = (TextView) findViewById(R.id.cancel);
		btn_send = (TextView) findViewById(R.id.btn_send);
		test= (ImageView) findViewById(R.id.test);
		question_et = (EditText) findViewById(R.id.question);

		addPic_ll = (LinearLayout) findViewById(R.id.addpic);
		showPic_iv = (ImageView) findViewById(R.id.showpic);
		deletePic_iv = (ImageView) findViewById(R.id.deletepic);
		rl_rootview= (RelativeLayout) findViewById(R.id.rl_rootview);
	}

	

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		// The check runs in two steps. No text and no photo asks for details, and text without a
		// photo asks for a picture, so doSend is reached only when mPhotoList has at least one
		// entry.
		case R.id.btn_send:
			// 校验输入框
			if (TextUtils.isEmpty(question_et.getText().toString().trim())
					&& mPhotoList.size() == 0) {
				UniversalUtil.getInstance().showToast("请输入问题详情",
						getApplicationContext());
			} else {
				if (mPhotoList.size() == 0) {
					UniversalUtil.getInstance().showToast("请添加解答图片",getApplicationContext());
				}else{
				// 发布包括祥述与图片
					doSend();
				}
			}
			break;
			
		case R.id.test:
			Intent intent_scan = new Intent(QuestionActivity.this,AskQuestionsActivity.class);
			startActivity(intent_scan); 
			overridePendingTransition(R.anim.slide_right_in,R.anim.fixed);
			break;
		case R.id.showpic:
			if (mPhotoList.size() == 0) {
				UniversalUtil.getInstance().showToast("请选择图片进行预览！",
						getApplicationContext());
			} else {
				// 查看图片
				Intent intent = new Intent(QuestionActivity.this,
						PhotoPreviewActivity.class);
				// The cast works because mPhotoList is an ArrayList, which is Serializable, so the
				// whole PhotoInfo list can travel in the intent.
				intent.putExtra("photo_list",
						(Serializable) mPhotoList);
				startActivity(intent);
			}

			break;
		case R.id.addpic:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(question_et.getWindowToken(), 0); // 强制隐藏键盘
			// The picker gets the current mPhotoList and reports its choice to
			// mOnHanlderResultCallback, which replaces the list.
			GalleryFinalUtil galleryFinalUtil=new GalleryFinalUtil(this, mOnHanlderResultCallback);
			galleryFinalUtil.opena(false,mPhotoList,rl_rootview,true);
			break;
		case R.id.deletepic:
			// Clearing the list returns the screen to its starting state, so a later send is
			// refused until a new picture is picked.
			mPhotoList.clear();
			showPic_iv.setVisibility(View.GONE);
			deletePic_iv.setVisibility(View.GONE);
			addPic_ll.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void doSend() {
		if (mPhotoList.size() > 0) {
			 // clippics is rebuilt on every send from the photo paths in list order, so three
			 // photos give three paths. The dialog stays up until the upload or post reply cancels
			 // it.
			 clippics=new ArrayList<String>();
			for (int i=0;i<mPhotoList.size();i++){
				clippics.add(mPhotoList.get(i).getPhotoPath());
			}
			loadingDialog.show();
			doSendPics(clippics);
		} else {
			loadingDialog.show();
			// With no photos the post goes straight out with empty picture fields.
			doSendText(null);
		}
	}

	/**
	 * 上传图片，结果交给mHandler处理
	 * 
	 * @param pics
	 */
	private void doSendPics(final List<String> pics) {
		// The upload call blocks, so it runs on a new thread. Its response string, possibly empty,
		// goes to mHandler instead of touching views from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpClientUtil.getReplyFromService(
						"/mobile/userPic/picUpload.do", pics,
						QuestionActivity.this,
						"questionPic");
				Message msg = new Message();
				msg.obj = response;
				// 1001 is the only code mHandler acts on; any other code is ignored.
				msg.what = 1001;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 解答问题上传
	 * 
	 * @param pics
	 */
	private void doSendText(List<HashMap<String, String>> pics) {
		// Builds the question JSON from the box text, the "secretaryId" extra and only the first
		// uploaded picture, then posts it. With three photos, the upload reply may list three
		// entries, but only the path and name of pics.get(0) are sent. When pics is null both
		// fields become empty strings.
		PostQuestionRequest postQuestionRequest = new PostQuestionRequest(
				12,
				UniversalUtil.getInstance().getLoginToken(
						getApplicationContext()));
		AccountVo vo = UniversalUtil.getInstance().string2Bean(
				AccountVo.class, UniversalUtil.getInstance().getUser(this));
		JSONObject userQuestion = new JSONObject();
		userQuestion.put("content", question_et.getText().toString().trim()); // 问题描述
		JSONObject userClerk = new JSONObject();
		userClerk.put("id", getIntent().getStringExtra("secretaryId")); // 秘书id
		userQuestion.put("userClerk", userClerk);
		JSONObject userQuestionPic = new JSONObject();// 图片详情
		userQuestionPic.put("picPath", pics == null ? "" : pics.get(0).get(
				"path"));
		userQuestionPic.put("picName", pics == null ? "" : pics.get(0).get(
				"name"));
		userQuestion.put("userQuestionPic", userQuestionPic);
		postQuestionRequest.userQuestion = userQuestion;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(QuestionActivity.this, postQuestionRequest,
				PostQuestionReply.class, "/mobile/userQuestion/add.do",
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply result)
							throws Exception {
						loadingDialog.cancel();
						PostQuestionReply challengeReply = (PostQuestionReply) result;
						if (challengeReply.checkSuccess()) {// 返回正常
							// On success the picker cache is cleared, the new question is opened
							// by its id, the first local photo in clippics is deleted and this
							// screen finishes.
							GalleryFinal.cleanCacheFile();
							UserQuestionVo userQuestion=challengeReply.userQuestion;
							// 答题提问成功
							Intent intent = new Intent(QuestionActivity.this,
									ProblemDetailsActivity.class);
							intent.putExtra("questionId", userQuestion.id);
							startActivity(intent);
							File file= new File(clippics.get(0));
							file.delete();
							QuestionActivity.this.finish();
						} else {
							// Return code "5555" shows no toast here, while the upload handler
							// sends the same code to reLogin.
							if (!TextUtils.equals(
									challengeReply.getReturnCode(),
									"5555")) {
								UniversalUtil.getInstance().showToast(
										challengeReply.getReturnMessage(),
										getApplicationContext());
							}
						}
					}

					@Override
					public void failureRequest() {
						loadingDialog.cancel();
						UniversalUtil.getInstance().showToast(
								com.ralrito.HXBTeacherEducation.R.string.failurerequest,
								getApplicationContext());
					}
				});
	}

	/**
	 * 接收图片上传后的相应信息
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler is created with the looper of the thread
		// that builds the activity.
		public void handleMessage(android.os.Message msg) {
			String json;
			switch (msg.what) {
			case 1001:
				json = (String) msg.obj;
				// The flow ends with the dialog cancelled when the response is empty, when
				// fastjson cannot parse it (its RuntimeException becomes null) or when
				// checkSuccess fails. A good reply continues to doSendText, whose callbacks cancel
				// the dialog.
				if (TextUtils.isEmpty(json)) {
					loadingDialog.cancel();
					UniversalUtil.getInstance().showToast(
							com.ralrito.HXBTeacherEducation.R.string.failurerequest,
							getApplicationContext());
				} else {
					PicUpLoadReply reply;
					try {
						reply = JSON.parseObject(json, PicUpLoadReply.class);
					} catch (RuntimeException e) {
						reply = null;
					}
					if (reply == null) {
						loadingDialog.cancel();
						UniversalUtil.getInstance().showToast(
								com.ralrito.HXBTeacherEducation.R.string.failurerequest,
								getApplicationContext());
					} else {// 返回结果正常
						if (reply.checkSuccess()) { // 正常匹配
							List<HashMap<String, String>> pics = reply.bean;
							// 上传问题内容
							doSendText(pics);
						} else {
							loadingDialog.cancel();
							// "5555" sends the user to reLogin with the reply; any other failure
							// code shows the server's message.
							if (TextUtils.equals(reply.getReturnCode(),
									"5555")) {
								UniversalUtil.getInstance().reLogin(reply,
										QuestionActivity.this);
							} else {
								UniversalUtil.getInstance().showToast(
										reply.getReturnMessage(),
										getApplicationContext());
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// A null result leaves the current selection untouched. Otherwise the picked photos
			// are compressed by PicCompressUpload and replace mPhotoList. The first one is then
			// shown through a file URI, and the add button stays hidden until the delete icon is
			// used.
			if (resultList != null) {
				mPhotoList.clear();
				mPhotoList.addAll(PicCompressUpload.compressa(resultList, QuestionActivity.this));
				deletePic_iv.setVisibility(View.VISIBLE);
				showPic_iv.setVisibility(View.VISIBLE);
				addPic_ll.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://"+mPhotoList.get(0).getPhotoPath(), showPic_iv);
			}
		}
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			 Toast.makeText(getApplicationContext(), errorMsg,  Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the cancel button, so both leave with the same exit animation.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(cancel);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
