/*
 * Shows a paged, pull-to-refresh list of competition questions requested with stateFlag "3".
 * Pull-to-refresh and the list's load-more callback both call doRequest. Its reply updates the
 * page counter, the isLoader flag and the pending flags, and appends rows to challengeVos, which a
 * plain ChallengeAdapter shows. Unlike the stateFlag "2" list, it listens for no EventBus events,
 * and a tapped row opens PKGameDetailActivity with type "3".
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
import com.ralrito.HXBTeacherEducation.adapter.ChallengeAdapter;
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

public class T_HistoryFragment extends Fragment implements
		PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Marks a pending refresh. The request then asks for page 1, and the reply clears the list
	 * first.
	 */
	private boolean isRefreshFlag = false;
	/**
	 * Recomputed on each successful reply. It is true only after a full page, and it gates further
	 * loads.
	 */
	private boolean isLoader;
	/**
	 * Marks a pending load-more request, so the reply or failure closes the footer.
	 */
	private boolean isLoaderFlag = false;
	private PageVo pageVo;
	private List<UserCompetitionQuestionListVo> challengeVos;
	private ChallengeAdapter adapter;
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
		findById(view);
		setListener();
		initView();
	}

	private void initView() {
		challengeVos = new ArrayList<UserCompetitionQuestionListVo>();
		pageVo = new PageVo();
		// Because the adapter is reset with each new view, the first reply binds a new adapter to
		// the current ListView.
		adapter = null;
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
		// When the previous page was short, the footer closes at once and no network call is made.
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
		// The page number field changes only on a successful reply, so a failed refresh leaves
		// paging where it was.
		if (isRefreshFlag) {
			pageVoObject.put("currentPage", "1");
		} else {
			pageVoObject.put("currentPage", String.valueOf(pageVo.currentPage));
		}
		pageVoObject.put("countable", "false");
		challengeRequest.pager = pageVoObject;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("stateFlag", "3");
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
						// A reply that arrives after detach is ignored.
						if (getActivity() != null) {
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
									// Clearing before the append below means a refresh leaves only
									// page 1 in the list.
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
								// Example: a full first page sets currentPage to 1 and then 2, so
								// the next load requests page 2. Fewer items than pageSize turns
								// loading off.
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
									// The adapter holds the challengeVos list itself, so later
									// pages need only a notify.
									if (adapter == null) {
										adapter = new ChallengeAdapter(
												getActivity(), challengeVos);
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								failureRequestView();
								// Return code "5555" closes the indicators without a toast.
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
						// The toast uses the application context, since this path does not check
						// that the fragment is still attached.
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
		// Resets only the pending operation's flag and indicator.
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
		UserCompetitionQuestionListVo challengeVo = (UserCompetitionQuestionListVo) adapter
				.getItem(position);
		Intent intent = new Intent(getActivity(), PKGameDetailActivity.class);
		intent.putExtra("id", challengeVo.id);
		// Type "3" mirrors the stateFlag used in this fragment's request.
		intent.putExtra("type", "3");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.fixed);
	}
}
