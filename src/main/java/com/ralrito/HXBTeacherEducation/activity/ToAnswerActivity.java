/*
 * Lists questions waiting for an answer from the signed-in user, in a pull-to-refresh list with
 * paged loading at the bottom. A refresh and a bottom load both call doRequest, which queries
 * states "1" and "2" for the user id stored in the "User" preferences. The callback uses
 * isRefreshFlag and isLoaderFlag to tell the two apart: it resets the list on refresh and closes
 * the header or footer with the matching state. pageVo.currentPage and isLoader carry paging
 * between requests.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.ToAnswerAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.ToAnswerRePly;
import com.ralrito.HXBTeacherEducation.request.TeacherToAnswerRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class ToAnswerActivity extends BaseActivity implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

	View emptyview;
	private PullToRefreshLayout refreshview;
	private ImageView totopview;
	private ToAnswerAdapter answerAdapter;
	private PullableListView listview;
	/** 头布局 */
	private RelativeLayout titlelayout;
	private TextView tvtitle;
	private ImageButton back;
	private PageVo pageVo;
	public List<ToAnswerRePly.UserQuestionListEntity> userQuestions;
	private List<ToAnswerRePly.UserQuestionListEntity> userquestionentitys;
	private SharedPreferences userSp;

	/**
	 * isRefreshFlag starts true so the first request fetches page 1 and clears the list. isLoader
	 * holds whether the last reply filled a page. isLoaderFlag marks a bottom load awaiting its
	 * reply.
	 */
	private boolean isRefreshFlag = true, isLoader,isLoaderFlag = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toanswer_activity);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tab_top_bg), 1);
		// findById runs first because initView and setListener use the list, refresh and back
		// views it assigns.
		findById();
		initView();
		setListener();
	}

	private void setListener() {
		listview.setOnLoadListener(this);
		refreshview.setOnRefreshListener(this, true);
		back.setOnClickListener(this);
	}

	private void initView() {
		new ToAnswerRePly();
		userquestionentitys = new ArrayList<ToAnswerRePly.UserQuestionListEntity>();
		listview.setSelector(R.color.alpha);
		userSp = getSharedPreferences("User", 0);
		emptyview = findViewById(R.id.emptyview);
		pageVo = new PageVo();
		userQuestions = new ArrayList<ToAnswerRePly.UserQuestionListEntity>();
	}

	private void findById() {
		back = (ImageButton) findViewById(R.id.back);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		totopview = (ImageView) findViewById(R.id.to_top_view);
		listview = (PullableListView) findViewById(R.id.listview);

	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
				break;

			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		isRefreshFlag = true;
		doRequest();
	}


	@Override
	public void onLoad() {
		// The flag is set first so the reply closes the footer. If the previous reply was short,
		// no request is sent and the footer is closed at once with state 2.
		isLoaderFlag = true;
		if (isLoader) {
			doRequest();
		} else {
			isLoaderFlag = false;
			listview.finishLoading(2);
		}
	}
	/**
	 * 请求待回答的问题列表
	 */
	private void doRequest() {

		TeacherToAnswerRequest talkQueryRequest = new TeacherToAnswerRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		JSONObject jsonObject = new JSONObject();
		// Only questions in states "1" and "2" are requested, sent as an array under
		// stateFlagArray together with the user id.
		String[] staArr = {"1","2"};
		jsonObject.put("stateFlagArray",staArr);
		JSONObject user = JSON.parseObject(userSp.getString("user","123"));
		jsonObject.put("userAccServiceId",user.getString("id"));
		Log.e("--^_^-->doRequest",user.getString("id"));
		JSONObject jsonObjectOne = new JSONObject();
		jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
		jsonObjectOne.put("countable", "false");

		// The pager is attached before currentPage is put. The request holds this same object, so
		// the page number added below is still sent.
		talkQueryRequest.pager = jsonObjectOne;
		talkQueryRequest.userQuestionQuery = jsonObject;
		// A refresh asks for page 1; a load asks for the page already advanced by the last full
		// reply.
		if (isRefreshFlag) {
			jsonObjectOne.put("currentPage", "1");
		} else {
			jsonObjectOne.put("currentPage", pageVo.currentPage);
		}

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, ToAnswerRePly.class,
				"/mobile/userQuestion/findPageListByOrderCT.do", new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply reply) {
						listview.setEmptyView(emptyview);
						ToAnswerRePly talkReply = (ToAnswerRePly) reply;
						if (talkReply.checkSuccess()) {
							int challengeCount = talkReply.userQuestionList == null ? 0
									: talkReply.userQuestionList.size();
							// 当是下拉刷新的时候
							if (isRefreshFlag) {
								// Clearing and notifying straight away empties the shown list even
								// when the reply has no items. Resetting currentPage to 1 ahead of
								// the full-page check leaves it at 2 after a full first page.
								refreshview.refreshFinish(0);
								pageVo.currentPage = 1;
								isRefreshFlag = false;
								userQuestions.clear();
								if (answerAdapter != null) {
									answerAdapter.notifyDataSetChanged();
								}
								if (challengeCount != pageVo.pageSize) {
									listview.finishLoading(2);
								} else {
									listview.finishLoading(3);
								}
							}
							// 当总数量刚好相等 可以进行下一页请求获得 这时候 要currentPage ++
							if (challengeCount == pageVo.pageSize) {
								pageVo.currentPage += 1;
								isLoader = true;
								if (isLoaderFlag) {
									listview.finishLoading(3);
									isLoaderFlag = false;
								}
							} else {
								isLoader = false;
								if (isLoaderFlag) {
									listview.finishLoading(2);
									isLoaderFlag = false;
								}
							}
							// Items are appended to the list the adapter shares. The adapter is
							// created on the first non-empty reply, and later replies only notify
							// it.
							if (challengeCount > 0) {
								userQuestions.addAll(talkReply.userQuestionList);
								if (answerAdapter == null) {
									answerAdapter = new ToAnswerAdapter(ToAnswerActivity.this,
											userQuestions);
									listview.setAdapter(answerAdapter);
								} else {
									answerAdapter.notifyDataSetChanged();
								}
							} 

						} else {
							failureRequestView();
							// Return code "5555" closes the spinners silently; any other code
							// shows the server's message as a toast.
							if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
								UniversalUtil.getInstance().showToast(
										reply.getReturnMessage(), ToAnswerActivity.this);
							}
						}
					}

					@Override
					public void failureRequest() {
						failureRequestView();
						// 网络延迟弹出流程
						UniversalUtil.getInstance().showToast(
								R.string.failurerequest,
								BaseApplication.instance
										.getApplicationContext());
					}
				});
	}

	/**
	 * Closes the active header or footer with its failure state. The page counter is left as it
	 * was, so the next attempt repeats the same page.
	 */
	private void failureRequestView() {
		if (isRefreshFlag) {
			isRefreshFlag = false;
			refreshview.refreshFinish(1);
		}
		if (isLoaderFlag) {
			isLoaderFlag = false;
			listview.finishLoading(4);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onChildClick for the same finish and slide-out as the back
		// button, and the event is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
