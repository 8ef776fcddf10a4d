/*
 * Lists competition questions in a pull-to-refresh list with paging, and opens a question's detail
 * screen when an item is tapped. doRequest builds a paged query whose grade filter comes from the
 * first character of the stored user's grade code. The shared callback appends the results to
 * challengeVos, which ChallengeAdapter displays. isRefreshFlag and isLoaderFlag tell the success
 * and failure paths which widget to finish, and isLoader records whether the last page was full.
 * The scroll direction is broadcast on EventBus as "hidequestion" or "showquestion".
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.app.NotificationManager;
import android.content.Context;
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

public class ChallengeFragment extends Fragment implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private ChallengeAdapter adapter;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Set by onRefresh so doRequest asks for page 1; it is cleared when the refresh finishes.
     */
    private boolean isRefreshFlag = false;
    private boolean isLoaderFlag = false;
    private PageVo pageVo;
    /**
     * True when the last page was full, which lets onLoad ask for the next page.
     */
    private boolean isLoader;
    private List<UserCompetitionQuestionListVo> challengeVos;
    private SPUtils sputils;

    private ImageView to_top_view;
    private View emptyview;
    /**
     * Grade codes sent as gradeCodeJoinArr. They are kept across requests and are replaced only
     * when the user's grade code starts with 1, 2 or 3.
     */
    private String[] arr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challengefragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before listeners and lists are set up, since both use them.
        findById(view);
        setListener();
        initView();

    }

    private void initView() {
        challengeVos = new ArrayList<UserCompetitionQuestionListVo>();
        pageVo = new PageVo();
    }

    private void setListener() {
        // Enables nested scrolling on the list so it can take part in a surrounding scrolling
        // layout.
        ViewCompat.setNestedScrollingEnabled(listView, true);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this, true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares the first visible row with the one from the previous callback. Moving
                // down posts "hidequestion", moving up posts "showquestion", and no change posts
                // nothing. For example, going from 3 to 5 posts hide, and going from 5 to 4 posts
                // show.
                if (firstVisibleItem > oldite) {
                    EventBus.getDefault().post("hidequestion");
                } else if (firstVisibleItem < oldite) {
                    EventBus.getDefault().post("showquestion");
                }
                oldite = firstVisibleItem;
            }
        });

    }

    /**
     * First visible row seen by the last onScroll call; it starts at 0.
     */
    private int oldite;

    @Override
    public void onResume() {
        super.onResume();

    }

    private void findById(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        to_top_view = (ImageView) view.findViewById(R.id.to_top_view);
        listView.setTopView(to_top_view);
        sputils = new SPUtils(getActivity(), "checkable");
        emptyview = view.findViewById(R.id.emptyview);
    }

    @Override
    public void onRefresh() {
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        // The flag is set before checking so the callbacks finish the footer. With no full page
        // last time, the footer is closed at once and no request is sent.
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listView.finishLoading(2);
        }
    }

    private void doRequest() {
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(getContext()));
        if (accountVo != null) {
            // Only the first character of gradeCode selects the set; for example, a code starting
            // with "2" gives {"21","22","23"}. Any other character leaves arr as it was, which is
            // null before any match. gradeCode must be non-null and non-empty here, or substring
            // throws.
            switch (accountVo.gradeCode.substring(0, 1)) {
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
        ChallengeRequest challengeRequest = new ChallengeRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));

        JSONObject pageVoObject = new JSONObject();
        pageVoObject.put("pageSize", String.valueOf(pageVo.pageSize));
        // A refresh always asks for page 1; otherwise the page stored by the last full response is
        // used.
        if (isRefreshFlag) {
            pageVoObject.put("currentPage", "1");
        } else {
            pageVoObject.put("currentPage", String.valueOf(pageVo.currentPage));
        }
        pageVoObject.put("countable", "false");
        challengeRequest.pager = pageVoObject;
        JSONObject jsonObject = new JSONObject();
        // stateFlag is always "2". The grade filter is added only when a set was chosen and the
        // user is logged in.
        jsonObject.put("stateFlag", "2");
        if (arr != null) {
            if (UniversalUtil.getInstance().isLogin(getContext()))
                jsonObject.put("gradeCodeJoinArr", arr);
        }
        challengeRequest.userCompetitionQuestionQuery = jsonObject;


        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), challengeRequest, ChallengeReply.class, "/mobile/userCompetitionQuestion/findPageList.do", new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) {
                // All updates are skipped once the fragment has no activity, for example when the
                // answer arrives after it was detached.
                if (getActivity() != null) {
                    listView.setEmptyView(emptyview);
                    ChallengeReply challengeReply = (ChallengeReply) reply;
                    if (challengeReply.checkSuccess()) {
                        List<UserCompetitionQuestionListVo> challengeVoList = challengeReply.userCompetitionQuestionList;
                        int challengeCount;
                        if (challengeVoList == null) {
                            challengeCount = 0;
                        } else {
                            challengeCount = challengeVoList.size();
                        }
                        // A refresh empties challengeVos and resets the page to 1 before the page
                        // count below is applied.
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
                        // With a page size of 10, a reply of 10 items advances currentPage and
                        // allows another load. A reply of 7 items, or none, ends paging until the
                        // next refresh.
                        if (challengeCount == pageVo.pageSize) {
                            pageVo.currentPage = pageVo.currentPage + 1;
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
                        // A null list adds nothing, but the adapter is still created, so the list
                        // has an adapter after the first successful answer even when it is empty.
                        if (challengeVoList != null) {
                            challengeVos.addAll(challengeVoList);
                        }
                        if (adapter == null) {
                            adapter = new ChallengeAdapter(getActivity(), challengeVos);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }


                    } else {
                        failureRequestView();
                        // Any return code other than "5555" shows the server's message.
                        if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                            UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), getActivity());
                        }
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
     * Only the flag of the pending operation is reset: the refresh header is finished with 1 or
     * the footer with 4. With neither flag set, nothing happens.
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
        // The item is read from the adapter, which is built over challengeVos. Its id is passed to
        // changeItemDelete and then parsed as an int to cancel the notification with that id, so
        // the id must be a decimal integer string or parseInt throws.
        UserCompetitionQuestionListVo challengeVo = (UserCompetitionQuestionListVo) adapter.getItem(position);
        UniversalUtil.getInstance().changeItemDelete(challengeVo.id);

        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(Integer.parseInt(challengeVo.id));
        // Opens the detail screen with the question id and type "2", using slide_right_in as the
        // enter animation and fixed as the exit animation.
        Intent intent = new Intent(getActivity(), PKGameDetailActivity.class);
        intent.putExtra("id", challengeVo.id);

        intent.putExtra("type", "2");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
