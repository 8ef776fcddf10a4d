/*
 * Lets a user submit a PK answer with a photo of it. The photo is chosen through GalleryFinal, and
 * the callback stores compressed copies and shows a preview. Send needs non-blank text and at
 * least one photo. Upload runs on a worker thread, and its raw response reaches mHandler as
 * message 1001 on the main thread. A successful upload then feeds addCompetitionanswer, which
 * posts the answer with the question id from the launching intent and ends the screen with
 * RESULT_OK on success.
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
import com.alibaba.fastjson.JSONArray;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提交PK答案  有图片
 */
public class PkQuestionActivity extends BaseActivity {
	private TextView cancel;
	private TextView btn_send;
	private ImageView test;
	private EditText question_et;
	private LinearLayout addPic_ll;
	private ImageView showPic_iv;
	private RelativeLayout rl_rootview;
	private ImageView deletePic_iv;
	/**
	 * Current photo selection. Each gallery result replaces it whole and the delete button empties
	 * it; doSend reads its paths and the preview button passes it on.
	 */
	private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
	private CompetitionQuestionQueryReply.UserCompetitionAnswerListEntity userCompetitionAnswerListEntity = new CompetitionQuestionQueryReply().new UserCompetitionAnswerListEntity();

	/**
	 * Created in initView, shown by doSend before the upload starts, and cancelled on every
	 * failure branch of the upload handler and in both outcomes of the answer post.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Ignores a null result. Otherwise it swaps the add-photo area for the preview image and
	 * delete icon, and shows the first stored photo.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				// Clearing first keeps only the latest selection, so a second pick does not append
				// to the first.
				mPhotoList.clear();
				mPhotoList.addAll(PicCompressUpload.compressa(resultList, PkQuestionActivity.this));

				deletePic_iv.setVisibility(View.VISIBLE);
				showPic_iv.setVisibility(View.VISIBLE);
				addPic_ll.setVisibility(View.GONE);
				// The "file://" prefix makes ImageLoader read the compressed photo from local
				// storage.
				ImageLoader.getInstance().displayImage("file://" + mPhotoList.get(0).getPhotoPath(), showPic_iv);
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// Picker errors only raise a toast; the current selection and views stay as they were.
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread and
	 * may touch the dialog and views that the upload thread must not.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					String response = (String) msg.obj;
					// TextUtils.isEmpty is true for both null and "", so a missing response and an
					// empty one are both treated as a failed request.
					if (TextUtils.isEmpty(response)) {
						loadingDialog.cancel();
						UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
					} else {
						PicUpLoadReply reply;
						// A JSON parse error is turned into null, so malformed text takes the same
						// failure branch as a null parse.
						try {
							reply = JSON.parseObject(response, PicUpLoadReply.class);
						} catch (RuntimeException e) {
							reply = null;
						}
						if (reply == null) {
							loadingDialog.cancel();
							UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
						} else {
							if (reply.checkSuccess()) {
								// The loading dialog is left open here because the answer post
								// that follows cancels it. The bean entries are maps read by their
								// "path" and "name" keys.
								List<HashMap<String, String>> pics = reply.bean;
								addCompetitionanswer(pics);
							} else {
								loadingDialog.cancel();
								// Return code "5555" is passed to reLogin instead of being shown
								// as a message.
								if (TextUtils.equals(reply.getReturnCode(), "5555")) {
									UniversalUtil.getInstance().reLogin(reply, PkQuestionActivity.this);
								} else {
									UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
								}
							}
						}
					}
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
		// Views must be looked up before setListener and initView, which both use them.
		findById();
		setListener();
		initView();
	}

	private void initView() {
		// Pre-filling the field means the non-blank check on send passes unless the user clears
		// the text.
		question_et.setText("答案已提交，请老师评价");
		loadingDialog = new LoadingDialog(this, R.string.net_loading);
	}

	private void setListener() {
		cancel.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		test.setOnClickListener(this);
		addPic_ll.setOnClickListener(this);
		deletePic_iv.setOnClickListener(this);
		showPic_iv.setOnClickListener(this);
	}

	private void findById() {
		cancel = (TextView) findViewById(R.id.cancel);
		btn_send = (TextView) findViewById(R.id.btn_send);
		test = (ImageView) findViewById(R.id.test);
		test.setVisibility(View.GONE);
		question_et = (EditText) findViewById(R.id.question);
		addPic_ll = (LinearLayout) findViewById(R.id.addpic);//添加图片
		showPic_iv = (ImageView) findViewById(R.id.showpic);
		deletePic_iv = (ImageView) findViewById(R.id.deletepic);
		rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);//最外层风格布局
	}

	/**
	 * 异步提交答案
	 *
	 * @param pics
	 */
	private void addCompetitionanswer(List<HashMap<String, String>> pics) {
		PostQuestionRequest postQuestionRequest = new PostQuestionRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		JSONObject userQuestion = new JSONObject();
		//答案内容和提问的ID
		userQuestion.put("content", question_et.getText().toString().trim());
		// Question id comes from the launching intent's "id" extra; it is null if the caller did
		// not supply it.
		userQuestion.put("userCompetitionQuestionId", getIntent().getStringExtra("id"));
		//回答的图片路径和图片的名称
		JSONArray userQuestionPic = new JSONArray();
		JSONObject pathname = new JSONObject();
		// Only the first uploaded picture is sent, as a one-element list; a null pics list sends
		// empty strings for both path and name.
		pathname.put("picPath", pics == null ? "" : pics.get(0).get("path"));
		pathname.put("picName", pics == null ? "" : pics.get(0).get("name"));
		userQuestionPic.add(pathname);
		userQuestion.put("userCompetitionAnswerPicList", userQuestionPic);
		postQuestionRequest.userCompetitionAnswer = userQuestion;
		HttpRequest httpRequest = new HttpRequest();
		// beforeTask is empty because doSend has already shown the loading dialog.
		httpRequest.sendRequest(this, postQuestionRequest, PostQuestionReply.class, "/mobile/userCompetitionAnswer/add.do", new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {

			}

			@Override
			public void successRequest(AbstractReply result) throws Exception {
				loadingDialog.cancel();
				PostQuestionReply postQuestionReply = (PostQuestionReply) result;
				if (postQuestionReply.checkSuccess()) {
					// On success it clears GalleryFinal's cache files, reports RESULT_OK to the
					// caller, and closes with the same slide-out used by cancel.
					GalleryFinal.cleanCacheFile();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
				} else {
					// A "5555" failure closes the dialog without any toast here; other failures
					// show the server's message.
					if (!TextUtils.equals(postQuestionReply.getReturnCode(), "5555")) {
						UniversalUtil.getInstance().showToast(postQuestionReply.getReturnMessage(), PkQuestionActivity.this.getApplicationContext());
					}
				}
			}

			@Override
			public void failureRequest() {
				loadingDialog.cancel();
				UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
			}
		});
	}

	@Override
	public void onChildClick(View view) {
		switch (view.getId()) {
			case R.id.showpic:
				// Preview needs a selected photo; with an empty list it only shows a toast.
				if (mPhotoList.size() == 0) {
					UniversalUtil.getInstance().showToast("请选择图片进行预览！", getApplicationContext());
					break;
				}
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				// The list is cast to Serializable to go into the intent; ArrayList implements
				// Serializable.
				intent.putExtra("photo_list", (Serializable) mPhotoList);
				startActivity(intent);
				break;
			case R.id.deletepic://删除图片
				// Deleting empties the list, so the next send is refused until a new photo is
				// picked.
				mPhotoList.clear();
				showPic_iv.setVisibility(View.GONE);
				deletePic_iv.setVisibility(View.GONE);
				addPic_ll.setVisibility(View.VISIBLE);
				break;
			case R.id.addpic://添加图片
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the picker opens.
				imm2.hideSoftInputFromWindow(question_et.getWindowToken(), 0);//隐藏键盘
				GalleryFinalUtil galleryFinalUtil = new GalleryFinalUtil(this, mOnHanlderResultCallback);
				// Hands the current selection and root layout to the picker helper; its result
				// comes back through mOnHanlderResultCallback.
				galleryFinalUtil.opena(false, mPhotoList, rl_rootview, true);
				break;
			case R.id.cancel:
				finish();
				overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
				break;

			case R.id.btn_send:
				/**
				 * 发送
				 */
				if (!question_et.getText().toString().trim().isEmpty()) {
					// trim() makes whitespace-only input count as empty, so it gets the prompt
					// instead of a send.
					doSend();
				} else {
					Toast.makeText(this, "请输入Pk内容", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.test:
				startActivity(new Intent(PkQuestionActivity.this, AskQuestionsActivity.class));
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				break;
		}
	}

	/**
	 * 发送图片请求
	 */
	private void doSend() {
		// A text answer alone is not enough; without a photo no request is made and the user is
		// asked to photograph the answer.
		if (mPhotoList.size() > 0) {
			final List<String> pics = new ArrayList<String>();
			for (int i = 0; i < mPhotoList.size(); i++) {
				pics.add(mPhotoList.get(i).getPhotoPath());
			}
			// The dialog is shown before the thread starts so it is already visible when the
			// handler or post callbacks cancel it.
			loadingDialog.show();
			doSendPics(pics);
		} else {
			UniversalUtil.getInstance().showToast("请对答案进行拍照", PkQuestionActivity.this);
		}
	}

	/**
	 * 上传图片，获取图片地址
	 *
	 * @param pics
	 */
	private void doSendPics(final List<String> pics) {
		// The upload call runs off the main thread. Its raw response string, possibly empty, is
		// wrapped in message 1001 for mHandler to parse.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpClientUtil.getReplyFromService("/mobile/userPic/picUpload.do", pics, PkQuestionActivity.this, "comAnswerStuPic");

				Message msg = new Message();
				msg.obj = response;
				msg.what = 1001;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the cancel button's case so it leaves with the same slide-out
		// animation.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					onChildClick(cancel);
					return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
