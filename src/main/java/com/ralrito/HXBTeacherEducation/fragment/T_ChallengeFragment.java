/*
 * Shows a paged, pull-to-refresh list of competition questions fetched with stateFlag "2".
 * Pull-to-refresh, a "refresh" string event on the default EventBus, and the list's load-more
 * callback all go through doRequest. Its reply callback updates the shared paging state (pageVo,
 * isLoader and the two in-progress flags) and appends rows to challengeVos, which the adapter
 * displays. A tapped row opens PKGameDetailActivity with the row id and type "2".
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.PKGameDetailActivity;
import com.ralrito.HXBTeacherEducation.adapter.ChallengeAdapterShowRedPoint;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.ChallengeReply;
import com.ralrito.HXBTeacherEducation.request.ChallengeRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class T_ChallengeFragment extends Fragment implements
		PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	/**
	 * True while a refresh is pending. doRequest then asks for page 1, and the reply replaces the
	 * list instead of extending it.
	 */
	private boolean isRefreshFlag = false;
	/**
	 * Set by every successful reply. It is true only when the last page came back full, so onLoad
	 * may fetch another page.
	 */
	private boolean isLoader;
	/**
	 * True while a load-more request is pending, so that its reply or failure knows to close the
	 * load-more footer.
	 */
	private boolean isLoaderFlag = false;
	/**
	 * Holds pageSize and the next page to request. It is created fresh in initView for each new
	 * view.
	 */
	private PageVo pageVo;
	private List<UserCompetitionQuestionListVo> challengeVos;
	private ChallengeAdapterShowRedPoint adapter;
	private View emptyview;
	private ImageView to_top_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.challengefragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration here is paired with unregister in onDestroyView, so only a live view
		// receives refresh events.
		EventBus.getDefault().register(this);
		findById(view);
		setListener();
		initView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// The next created view starts with no adapter, so successRequest builds one and binds it
		// to that view's new ListView.
		adapter = null;
	}

	@Subscribe
	public void refresh(final String refresh) {
		// Any other String event is ignored. "refresh" behaves exactly like a pull-to-refresh.
		if (refresh.equals("refresh")) {
			isRefreshFlag = true;
			doRequest();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter stays null until the first non-empty reply. On return, rows are redrawn to
		// pick up changes made while another screen, such as the detail page, was in front.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		challengeVos = new ArrayList<UserCompetitionQuestionListVo>();
		pageVo = new PageVo();
	}

	private void setListener() {
		ViewCompat.setNestedScrollingEnabled(listView, true);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this, true);
	}

	private void findById(View view) {
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		listView = (PullableListView) view.findViewById(R.id.content_view);
		to_top_view = (ImageView) view.findViewById(R.id.to_top_view);
		listView.setTopView(to_top_view);
		emptyview = view.findViewById(R.id.emptyview);
	}

	@Override
	public void onRefresh() {
		isRefreshFlag = true;
		doRequest();
	}

	@Override
	public void onLoad() {
		isLoaderFlag = true;
		// If the last reply was short, no request is sent and the footer is closed immediately.
		if (isLoader) {
			doRequest();
		} else {
			isLoaderFlag = false;
			listView.finishLoading(2);
		}
	}

	// 请求数据
	private void doRequest() {
		ChallengeRequest challengeRequest = new ChallengeRequest(
				12,
				UniversalUtil.getInstance().getLoginToken(getActivity()));
		// 分页请求数据
		JSONObject pageVoObject = new JSONObject();
		pageVoObject.put("pageSize", String.valueOf(pageVo.pageSize));
		// A refresh asks for page 1 but leaves pageVo.currentPage untouched. That value is reset
		// only on success, so a failed refresh keeps the old paging position.
		if (isRefreshFlag) {
			pageVoObject.put("currentPage", "1");
		} else {
			pageVoObject.put("currentPage", String.valueOf(pageVo.currentPage));
		}
		pageVoObject.put("countable", "false");
		challengeRequest.pager = pageVoObject;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("stateFlag", "2");
		challengeRequest.userCompetitionQuestionQuery = jsonObject;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(
				getActivity(),
				challengeRequest,
				ChallengeReply.class,
				"/mobile/userCompetitionQuestion/findPageListOrderByState.do",
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void successRequest(AbstractReply abstractReply) {
						// Replies that arrive after the fragment has detached are dropped without
						// touching any view.
						if (getActivity() != null) {
							// The empty view is attached only once a reply exists, so it is not
							// shown while the first request is still running.
							listView.setEmptyView(emptyview);
							ChallengeReply challengeReply = (ChallengeReply) abstractReply;
							if (challengeReply.checkSuccess()) {
								List<UserCompetitionQuestionListVo> challengeVoList = challengeReply.userCompetitionQuestionList;
								int challengeCount = challengeVoList == null ? 0
										: challengeVoList.size();
								if (isRefreshFlag) {
									refreshLayout
											.refreshFinish(0);
									pageVo.currentPage = 1;
									isRefreshFlag = false;
									// The old rows are dropped before this page is appended below,
									// so a refresh shows page 1 alone.
									challengeVos.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									// 设置ListView
									if (challengeCount == pageVo.pageSize) {
										listView.finishLoading(3);
									} else {
										listView.finishLoading(2);
									}
								}
								// A full page means more may follow. After a refresh, currentPage
								// goes 1 → 2, so the next load asks for page 2 and then moves to
								// 3. A short page sets isLoader false, and later onLoad calls stop
								// without a request.
								if (challengeCount == pageVo.pageSize) {
									pageVo.currentPage += 1;
									isLoader = true;
									if (isLoaderFlag) {
										listView.finishLoading(3);
										isLoaderFlag = false;
									}
								} else {
									isLoader = false;
									if (isLoaderFlag) {
										listView.finishLoading(2);
										isLoaderFlag = false;
									}
								}
								if (challengeCount > 0) {
									challengeVos.addAll(challengeVoList);
									// The adapter wraps the challengeVos list itself, so later
									// additions only need notifyDataSetChanged.
									if (adapter == null) {
										adapter = new ChallengeAdapterShowRedPoint(
												getActivity(), challengeVos);
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								failureRequestView();
								// Failure indicators are always closed, but the toast is skipped
								// when the return code equals "5555".
								if (!TextUtils.equals(
										challengeReply.getReturnCode(), "5555")) {
									UniversalUtil.getInstance().showToast(
											challengeReply.getReturnMessage(),
											getActivity());
								}
							}
						}
					}

					@Override
					public void failureRequest() {

						failureRequestView();
						// Uses the application context, which remains available even if the
						// fragment is no longer attached.
						UniversalUtil.getInstance().showToast(
								R.string.failurerequest,
								BaseApplication.instance
										.getApplicationContext());
					}
				});
	}

	/**
	 * 失败后界面显示
	 */
	private void failureRequestView() {
		// Closes whichever indicator is pending and clears its flag, so the next refresh or load
		// starts cleanly.
		if (isRefreshFlag) {
			isRefreshFlag = false;
			refreshLayout.refreshFinish(1);
		}
		if (isLoaderFlag) {
			isLoaderFlag = false;
			listView.finishLoading(4);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index the adapter's items, which are the challengeVos rows in order.
		UserCompetitionQuestionListVo challengeVo = (UserCompetitionQuestionListVo) adapter
				.getItem(position);
		UniversalUtil.getInstance().changeItemDelete(challengeVo.id);
		Intent intent = new Intent(getActivity(), PKGameDetailActivity.class);
		intent.putExtra("id", challengeVo.id);
		// Type "2" matches the stateFlag this fragment sends in its request.
		intent.putExtra("type", "2");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.fixed);
	}
}
