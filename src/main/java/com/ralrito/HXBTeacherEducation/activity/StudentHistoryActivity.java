/*
 * Shows a paged list of question records fetched from "/mobile/userQuestion/findPageList.do"
 * inside a pull-to-refresh list. The refresh listener's onRefresh and the list's onLoad both go
 * through doRequest. The reply callback then uses isRefreshFlag, isLoaderFlag and isLoader to
 * decide whether to replace or append to userQuestions, and how to finish the refresh and load
 * indicators. pageVo.currentPage holds the next page to request and moves forward only when a full
 * page comes back. Tapping a row opens HistoryDetailsActivity with that row's id.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.StudentHistoryAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.StudentHistoryReply;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录
 */
public class StudentHistoryActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	private ImageButton back;
	private PullableListView listview;
	private PullToRefreshLayout refreshview;
	private ImageView totopview;
	private RelativeLayout titlelayout;
	private TextView tvtitle;
	View emptyview;

	private SharedPreferences userSp;
	/**
	 * Starts true, so the first request asks for page 1 and replaces the list. It is cleared once
	 * a reply or a failure has been handled.
	 */
	private boolean isRefreshFlag = true;
	/**
	 * Set while a load-more request is pending, so the callback knows it has to finish the list's
	 * loading footer.
	 */
	private boolean isLoaderFlag = false;
	/**
	 * True only after the last reply held exactly pageVo.pageSize items; onLoad sends a request
	 * only while it is true.
	 */
	private boolean isLoader;
	private PageVo pageVo;
	public List<StudentHistoryReply.UserQuestionListEntity> userhistorys;
	/**
	 * Backing list for the adapter. A refresh clears it and each non-empty page is appended, so
	 * row positions index straight into it.
	 */
	public List<StudentHistoryReply.UserQuestionListEntity> userQuestions;
	StudentHistoryAdapter answerAdapter;

	private ArrayList<TeacherReceiveReply.UserQuestionEntity> userquestionentitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_answer);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tab_top_bg),1);
		// findById must run first, because initView and setListener both use the views it looks
		// up.
		findById();
		initView();
		setListener();
	}

	private void setListener() {
		listview.setOnLoadListener(this);
		refreshview.setOnRefreshListener(this, true);
		back.setOnClickListener(this);
		/**
		 * 详情
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(StudentHistoryActivity.this,
						HistoryDetailsActivity.class);
				// The row position indexes userQuestions directly, which is the same list the
				// adapter shows.
				intent.putExtra("questionId",
						userQuestions.get(position).id + "");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		});
	}

	private void initView() {
		userSp = getSharedPreferences("User", Context.MODE_PRIVATE);
		emptyview = findViewById(R.id.emptyview);
		userquestionentitys = new ArrayList<>();
		listview.setSelector(R.color.alpha);

		userSp = getSharedPreferences("User", Context.MODE_PRIVATE);
		emptyview = findViewById(R.id.emptyview);

		pageVo = new PageVo();
		userQuestions = new ArrayList<>();
	}

	private void findById() {
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		totopview = (ImageView) findViewById(R.id.to_top_view);
		listview = (PullableListView) findViewById(R.id.listview);
		titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
		tvtitle = (TextView) findViewById(R.id.tv_title);
		back = (ImageButton) findViewById(R.id.back);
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
		// Makes doRequest send currentPage 1 and makes the reply replace the list rather than
		// append to it.
		isRefreshFlag = true;
		doRequest();
	}

	@Override
	public void onLoad() {
		isLoaderFlag = true;
		// When the previous page came back short there is nothing more to fetch, so the footer is
		// finished without a request.
		if (isLoader) {
			doRequest();
		} else {
			isLoaderFlag = false;
			listview.finishLoading(2);
		}
	}

	private void doRequest() {

		LoginRequest talkQueryRequest = new LoginRequest(
				12,
				UniversalUtil.getInstance().getLoginToken(getApplicationContext()));

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("stateFlag", "");
		jsonObject.put("userAccId", "");

		JSONObject jsonObjectOne = new JSONObject();
		jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
		jsonObjectOne.put("offset", "20");
		jsonObjectOne.put("totalPage", "20");
		jsonObjectOne.put("countable", "false");
		// Example with pageSize 10: a refresh sends page 1. A full reply of 10 rows sets
		// currentPage to 1 and then to 2, so the next load sends page 2.
		if (isRefreshFlag){
			jsonObjectOne.put("currentPage", "1");
		} else {
			jsonObjectOne.put("currentPage", pageVo.currentPage);
		}

		talkQueryRequest.userQuestionQuery = jsonObject;
		talkQueryRequest.pager = jsonObjectOne;

		HttpRequest request = new HttpRequest();
		request.sendRequest(
				getApplicationContext(),
				talkQueryRequest,
				StudentHistoryReply.class,
				"/mobile/userQuestion/findPageList.do",
				new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply reply) {
						// Setting the empty view on every success lets the list show it whenever
						// userQuestions ends up empty, including after a refresh that returns no
						// rows.
						listview.setEmptyView(emptyview);
						StudentHistoryReply talkReply = (StudentHistoryReply) reply;
						if (talkReply.checkSuccess()) {
							userhistorys = talkReply.userQuestionList;
							int challengeCount;
							// A null list counts as zero rows, so the list is only read further
							// down when challengeCount is positive.
							if (talkReply.userQuestionList == null){
								challengeCount = 0;
							} else {
								challengeCount = talkReply.userQuestionList
										.size();
							}

							// A refresh resets paging to page 1 and clears the old rows before the
							// new ones are appended below. The adapter is notified at once so it
							// never draws the cleared data.
							if (isRefreshFlag) {
								refreshview
										.refreshFinish(0);
								pageVo.currentPage = 1;
								isRefreshFlag = false;
								userQuestions.clear();
								if (answerAdapter != null) {
									answerAdapter.notifyDataSetChanged();
								}
								// The footer state depends on whether the page came back full, for
								// example 10 of 10 rows versus 7 of 10.
								if (challengeCount == pageVo.pageSize) {
									listview.finishLoading(3);
								} else {
									listview.finishLoading(2);
								}
							}
							// Only a full page advances currentPage and allows another load; a
							// short or empty page stops paging until the next refresh.
							if (challengeCount == pageVo.pageSize) {
								pageVo.currentPage++;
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
							// The adapter is created on the first non-empty page and bound to
							// userQuestions itself, so later pages only need to notify it.
							if (challengeCount > 0) {
								userQuestions.addAll(talkReply.userQuestionList);
								if (answerAdapter == null) {
									answerAdapter = new StudentHistoryAdapter(
											StudentHistoryActivity.this,
											userQuestions);
									listview.setAdapter(answerAdapter);
								} else {
									answerAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// A reply that fails its success check stops the indicators the same
							// way as a network failure. The server message is shown as a toast
							// except for return code 5555.
							failureRequestView();
							if (!TextUtils.equals(reply.getReturnCode(), "5555")){
								UniversalUtil.getInstance().showToast(
										reply.getReturnMessage(),
										StudentHistoryActivity.this);
							}
						}

					}

					@Override
					public void failureRequest() {
						failureRequestView();
						UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
					}
				});
	}

	/**
	 * Stops whichever indicator is active and clears its flag, so the next pull starts from a
	 * clean state.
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
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the back key through the same exit path as the back button, including its
			// animation.
			onChildClick(back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
