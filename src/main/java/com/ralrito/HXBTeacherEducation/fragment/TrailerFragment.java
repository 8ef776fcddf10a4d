/*
 * Shows a paged list of competition questions in a pull-to-refresh list and opens a detail screen
 * for the tapped row. Pulling down calls onRefresh and reaching the bottom calls onLoad. Both go
 * through doRequest, which posts a page query filtered by the user's grade group, and its success
 * callback merges the reply into challengeVos, the list the single ChallengeAdapter shows.
 * isRefreshFlag and isLoaderFlag record which spinner is waiting for a reply, and requestSeq lets
 * only the newest reply change state. Scrolling also posts the strings "hidequestion" and
 * "showquestion" on the default EventBus.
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
import android.widget.AbsListView;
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
import com.ralrito.HXBTeacherEducation.util.SPUtils;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.PageVo;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TrailerFragment extends Fragment implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullableListView listView;
    private ImageView to_top_view;
    private PullToRefreshLayout refreshLayout;
    /**
     * Whether another page may exist. Each successful reply sets it, and onLoad reads it.
     */
    private boolean isLoader;
    /**
     * Set while a pull-down refresh waits for its reply. It makes doRequest ask for page 1 and
     * makes the reply clear the list. The reply or failureRequestView clears it.
     */
    private boolean isRefreshFlag = false;
    /**
     * Set while the load-more footer waits for a reply, so the reply knows it must close the
     * footer with finishLoading.
     */
    private boolean isLoaderFlag = false;
    /**
     * Each doRequest increments this. A callback acts only if its captured number still equals it,
     * so an older reply that arrives after a newer request is dropped.
     */
    private int requestSeq;
    private PageVo pageVo;
    private ChallengeAdapter adapter;
    private List<UserCompetitionQuestionListVo> challengeVos;
    private View emptyview;
    private SPUtils sputils;
    /**
     * Grade codes sent as gradeCodeJoinArr. The array is kept between requests, so an account
     * whose grade starts with another digit reuses the previous array or sends none.
     */
    private String[] arr;
    /**
     * First visible row index from the previous onScroll call, compared with the new index to find
     * the scroll direction.
     */
    private int oldite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challengefragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before listeners are attached to them. initView then creates the
        // list and page state that doRequest and its callback use.
        findById(view);
        setListener();
        initView();
    }

    private void initView() {
        challengeVos = new ArrayList<>();
        pageVo = new PageVo();
    }

    private void setListener() {
        //解决滑动冲突
        ViewCompat.setNestedScrollingEnabled(listView,true);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this, true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // If the first row was 3 and is now 5, the list has moved forward and the hide
                // event is posted. Going from 5 to 3 posts the show event, and an equal index
                // posts nothing.
                if(firstVisibleItem>oldite){
                    EventBus.getDefault().post("hidequestion");
                }
                if (firstVisibleItem<oldite){
                    EventBus.getDefault().post("showquestion");
                }
                oldite=firstVisibleItem;
            }
        });
    }

    private void findById(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        to_top_view = (ImageView) view.findViewById(R.id.to_top_view);
        listView.setTopView(to_top_view);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        emptyview = view.findViewById(R.id.emptyview);
        sputils = new SPUtils(getActivity(), "checkable");
    }

    @Override
    public void onRefresh() {
        // Marks the request as a refresh, so page 1 is fetched and the reply replaces the rows
        // instead of appending to them.
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        // isLoader is true only after the last reply filled a whole page; otherwise loading ends
        // at once with finishLoading(2).
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listView.finishLoading(2);
        }
    }

    /**
     * 执行 请求
     */
    private void doRequest() {
        // The stored user string is parsed into an AccountVo. The first character of its gradeCode
        // picks one of three fixed code groups, and any other character leaves arr as it was.
        AccountVo sp_Info = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getContext()));
        if (sp_Info != null) {
            switch (sp_Info.gradeCode.substring(0, 1)) {
                case "1":
                    arr = new String[]{"14", "15", "16"};
                    break;
                case "2":
                    arr = new String[]{"21", "22", "23"};
                    break;
                case "3":
                    arr = new String[]{"31", "32", "33"};
                    break;
            }
        }
        // Pre-increment makes this request's number the latest, and both callbacks compare against
        // the captured copy.
        final int seq = ++requestSeq;
        final ChallengeRequest challengeVoRequest = new ChallengeRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject pagerobject = new JSONObject();
        pagerobject.put("pageSize", String.valueOf(pageVo.pageSize));
        // A refresh always asks for page 1. Otherwise currentPage is the next unread page, which
        // the reply handler advances after each full page.
        if (isRefreshFlag) {
            pagerobject.put("currentPage", "1");
        } else {
            pagerobject.put("currentPage", String.valueOf(pageVo.currentPage));
        }
        pagerobject.put("countable", "false");
        challengeVoRequest.pager = pagerobject;
        JSONObject queryobj = new JSONObject();
        queryobj.put("stateFlag", "1");
        // The grade filter is sent only for a logged-in user whose grade produced an array.
        // Otherwise only stateFlag filters the list.
        if (arr != null && UniversalUtil.getInstance().isLogin(getContext())) {
            queryobj.put("gradeCodeJoinArr", arr);
        }
        challengeVoRequest.userCompetitionQuestionQuery = queryobj;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), challengeVoRequest, ChallengeReply.class, "/mobile/userCompetitionQuestion/findPageList.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void successRequest(AbstractReply reply) {
                        // The reply can arrive after the fragment has left its activity.
                        // getActivity() is then null and the views are not touched. A reply
                        // superseded by a later request is ignored.
                        if (getActivity() != null && seq == requestSeq) {
                            // The empty view is attached only when a reply is handled, so it
                            // cannot appear before any data has been requested.
                            listView.setEmptyView(emptyview);
                            ChallengeReply challengeReply = (ChallengeReply) reply;
                            if (challengeReply.checkSuccess()) {
                                List<UserCompetitionQuestionListVo> challengeVoList = challengeReply.userCompetitionQuestionList;
                                int challengeCount = 0;
                                if (challengeVoList == null) {
                                    challengeCount = 0;
                                } else {
                                    challengeCount = challengeVoList.size();
                                }
                                // A refresh resets the page to 1 and clears the old rows before
                                // this reply's rows are appended.
                                if (isRefreshFlag) {
                                    refreshLayout.refreshFinish(0);
                                    pageVo.currentPage = 1;
                                    isRefreshFlag = false;
                                    challengeVos.clear();
                                    if (challengeCount == pageVo.pageSize) {
                                        listView.finishLoading(3);
                                    } else {
                                        listView.finishLoading(2);
                                    }
                                }

                                // A full page means more may follow. With a pageSize of 10, a
                                // refresh returning 10 rows sets currentPage to 2 and isLoader to
                                // true. Returning 7 rows leaves isLoader false, so the next onLoad
                                // stops at once.
                                if (challengeCount == pageVo.pageSize) {
                                    pageVo.currentPage++;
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
                                if (challengeVoList != null) {
                                    challengeVos.addAll(challengeVoList);
                                }
                                // The adapter is built once over challengeVos itself. Later
                                // replies change that same list in place and only notify the
                                // adapter, so the field must never be reassigned.
                                if (adapter == null) {
                                    adapter = new ChallengeAdapter(getActivity(), challengeVos);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A failed reply closes whichever spinner is open. Its message is
                                // shown unless the return code is 5555.
                                failureRequestView();
                                if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                                    UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), getActivity());
                                }
                            }
                        }

                    }

                    @Override
                    public void failureRequest() {
                        // Only the newest request may close spinners, but the failure toast
                        // appears every time. It uses the application context, which does not
                        // depend on the fragment being attached.
                        if (seq == requestSeq) {
                            failureRequestView();
                        }
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
                    }
                });
    }

    /**
     * Closes the open spinner in its failure state and clears its flag, so the next reply is not
     * taken for a refresh or a load.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row is read from the adapter, and its id is passed with type "1" to the
        // detail screen, which slides in from the right.
        UserCompetitionQuestionListVo challengeVo = (UserCompetitionQuestionListVo) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), PKGameDetailActivity.class);
        intent.putExtra("id", challengeVo.id);
        intent.putExtra("type", "1");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
    }

}
