/*
 * Shows videos in a vertical XRecyclerView as rows of two, with ad entries attached to the first
 * videos. onViewCreated builds the list and a MyDesignAdapter over the shared lists field, and
 * registers this fragment for pull-to-refresh and load-more. doRequest posts a paged search to
 * VIDEOSDETAILS_URL for the grade and type in the fragment arguments, and getDates turns a flat
 * list of videos into pairs appended to lists. onRefresh and onLoadMore drive the loading
 * indicators through one-second delayed posts and share the times counter.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.BaseFragment;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.MyDesignAdapter;
import com.ralrito.HXBTeacherEducation.adapter.VideoDetailsAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.net.UrlManager;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.reply.SearchReply;
import com.ralrito.HXBTeacherEducation.request.SearchRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.view.xrecyclerview.XRecyclerView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsFragment_rl extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView mRecyclerView;
    private MyDesignAdapter mAdapter;
    private ArrayList<String> listData;
    /**
     * One entry per row: each inner list holds two videos, or one for the last row of an odd
     * batch. It is created with the fragment, so the adapter gets a non-null list before any data
     * arrives.
     */
    private List<List<SearchReply.UserVoidListEntity>> lists = new ArrayList<>();
    private boolean isRefreshFlag;
    private PageVo pageVo;
    public List<SearchReply.UserVoidListEntity> userQuestions;
    private VideoDetailsAdapter adapter;
    private int refreshTime = 0;
    private PullableListView listview;
    /**
     * Counts onLoadMore calls since the last onRefresh; onLoadMore branches on it and onRefresh
     * sets it back to 0.
     */
    private int times = 0;
    View emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, null);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyview = view.findViewById(R.id.emptyview);
        pageVo = new PageVo();
        userQuestions = new ArrayList<>();
        mRecyclerView = (XRecyclerView) getView().findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new MyDesignAdapter(getActivity(), lists, 4);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * 将视频两个一组放入列表，并依次附上广告信息
     */
    private void getDates(List<SearchReply.UserVoidListEntity> vos) {
        List<SearchReply.UserVoidListEntity> listdatas = null;
        // Ads come from the JSON cached under key url in the adurl preferences, parsed into
        // GetAdReply; when the parse gives null, no video gets ad fields.
        GetAdReply userAdList = JSON.parseObject(getContext().getSharedPreferences("adurl", Context.MODE_PRIVATE).getString("url", ""), GetAdReply.class);
        for (int i = 0; i < vos.size(); i++) {
            // With five videos, indexes 0, 2 and 4 open a new group, 1 and 3 close a pair, and 4
            // closes its group alone because it is the last index, giving [v0,v1], [v2,v3], [v4].
            // An empty input adds nothing.
            if (i % 2 == 0) {
                listdatas = new ArrayList<>();
            }
            // Ads match videos by index, not by row: with three ads, videos 0 to 2 each get one ad
            // and adsize 3, and later videos keep whatever ad fields they already had.
            if (userAdList != null && userAdList.userAdList.size() > i) {
                vos.get(i).adsize = userAdList.userAdList.size();
                vos.get(i).adurl = userAdList.userAdList.get(i);
            }
            listdatas.add(vos.get(i));
            if (i % 2 != 0 || i == vos.size() - 1) {
                lists.add(listdatas);
            }
        }
    }

    public void onClick(View view) {

    }

    private void doRequest() {
        // The body has two parts: userVoidQuery with grade and type from the fragment arguments,
        // so the fragment needs arguments holding both keys, and a pager asking for 20 rows
        // without a total count.
        SearchRequest talkQueryRequest = new SearchRequest(12, UniversalUtil.getInstance().getLoginToken(getContext()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gradeCodeSearch", getArguments().getString("grade"));
        jsonObject.put("videoType", getArguments().getString("type"));
        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", "20");
        jsonObjectOne.put("countable", "false");
        // When isRefreshFlag is true the first page is requested; otherwise the page number comes
        // from pageVo.
        if (isRefreshFlag) {
            jsonObjectOne.put("currentPage", "1");
        } else {
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObjectOne;

        talkQueryRequest.userVoidQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getContext(), talkQueryRequest, SearchReply.class, UrlManager.VIDEOSDETAILS_URL, new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        // This page shows its videos in mRecyclerView, not a list view, so the empty
                        // view is shown by hand.
                        emptyview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                        SearchReply talkReply = (SearchReply) reply;
                        if (talkReply.checkSuccess()) {
                            if (talkReply.userVoidList != null) {
                                talkReply.userVoidList.size();
                            }

                        } else if (TextUtils.equals(reply.getReturnCode(), "5555")) {
                        } else {
                            // Code 5555 is passed over here because HttpAsyncTask has already
                            // cleared the login flag and opened the relogin screen for it; any
                            // other non-success code shows the server's message.
                            UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getContext());
                        }
                    }

                    @Override
                    public void failureRequest() {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
                    }
                }

        );


    }

    @Override
    public void onRefresh() {
        // A refresh restarts the load-more count, so the next two onLoadMore calls take the short
        // branch again.
        refreshTime++;
        times = 0;
        // new Handler() binds to the calling thread's looper, so the delayed Runnable runs on the
        // thread that got the refresh callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //刷新完成，通知RecyclerView刷新样式了。
                mRecyclerView.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // The first two load-more calls since a refresh, with times 0 and 1, only stop the
        // indicators after one second; from the third call on, the adapter is also told its data
        // changed before loading stops.
        if (times < 2) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //加载完成了，通知RecyclerView显示不加载中了
                    mRecyclerView.loadMoreComplete();
                    mRecyclerView.refreshComplete();
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 刷新Adapter，重新将数据显示到界面上
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
            }, 1000);
        }
        times++;

    }

}
