/*
 * Shows the signed-in user's own challenge history, paged from the findPageListPKHistoryBySession
 * endpoint, with pull-to-refresh and load-more. Gestures set a flag and call doRequest, which
 * sends the paging data and the stored account's id; the success callback then resets or extends
 * the shared list and closes the matching indicator. A page counter and a more-pages flag, updated
 * only in the callback, decide what the next load-more asks for. Tapping a row opens the detail
 * screen in student mode.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.PageVo;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的挑战Fragment
 * 
 */
public class StudentMyPkFragment extends Fragment implements PullableListView.OnLoadListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private PullToRefreshLayout refreshLayout;

    /**
     * Set by onRefresh and cleared by the callback; while set, page 1 is requested and the old
     * rows are cleared on success.
     */
    private boolean isRefreshFlag = false;

    private List<UserCompetitionQuestionListVo> challengeVos;

    private PullableListView listView;

    private ChallengeAdapter adapter;

    /**
     * Holds pageSize and the next page to request; currentPage only advances on a full page.
     */
    private PageVo pageVo;

    /**
     * True only after a response held exactly pageSize items; until then load-more sends no
     * request.
     */
    private boolean isLoader;

    private boolean isLoaderFlag = false;

    private ImageView to_top_view;

    private View emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.challengefragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are attached to them.
        findById(view);
        setListener();
        initView();
    }

    private void initView() {
        challengeVos = new ArrayList<UserCompetitionQuestionListVo>();
        pageVo = new PageVo();

    }

    private void setListener() {

        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this, true);

    }

    private void findById(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        to_top_view = (ImageView) view.findViewById(R.id.to_top_view);
        listView.setTopView(to_top_view);
        emptyview = (View) view.findViewById(R.id.emptyview);

    }

    @Override
    public void onRefresh() {
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            // With no further page expected, the load indicator is closed right away and nothing
            // is sent.
            listView.finishLoading(2);
            isLoaderFlag = false;
        }
    }

    private void doRequest() {
        // The stored user string is parsed into an AccountVo, and its id is the only query field
        // sent.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,
                UniversalUtil.getInstance().getUser(getActivity()));

        ChallengeRequest challengeRequest = new ChallengeRequest(12,
                UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject pageVoObject = new JSONObject();
        pageVoObject.put("pageSize", String.valueOf(pageVo.pageSize));
        // A refresh always asks for page 1, whatever page the list had reached.
        if (isRefreshFlag) {
            pageVoObject.put("currentPage", "1");
        } else {
            pageVoObject.put("currentPage", String.valueOf(pageVo.currentPage));
        }
        pageVoObject.put("countable", "false");
        challengeRequest.pager = pageVoObject;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", accountVo.id);
        challengeRequest.userCompetitionQuestionQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();

        httpRequest.sendRequest(getActivity(), challengeRequest, ChallengeReply.class,
                "/mobile/userCompetitionQuestion/findPageListPKHistoryBySession.do", new HttpAsyncTask.TaskCallBack() {

                    @Override
                    public void successRequest(AbstractReply reply) {
                        // A response arriving after the fragment is detached is ignored so no view
                        // is touched.
                        if (getActivity() != null) {
                            // The empty view is attached only after a response, so it does not
                            // show while the first request is pending.
                            listView.setEmptyView(emptyview);
                            ChallengeReply challengeReply = (ChallengeReply) reply;
                            if (challengeReply.checkSuccess()) {
                                List<UserCompetitionQuestionListVo> tempChallengeVos = challengeReply.userCompetitionQuestionList;
                                int tempSize = tempChallengeVos == null ? 0 : tempChallengeVos.size();
                                if (isRefreshFlag) {
                                    refreshLayout.refreshFinish(0);
                                    // Resets the counter before the advance step below; with a
                                    // page size of 10, a refresh returning 10 items leaves
                                    // currentPage at 2.
                                    pageVo.currentPage = 1;
                                    isRefreshFlag = false;
                                    challengeVos.clear();
                                    if (tempSize == pageVo.pageSize) {
                                        listView.finishLoading(3);
                                    } else {

                                        listView.finishLoading(2);
                                    }
                                }
                                // A full page enables load-more and advances the counter; a short
                                // or empty page disables it until the next refresh.
                                if (tempSize == pageVo.pageSize) {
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
                                // An empty result still notifies an existing adapter, which is how
                                // a refresh that cleared the list removes the old rows.
                                if (tempSize > 0) {
                                    challengeVos.addAll(tempChallengeVos);
                                    if (adapter == null) {
                                        adapter = new ChallengeAdapter(getActivity(), challengeVos);
                                        listView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }

                                } else if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                failureRequestView();
                                // Error codes other than "5555" are shown to the user with the
                                // server's message.
                                if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                                    UniversalUtil.getInstance()
                                            .showToast(challengeReply.getReturnMessage(), getActivity());
                                }

                            }

                        }
                    }

                    @Override
                    public void failureRequest() {
                        // The toast uses the application context, which does not depend on the
                        // fragment's activity.
                        failureRequestView();
                        UniversalUtil.getInstance().showToast(
                                R.string.failurerequest,
                                BaseApplication.instance.getApplicationContext());
                    };

                    @Override
                    public void beforeTask() {

                    }

                });

    }

    /**
     * Closes whichever indicator is still open and clears its flag; the list and counter are
     * untouched, so a retry asks for the same page.
     */
    private void failureRequestView() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the adapter, and its id is passed unconverted, together with a
        // "student" extra of "true".
        UserCompetitionQuestionListVo challengeVo = (UserCompetitionQuestionListVo) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), PKGameDetailActivity.class);
        intent.putExtra("id", challengeVo.id);
        intent.putExtra("type", "2");
        intent.putExtra("student", "true");

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);

    }

}
