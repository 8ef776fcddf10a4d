/*
 * Shows the evaluation attached to one user question, identified by the launching intent's
 * "questionId" extra. onCreate binds the views and the back button, then doGet posts the id to the
 * evaluation lookup endpoint. The reply callback either fills the comment text and star rating or
 * swaps in the no-evaluation panel. Error replies and request failures become toasts.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetEvaluateReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

public class EvaluateDetailsActivity extends BaseActivity {
	private LinearLayout llnoevaluate;
	private LinearLayout llhasevaluate;
	private LinearLayout lldetailcontainer;
	private ImageView ivnoevaluate;
	private TextView saysome;
	private RatingBar ratingdivide;
	private ImageView ivcelebrate;
	private RelativeLayout titlelayout;
	private TextView title;
	private ImageButton back;
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_details);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
		findById();
		initView();
		setListener();
		// The lookup is sent once per creation of the screen.
		doGet();
		
	}

	private void setListener() {
		back.setOnClickListener(this);
		
	}

	private void initView() {
		
	}

	private void findById() {
		llnoevaluate=(LinearLayout) findViewById(R.id.ll_no_evaluate);
		llhasevaluate=(LinearLayout) findViewById(R.id.ll_has_evaluate);
		lldetailcontainer=(LinearLayout) findViewById(R.id.ll_detail_container);
		ivnoevaluate=(ImageView) findViewById(R.id.iv_noevaluate);
		saysome=(TextView) findViewById(R.id.saysome);
		ratingdivide=(RatingBar) findViewById(R.id.rating_divide);
		ivcelebrate=(ImageView) findViewById(R.id.iv_celebrate);
		titlelayout=(RelativeLayout) findViewById(R.id.titlelayout);
		title=(TextView) findViewById(R.id.title);
		back=(ImageButton) findViewById(R.id.back);
		
	}

	
	@Override
	public void onChildClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// Calling overridePendingTransition right after finish sets the animation for leaving:
			// a fixed enter and a left slide exit.
			finish();
			overridePendingTransition(R.anim.fixed,R.anim.slide_left_exit);

			break;
		}
	}
	private void doGet() {
		// The request is built with the stored login token, and its userAccEvaluateQuery field
		// carries the JSON body assembled below.
		LoginRequest talkQueryRequest = new LoginRequest(12,
				UniversalUtil.getInstance().getLoginToken(
						EvaluateDetailsActivity.this.getApplicationContext()));
		// 封装参数
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userQuestionId", getIntent().getStringExtra("questionId"));
		talkQueryRequest.userAccEvaluateQuery = jsonObject;		
		HttpRequest httpRequest = new HttpRequest();
		// The reply is parsed into GetEvaluateReply and handed to one of the callbacks below.
		httpRequest.sendRequest(this, talkQueryRequest, GetEvaluateReply.class,
				"/mobile/userAccEvaluate/findByQId.do",
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply reply)
							throws Exception {
						Log.e("--^_^-->successRequest", "2");
						GetEvaluateReply cancelReply = (GetEvaluateReply) reply;
						// checkSuccess picks the branch; a successful reply without
						// userAccEvaluate means no evaluation exists yet.
						if (cancelReply.checkSuccess()) {
							if (cancelReply.userAccEvaluate != null) {
								// The evaluation container and the rating bar are toggled together
								// with the empty-state panel, so stars never appear beside the
								// no-evaluation view.
								llhasevaluate.setVisibility(View.VISIBLE);
								ratingdivide.setVisibility(View.VISIBLE);
								llnoevaluate.setVisibility(View.GONE);
								// 设置评论内容
								saysome.setText(cancelReply.userAccEvaluate.content);
								// 设置评论分数
								ratingdivide.setRating(cancelReply.userAccEvaluate.scoreEvaluate);
							} else {
								llhasevaluate.setVisibility(View.GONE);
								ratingdivide.setVisibility(View.GONE);
								llnoevaluate.setVisibility(View.VISIBLE);
							}

						} else {
							// Return code "5555" is silenced; any other failing reply shows the
							// server's message as a toast.
							if (!TextUtils.equals(cancelReply.getReturnCode(), "5555")) {
								UniversalUtil.getInstance().showToast(
										cancelReply.getReturnMessage(),
										EvaluateDetailsActivity.this
												.getApplicationContext());

							}
						}
					}

					@Override
					public void failureRequest() {

						Log.e("--^_^-->failureRequest", "3");
						// Transport failures show a fixed string resource rather than a server
						// message.
						UniversalUtil.getInstance().showToast(
								R.string.failurerequest,
								EvaluateDetailsActivity.this.getApplicationContext());

					}
				});

	}

}
