/*
 * Shows a paged video list in a pull-to-refresh list, with two videos per row and an ad row at
 * every fifth row position. The arguments bundle supplies type and, optionally, grade, which
 * become the query filter. doRequest fetches 20 items per page. Its success callback appends them
 * to userQuestions, and getDates rebuilds lists, the grouped rows that VideoDetailsAdapter shows.
 * isRefreshFlag and isLoaderFlag mark which spinner waits for a reply, and isLoader records
 * whether a further page may exist.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.BaseFragment;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.VideoDetailsAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.reply.SearchReply;
import com.ralrito.HXBTeacherEducation.request.SearchRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsFragment extends BaseFragment implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private PullableListView listview;
    private PullToRefreshLayout refreshview;
    /**
     * Starts true, so the first request asks for page 1 and its reply is handled as a refresh.
     */
    private boolean isRefreshFlag = true;
    private boolean isLoaderFlag = false;
    private boolean isLoader;
    /**
     * The activity this fragment is attached to, saved in onAttach and passed to the adapter.
     */
    private Activity myParent;
    private VideoDetailsAdapter adapter;
    private PageVo pageVo;
    /**
     * All videos received so far, in server order. getDates regroups the whole list after each
     * reply.
     */
    public List<SearchReply.UserVoidListEntity> userQuestions;
    /**
     * Rows shown by the adapter. Each inner list is one row holding two videos, one video or one
     * ad entity. The adapter keeps this same instance, so it is cleared and refilled, never
     * replaced.
     */
    private List<List<SearchReply.UserVoidListEntity>> lists = new ArrayList<>();
    View emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_details, null);
    }

    @Override
    protected void lazyLoad() {

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myParent = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (PullableListView) getView().findViewById(R.id.listview);
        // The arguments must hold a type string. Nested scrolling is enabled for every type except
        // "2".
        if(!getArguments().getString("type").equals("2")){
            //解决滑动冲突
            ViewCompat.setNestedScrollingEnabled(listview,true);
        }
        emptyview = view.findViewById(R.id.emptyview);
        pageVo = new PageVo();
        userQuestions = new ArrayList<>();
        refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        setLinster();
    }

    private void setLinster() {
        listview.setOnLoadListener(this);
        refreshview.setOnRefreshListener(this, true);
    }

    /**
     * 给listivew填充数据
     *
     * @param vos
     */
    private void getDates(List<SearchReply.UserVoidListEntity> vos) {
        //每次都根据全部数据重新分组，先清空
        lists.clear();
        // Ad data is read from the JSON stored under url in the adurl preferences. It is parsed
        // afresh on each call, so the changes made to its ad list below do not persist.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("adurl",Context.MODE_PRIVATE);
        GetAdReply getAdReply= JSON.parseObject(sharedPreferences.getString("url",""),GetAdReply.class);
        List<SearchReply.UserVoidListEntity> listdatas = null;
        // Pairs the videos into rows. An even index starts a new row, and the row is added after
        // an odd index or at the last item. Five videos give the rows [0,1], [2,3] and [4].
        for (int i = 0; i < vos.size(); i++) {
            if (i % 2 == 0) {
                listdatas = new ArrayList<SearchReply.UserVoidListEntity>();
            }
            listdatas.add(vos.get(i));
            if (i % 2 == 0 && i != vos.size() - 1) {
                continue;
            }
            lists.add(listdatas);
        }
        // Ad rows are inserted at indices 4, 9, 14 and so on while the loop runs over the growing
        // list, so every fifth row is an ad. With 10 video rows, ad 0 goes in at index 4 and the
        // size becomes 11, then ad 1 goes in at index 9.
        for (int i = 0; i < lists.size(); i++) {
            if ((i + 1) % 5 == 0 && getAdReply != null && !getAdReply.userAdList.isEmpty()) {
                // The ad needed here has index (i + 1) / 5 - 1, so the row at index 9 needs ad 1.
                if (getAdReply.userAdList.size() >= ((i + 1) / 5)) {
                    List<SearchReply.UserVoidListEntity> listss = new ArrayList<SearchReply.UserVoidListEntity>();
                    // An ad row is a single, otherwise empty entity whose adurl holds the ad.
                    SearchReply.UserVoidListEntity entity = new SearchReply().new UserVoidListEntity();
                    listss.add(entity);
                    listss.get(0).adurl = getAdReply.userAdList.get((i + 1) / 5 - 1);
                    lists.add(i, listss);
                } else {
                    Log.e("--^_^-->getDates", "广告不够啦");
                    getAdReply.userAdList.addAll(getAdReply.userAdList);
                    List<SearchReply.UserVoidListEntity> listss = new ArrayList<SearchReply.UserVoidListEntity>();
                    SearchReply.UserVoidListEntity entity = new SearchReply().new UserVoidListEntity();
                    listss.add(entity);
                    listss.get(0).adurl = getAdReply.userAdList.get((i + 1) / 5 - 1);
                    lists.add(i, listss);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Marks the request as a refresh, so page 1 is fetched and the reply replaces
        // userQuestions.
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        isLoaderFlag = true;
        // Another page is fetched only when the last reply was a full page of 20. Otherwise the
        // footer closes at once with finishLoading(2).
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listview.finishLoading(2);
        }
    }

    private void doRequest() {
        SearchRequest talkQueryRequest = new SearchRequest(12, UniversalUtil.getInstance().getLoginToken(getContext()));
        JSONObject queryobj = new JSONObject();
        //年级
        if (getArguments().getString("grade")!=null){
            queryobj.put("gradeCodeSearch", getArguments().getString("grade"));
        }
        //类型
        queryobj.put("videoType", getArguments().getString("type"));
        JSONObject pagerobject = new JSONObject();
        // This page size must match the 20 that the reply handler compares against to decide
        // whether a further page exists.
        pagerobject.put("pageSize", "20");
        pagerobject.put("countable", "false");
        if (isRefreshFlag) {
            pagerobject.put("currentPage", "1");
        } else {
            pagerobject.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = pagerobject;
        talkQueryRequest.userVoidQuery = queryobj;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getContext(), talkQueryRequest, SearchReply.class, "/mobile/userVoid/referrerPageList.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                listview.setEmptyView(emptyview);
                SearchReply talkReply = (SearchReply) reply;
                if (talkReply.checkSuccess()) {
                    int challengeCount;
                    if (talkReply.userVoidList == null) {
                        challengeCount = 0;
                    } else {
                        challengeCount = talkReply.userVoidList.size();
                    }
                    // On refresh the stored videos are emptied before this page is appended, and
                    // the footer gets 3 after a full page and 2 otherwise.
                    if (isRefreshFlag) {
                        refreshview.refreshFinish(0);
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;
                        userQuestions.clear();
                        if (challengeCount == 20) {
                            listview.finishLoading(3);
                        } else {
                            listview.finishLoading(2);
                        }
                    }

                    // A full page of 20 moves currentPage on, for example from 1 to 2, and lets
                    // onLoad request the next page.
                    if (challengeCount == 20) {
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
                    // Rows are rebuilt from all videos. An empty reply still regroups and notifies
                    // an existing adapter, so a refresh that returns nothing clears the shown rows
                    // and the empty view appears. With no adapter yet, nothing is drawn.
                    if(challengeCount>0){
                        userQuestions.addAll(talkReply.userVoidList);
                        getDates(userQuestions);
                        if (adapter == null) {
                            adapter = new VideoDetailsAdapter(myParent,lists,5);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (adapter != null) {
                        getDates(userQuestions);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // A failed reply closes whichever spinner is open. Its message is shown unless
                    // the return code is 5555.
                    failureRequestView();
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getContext());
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
     * Closes the waiting spinner in its failure state and clears its flag, so later replies are
     * not handled as a refresh or a load.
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
}
