/*
 * Shows the signed-in user's favourited videos in a pull-to-refresh list and opens a tapped video
 * in PlayActivity. A pull-down refresh and a bottom load both call doRequest, which posts a paged
 * query for the user id stored in the "User" preferences. The shared callback reads isRefreshFlag
 * and isLoaderFlag to decide whether to reset the list and which state to close the refresh header
 * or list footer with. pageVo.currentPage and isLoader carry paging state between requests, and a
 * full page is taken to mean another page may follow.
 */
package com.ralrito.HXBTeacherEducation.activity;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.CollectionVideoAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.CollecVideoReply;
import com.ralrito.HXBTeacherEducation.request.CollectionVideoRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class TeacherCollectionVideoActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener{
	View emptyview;
	private PullToRefreshLayout refreshview;
	private ImageView totopview;
	CollectionVideoAdapter answerAdapter;
	private PullableListView listview;
	private RelativeLayout titlelayout;
	private TextView tvtitle;
	private ImageButton back;
	private PageVo pageVo;
	public List<CollecVideoReply.UserVideoFavoritesListEntity> userQuestions;
	private ArrayList<CollecVideoReply.UserVideoFavoritesListEntity> userquestionentitys;
	private SharedPreferences userSp;

	/**
	 * isRefreshFlag starts true, so the first request asks for page 1 and clears the list,
	 * whatever triggers it. isLoader records whether the last reply was a full page. isLoaderFlag
	 * marks a bottom load in progress.
	 */
	private boolean isRefreshFlag = true, isLoader,isLoaderFlag = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_answer);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tab_top_bg), 1);
		// findById must run first: initView calls setSelector on the list view found there, and
		// setListener needs back, listview and refreshview already assigned.
		findById();
		initView();
		setListener();
	}

	private void setListener() {
		listview.setOnLoadListener(this);
		refreshview.setOnRefreshListener(this, true);
		back.setOnClickListener(this);
		// The position indexes userQuestions directly, which is the same list the adapter shows.
		// The video id is sent as a string.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(TeacherCollectionVideoActivity.this, PlayActivity.class);
				intent.putExtra("videoSnMi", userQuestions.get(position).userVideo.videoSnMi);
				intent.putExtra("knowledgeCode", userQuestions.get(position).userVideo.knowledgeCode);
				intent.putExtra("userid", userQuestions.get(position).userAcc.id);
				intent.putExtra("videoid", userQuestions.get(position).userVideo.id+"");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		});
	}

	private void initView() {
		userSp = getSharedPreferences("User", 0);
		emptyview = findViewById(R.id.emptyview);
		userquestionentitys = new ArrayList<CollecVideoReply.UserVideoFavoritesListEntity>();
		listview.setSelector(R.color.alpha);
		userSp = getSharedPreferences("User", 0);
		emptyview = findViewById(R.id.emptyview);
		pageVo = new PageVo();
		userQuestions = new ArrayList<CollecVideoReply.UserVideoFavoritesListEntity>();
	}

	private void findById() {
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		totopview = (ImageView) findViewById(R.id.to_top_view);
		listview = (PullableListView) findViewById(R.id.listview);
		titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
		tvtitle = (TextView) findViewById(R.id.tv_title);
		tvtitle.setText("收藏");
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
		isRefreshFlag = true;
		doRequest();
	}


	@Override
	public void onLoad() {
		// The flag is set before the check so the callback knows to close the footer. If the last
		// reply was short, no request is sent and the footer is closed at once with state 2.
		isLoaderFlag = true;
		if (isLoader) {
			doRequest();
		} else {
			isLoaderFlag = false;
			listview.finishLoading(2);
		}
	}
	/**
	 * 请求收藏的视频列表
	 */
	private void doRequest() {

		CollectionVideoRequest talkQueryRequest = new CollectionVideoRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		JSONObject jsonObjectOne = new JSONObject();
		jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
		jsonObjectOne.put("countable", "false");
		// A refresh always asks for page 1. A load asks for pageVo.currentPage, which the previous
		// full-page reply has already advanced.
		if (isRefreshFlag) {
			jsonObjectOne.put("currentPage", "1");
		} else {
			jsonObjectOne.put("currentPage", pageVo.currentPage);
		}
		talkQueryRequest.pager = jsonObjectOne;
		JSONObject jsonObject = new JSONObject();
		// The user id comes from the JSON stored under "user" in the "User" preferences, and it is
		// sent as the userAcc filter.
		JSONObject user = JSON.parseObject(userSp.getString("user",""));
		JSONObject idObject = new JSONObject();
		idObject.put("id",user.getString("id"));
		jsonObject.put("userAcc", idObject);
		talkQueryRequest.userVideoFavoritesQuery = jsonObject;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, CollecVideoReply.class,
				"/mobile/userVideoFavorites/findPageList.do", new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply reply) {
						listview.setEmptyView(emptyview);
						CollecVideoReply talkReply = (CollecVideoReply) reply;
						if (talkReply.checkSuccess()) {
							userhistorys = talkReply.userVideoFavoritesList;
						
							int challengeCount = talkReply.userVideoFavoritesList == null ? 0
									: talkReply.userVideoFavoritesList.size();
							// 当是下拉刷新的时候
							if (isRefreshFlag) {
								// The page counter is reset to 1 before the full-page check below,
								// so a full first page leaves currentPage at 2 for the next load.
								refreshview.refreshFinish(0);
								pageVo.currentPage = 1;
								isRefreshFlag = false;
								userQuestions.clear();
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

							// Items are appended, so a refresh depends on the clear above. The
							// adapter is built on the first non-empty reply and shares
							// userQuestions, so later replies only need notifyDataSetChanged. An
							// empty reply still notifies an existing adapter, so a cleared list
							// redraws empty.
							if (challengeCount > 0) {
								userQuestions.addAll(talkReply.userVideoFavoritesList);
								if (answerAdapter == null) {
									answerAdapter = new CollectionVideoAdapter(TeacherCollectionVideoActivity.this,
											userQuestions);
									listview.setAdapter(answerAdapter);
								} else {
									answerAdapter.notifyDataSetChanged();
								}
							} else if (answerAdapter != null) {
								answerAdapter.notifyDataSetChanged();
							}
						} else {
							failureRequestView();
							// Return code "5555" ends the spinners without a toast; any other
							// failure code shows the server's message.
							if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
								UniversalUtil.getInstance().showToast(
										reply.getReturnMessage(), TeacherCollectionVideoActivity.this);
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
	 * Closes whichever indicator is active with its failure state. currentPage is left untouched,
	 * so a retry asks for the same page again.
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
		// The back key goes through onChildClick so it finishes with the same slide-out animation
		// as the back button. Returning true consumes the event.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public List<CollecVideoReply.UserVideoFavoritesListEntity> userhistorys;




}
