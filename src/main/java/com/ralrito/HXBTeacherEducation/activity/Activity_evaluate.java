/*
 * Lets the user rate and comment on a question and posts both to the server. onCreate binds the
 * views and registers this activity as the click listener. Submit builds a JSON body from the
 * rating bar, the comment field and the "questionId" intent extra and sends it through
 * HttpRequest. The request's callback closes the screen on success or shows a toast otherwise.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AccEvaluateReply;
import com.ralrito.HXBTeacherEducation.request.AccEvaluateRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.youku.player.YoukuPlayerConfiguration;

/**
 * 详情中评价
 * 
 * @ClassName: Activity_evaluate
 */
public class Activity_evaluate extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	private Button btn_submit;
	private EditText saysome;// 评论内容
	private RatingBar ratingdivide;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		saysome = (EditText) findViewById(R.id.saysome);
		ratingdivide = (RatingBar) findViewById(R.id.rating_divide);
		back = (ImageButton) findViewById(R.id.back);
		setListener();
	}

	public void setListener() {
		back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed,R.anim.slide_left_exit);
			break;
		case R.id.btn_submit:
			doToEvaluate();
			break;
		}
	}

	@Override
	public void onChildClick(View v) {

	}

	/**
	 * 请求评论接口
	 */
	private void doToEvaluate() {
		// The cast drops the fraction, so a 3.5-star rating is sent as 3.
		int score = (int) ratingdivide.getRating();
		AccEvaluateRequest talkRequest = new AccEvaluateRequest(12, UniversalUtil.getInstance().getLoginToken(this));
		JSONObject jsonObject = new JSONObject();
		// If the extra is absent, getStringExtra yields null, and that null is what goes into the
		// body.
		jsonObject.put("userQuestionId", getIntent().getStringExtra("questionId"));
		// Appending "" sends the score as a string, for example "4" rather than the number 4.
		jsonObject.put("scoreEvaluate", score + "");
		jsonObject.put("content", saysome.getText().toString().trim());
		talkRequest.userAccEvaluate = jsonObject;
		HttpRequest httpRequest = new HttpRequest();
		// Transport errors go to failureRequest; a parsed reply goes to successRequest, where
		// checkSuccess decides between closing and showing the server message. Toasts use
		// YoukuPlayerConfiguration.context rather than this activity.
		httpRequest.sendRequest(YoukuPlayerConfiguration.context, talkRequest, AccEvaluateReply.class, "/mobile/userAccEvaluate/add.do", new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public void successRequest(AbstractReply reply) throws Exception {
				AccEvaluateReply talkReply = (AccEvaluateReply) reply;
				if (talkReply.checkSuccess()) {
					Toast.makeText(Activity_evaluate.this, "评论成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.fixed,R.anim.slide_left_exit);
				} else {
					// Replies whose return code is "5555" fail silently; any other failing code
					// shows the server's return message.
					if (!TextUtils.equals(talkReply.getReturnCode(), "5555")) {
						UniversalUtil.getInstance().showToast(talkReply.getReturnMessage(), YoukuPlayerConfiguration.context);
					}
				}
			}

			@Override
			public void failureRequest() {
				UniversalUtil.getInstance().showToast(R.string.failurerequest, YoukuPlayerConfiguration.context);

			}

		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	}
}
