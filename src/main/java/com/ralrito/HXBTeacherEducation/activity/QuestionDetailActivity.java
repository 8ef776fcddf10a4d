/*
 * Shows one competition question passed in as the "competitionQuestion" extra and lets the viewer
 * open its pictures. When the logged-in account owns the question, the viewer can also publish or
 * replace the answer picture. initView reads the question, picks the button label and decides
 * whether the change-answer link shows, and onChildClick repeats the same ownership and
 * answer-present tests. Both answer paths start T_ChallangeQuestionActivity for a result.
 * onActivityResult passes the returned path, name and content to changeAnswer, which posts the
 * update and closes the screen with result 10010 on success.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AddCompetitionQuestionReply;
import com.ralrito.HXBTeacherEducation.reply.CompetitionQuestionQueryReply;
import com.ralrito.HXBTeacherEducation.request.AddCompetitionQuestionRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题解析
 */
public class QuestionDetailActivity extends BaseActivity {
	private ImageButton back;
	private TextView tv_changeanswer;
	private Button viewAnswer_btn;
	private ImageView question_iv;
	private ImageView ls_msg;
	private LinearLayout answer_ly;
	/**
	 * URLs handed to PreviewPhotoActivity; each preview click clears the list first, so exactly
	 * one picture is passed.
	 */
	private List<String> mPhotoList = new ArrayList<String>();
	private TextView mark;// 显示的题目内容
	private CompetitionQuestionQueryReply.UserCompetitionQuestionEntity competitionQuestion;
	private boolean hasAnswer; // 是否有答案
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AccountVo accountVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail);
		// 设置状态栏主题颜色
		StatusBarUtil.setColor(QuestionDetailActivity.this,
				getResources().getColor(R.color.tab_top_bg), 1);
		// The order matters: setListener and initView need the view fields that findById fills.
		findById();
		setListener();
		initView();
	}

	private void initView() {
		// The loader and options must be ready before this method displays the question picture.
		initImageLoader();
		accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,UniversalUtil.getInstance().getUser(this));
		// The extra must be present and hold at least one question picture, since the first entry
		// is shown straight away.
		competitionQuestion = (CompetitionQuestionQueryReply.UserCompetitionQuestionEntity) getIntent().getSerializableExtra("competitionQuestion");
		imageLoader.displayImage(competitionQuestion.userCompetitionQuestionPicQuestionList.get(0).picHttp, question_iv, options);
		mark.setText(competitionQuestion.content);
		viewAnswer_btn.setEnabled(true);
		// An answer counts as present only when the answer list is non-empty and its first picPath
		// is non-empty. Otherwise ownership decides, with ids compared as text, so a userAcc.id of
		// 42 matches an account id of "42". A non-owner with no answer sees a label whose click
		// does nothing.
		if(competitionQuestion.userCompetitionQuestionPicAnswerList.size() > 0
				&& !TextUtils.isEmpty(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picPath)){
			viewAnswer_btn.setText("查看答案");
		}else if(accountVo!=null && accountVo.id.equals(""+competitionQuestion.userAcc.id)){
			viewAnswer_btn.setText("发布答案");
		}else{
			viewAnswer_btn.setText("暂无答案");
		}
		// The change-answer link appears only when the caller passed type "2" and the viewer owns
		// the question.
		if ("2".equals(getIntent().getStringExtra("type")) && accountVo!=null && accountVo.id.equals(""+competitionQuestion.userAcc.id)) {
			tv_changeanswer.setVisibility(View.VISIBLE);
		} else {
			tv_changeanswer.setVisibility(View.GONE);
		}
		viewAnswer_btn.setVisibility(View.VISIBLE);
		viewAnswer_btn.setBackgroundResource(R.drawable.login_bg);
	}

	private void setListener() {
		back.setOnClickListener(this);
		viewAnswer_btn.setOnClickListener(this);
		question_iv.setOnClickListener(this);
		ls_msg.setOnClickListener(this);
		tv_changeanswer.setOnClickListener(this);
	}

	private void findById() {
		back = (ImageButton) findViewById(R.id.back);
		mark = (TextView) findViewById(R.id.mark);
		tv_changeanswer = (TextView) findViewById(R.id.tv_changeanswer);
		viewAnswer_btn = (Button) findViewById(R.id.viewAnswer);
		question_iv = (ImageView) findViewById(R.id.question);
		answer_ly = (LinearLayout) findViewById(R.id.answer_ly);
		ls_msg = (ImageView) findViewById(R.id.ls_msg);
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		case R.id.question:
			mPhotoList.clear();
			mPhotoList.add(competitionQuestion.userCompetitionQuestionPicQuestionList.get(0).picHttp);
			Intent intent = new Intent(QuestionDetailActivity.this,
					PreviewPhotoActivity.class);
			intent.putExtra("photo_list",
					(Serializable) mPhotoList);
			startActivity(intent);
			break;
		case R.id.ls_msg:
			mPhotoList.clear();
			// Opens the answer picture. ls_msg shows that picture only after a viewAnswer click
			// has revealed the answer.
			mPhotoList.add(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picHttp);
			Intent intents = new Intent(QuestionDetailActivity.this,PreviewPhotoActivity.class);
			intents.putExtra("photo_list",(Serializable) mPhotoList);
			startActivity(intents);
			break;
		case R.id.viewAnswer:
			// Uses the same tests as the label in initView, so the click matches the text: it
			// reveals the answer in place or lets the owner publish one.
			if(competitionQuestion.userCompetitionQuestionPicAnswerList.size() > 0
					&& !TextUtils.isEmpty(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picPath)){
				mPhotoList.add(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picHttp);
				imageLoader.displayImage(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picHttp,ls_msg, options);
				viewAnswer_btn.setVisibility(View.GONE);
				answer_ly.setVisibility(View.VISIBLE);
			}else if(accountVo!=null && accountVo.id.equals(""+competitionQuestion.userAcc.id)){
				Intent changeintent = new Intent(QuestionDetailActivity.this, T_ChallangeQuestionActivity.class);
				changeintent.putExtra("name", "答案");
				// onActivityResult does not check request code 1001, so any RESULT_OK return
				// triggers changeAnswer.
				startActivityForResult(changeintent, 1001);
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
			break;
		case R.id.tv_changeanswer:
			// Replacing needs both ownership and an existing answer. The current answer path, name
			// and question content are passed so the editor can start from them.
			if(accountVo!=null && accountVo.id.equals(""+competitionQuestion.userAcc.id)
					&& competitionQuestion.userCompetitionQuestionPicAnswerList.size() > 0
					&& !TextUtils.isEmpty(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picPath)){
				mPhotoList.add(competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picHttp);
				Intent changeintent = new Intent(QuestionDetailActivity.this,T_ChallangeQuestionActivity.class);
				changeintent.putExtra("QuestionpicPath",competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picPath);
				changeintent.putExtra("QuestionpicName",competitionQuestion.userCompetitionQuestionPicAnswerList.get(0).picName);
				changeintent.putExtra("pkName", competitionQuestion.content);
				changeintent.putExtra("name", "答案");
				tv_changeanswer.setVisibility(View.VISIBLE);
				startActivityForResult(changeintent, 1001);
				overridePendingTransition(R.anim.slide_right_in,R.anim.fixed);
			}else{
				tv_changeanswer.setVisibility(View.GONE);
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(back);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initImageLoader() {
		imageLoader = BaseApplication.instance.getImageLoader();
		// Empty or failing image URLs fall back to the default shuffling picture; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						R.mipmap.shuffling_default)
				.showImageOnFail(
						R.mipmap.shuffling_default).cacheInMemory(true).cacheOnDisk(true).build();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return sends the update; any other result leaves the question
		// unchanged.
		if(resultCode == Activity.RESULT_OK){
			changeAnswer(data.getStringExtra("QuestionpicPath"),data.getStringExtra("QuestionpicName"),data.getStringExtra("pkName"));
		}
	}
	
	/**
	 * Posts an update for this question id with the given content and a picture list holding a
	 * single entry whose typeFlag is "2".
	 */
	private void changeAnswer(String path, String name,String content){
		AddCompetitionQuestionRequest postQuestionRequest = new AddCompetitionQuestionRequest(
				12,
				UniversalUtil.getInstance().getLoginToken(
						getApplicationContext()));
		JSONObject userQuestion = new JSONObject();
		userQuestion.put("content", content);
		userQuestion.put("id",competitionQuestion.id);
		JSONArray questionPicList = new JSONArray();
		JSONObject answerObject = new JSONObject();
		answerObject.put("picPath", path);
		answerObject.put("picName", name);
		answerObject.put("typeFlag","2");
		questionPicList.add(answerObject);
		userQuestion.put("userCompetitionQuestionPicList", questionPicList);
		postQuestionRequest.userCompetitionQuestion = userQuestion;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(this, postQuestionRequest,
				AddCompetitionQuestionReply.class,
				"/mobile/userCompetitionQuestion/upd.do",
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply result) {
						AddCompetitionQuestionReply challengeReply = (AddCompetitionQuestionReply) result;
						if (challengeReply.checkSuccess()) {
							// On success the caller gets result code 10010 and this screen closes.
							setResult(10010);
							finish();
							overridePendingTransition(R.anim.slide_right_in,R.anim.fixed);
						} else {
							// Return code "5555" gets no toast; other failures show the server
							// message.
							if (!TextUtils.equals(challengeReply.getReturnCode(),"5555"))
								UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(),QuestionDetailActivity.this);
						}
					}

					@Override
					public void failureRequest() {
						// A network failure only shows a toast, and the screen stays open.
						UniversalUtil.getInstance().showToast(R.string.failurerequest,BaseApplication.instance.getApplicationContext());
					}
				});
	}

}
