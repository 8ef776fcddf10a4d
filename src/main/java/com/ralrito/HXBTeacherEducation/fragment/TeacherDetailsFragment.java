/*
 * A fragment inside a teacher's details page that shows one of four lists in a pull-to-refresh
 * list, chosen by the "type" entry of the map given to the constructor. chooseRequest, which runs
 * only after the view is created, makes the choice. Type 1 loads pages of the videos owned by the
 * user whose "id" is in the map. Types 2 to 4 attach a catalogue, challenge or live adapter built
 * with null data and send no request. Paging for type 1 uses the same refresh and load-more flags
 * and page counting as the other list fragments.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.BaseFragment;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.TeacherChallengeAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherHistoryAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherListsAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherLivingAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.UpLoadVideosReply;
import com.ralrito.HXBTeacherEducation.request.SearchRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师详情里面的碎片
 * 1.回忆
 * 2.教辅列表
 * 3.老师赛题
 * 4.老师直播列表
 */
@SuppressLint("ValidFragment")
public class TeacherDetailsFragment extends BaseFragment implements PullableListView.OnLoadListener,PullToRefreshLayout.OnRefreshListener,View.OnClickListener{

    View emptyview;
    private Activity myParent;
    private PullableListView listView;                          //刷新ListView
    private PullToRefreshLayout refreshview;                    //下拉刷新Layout
    private PageVo pageVo;                                      //分页
    /**
     * Starts true, so the first doRequest from chooseRequest asks for page 1 and takes the
     * refresh-success path, which clears the list and resets the footer.
     */
    private boolean isRefreshFlag = true;                       //是否为刷新状态
    private boolean isLoaderFlag = false;                       //是否为加载更多
    private boolean isLoader;                                   //是否可以继续加载
    /**
     * Must hold "type" as a decimal integer and, for type 1, the owner "id".
     */
    private HashMap<String,String> requestParams;               //请求参数
    private TeacherLivingAdapter teacherLivingAdapter;          //老师的直播适配器
    private TeacherChallengeAdapter teacherChallengeAdapter;    //老师的挑战适配器
    private TeacherListsAdapter teacherListsAdapter;            //老师的目录适配器
    public List<UpLoadVideosReply.UserVoidListEntity> userQuestions;//列表数据
    private TeacherHistoryAdapter teacherVideosAdapter;//ListView适配器

    public TeacherDetailsFragment(HashMap<String,String>requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the adapters created later get the hosting activity as their context.
        myParent = getActivity();
        return inflater.inflate(R.layout.fragment_teacher_details,null);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullableListView) getView().findViewById(R.id.listview);
        refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(this,true);
        listView.setOnLoadListener(this);
        emptyview = view.findViewById(R.id.emptyview);
        // The selector is set to a colour resource so tapped rows get no visible highlight.
        listView.setSelector(R.color.alpha);
        pageVo = new PageVo();
        // pageVo and userQuestions are created here, so chooseRequest and doRequest must not run
        // before onViewCreated.
        userQuestions = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        isRefreshFlag = true;//为刷新状态
        doRequest();
    }

    @Override
    public void onLoad() {
        isLoaderFlag = true;//为加载更多
        // isLoader becomes true only after a full page, so types 2 to 4, which never request,
        // always show no more data.
        if(isLoader){//是否可以继续加载更多
            doRequest();//请求网络数据
        }else {
            isLoaderFlag = false;
            listView.finishLoading(2);//没有更多数据可加载
        }
    }

    /**
     * 判断请求的数据
     */
    public void chooseRequest() {
        // parseInt throws if "type" is missing or not a number; values other than 1 to 4 leave the
        // list without an adapter.
        switch (Integer.parseInt(requestParams.get("type"))) {
            case 1:
                doRequest();
                break;
            case 2:
                teacherListsAdapter = new TeacherListsAdapter(myParent,null,4);
                listView.setAdapter(teacherListsAdapter);
                break;
            case 3:
                teacherChallengeAdapter = new TeacherChallengeAdapter(myParent,null);
                listView.setAdapter(teacherChallengeAdapter);
                break;
            case 4:
                teacherLivingAdapter = new TeacherLivingAdapter(myParent,null);
                listView.setAdapter(teacherLivingAdapter);
                break;
        }
    }

    /**
     * 老师的回忆列表的网络请求
     */
    private void doRequest() {
        SearchRequest talkQueryRequest = new SearchRequest(12, UniversalUtil.getInstance().getLoginToken(getContext()));
        JSONObject jsonObject = new JSONObject();
        JSONObject userAcc = new JSONObject();
        // The owner id goes into a nested userAcc object inside the query.
        userAcc.put("id",requestParams.get("id"));
        jsonObject.put("userAcc",userAcc);
        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObjectOne.put("countable","false");
        if(isRefreshFlag){
            jsonObjectOne.put("currentPage","1");
        }else{
            // On a load-more the page number is sent as a number here, while refresh sends the
            // string "1".
            jsonObjectOne.put("currentPage",pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObjectOne;
        talkQueryRequest.userVoidQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getContext(), talkQueryRequest, UpLoadVideosReply.class, "/mobile/userVoid/findPageListByOwner.do",new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }
            @Override
            public void successRequest(AbstractReply reply) {
                // The empty view is attached only after a response, so it does not appear while
                // the first request is pending.
                listView.setEmptyView(emptyview);
                UpLoadVideosReply talkReply = (UpLoadVideosReply) reply;
                if (talkReply.checkSuccess()) {
                    // A null video list counts as zero rows.
                    int challengeCount = talkReply.userVoidList == null ? 0 : talkReply.userVoidList.size();
                    if (isRefreshFlag) {//刷新成功
                        refreshview.refreshFinish(0);
                        // Example with pageSize 10: a refresh returning 10 rows sets currentPage
                        // to 1, then the full-page branch raises it to 2. A later load that
                        // returns 3 rows sets isLoader to false.
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;
                        userQuestions.clear();
                        if (teacherVideosAdapter != null) {
                            teacherVideosAdapter.notifyDataSetChanged();
                        }
                        // Resets the footer after a refresh, so a list that had reached its end
                        // can load again.
                        if (challengeCount == pageVo.pageSize) {
                            listView.finishLoading(3);//下拉刷新初始化加载状态（继续加载）
                        } else {
                            listView.finishLoading(2);//下拉刷新初始化加载状态（没有数据）
                        }
                    }
                    // A page of exactly pageSize rows counts as "maybe more". When the total is an
                    // exact multiple, the next load returns 0 rows and loading stops.
                    if (challengeCount == pageVo.pageSize) {
                        pageVo.currentPage += 1;//页码+1
                        isLoader = true;//可以继续加载刷新
                        if (isLoaderFlag) {
                            listView.finishLoading(3);//加载更多成功
                            isLoaderFlag = false;
                        }
                    } else {
                        isLoader = false;//没有多余数据可加载
                        if (isLoaderFlag) {
                            listView.finishLoading(2);//没有数据可加载
                            isLoaderFlag = false;
                        }
                    }
                    // The adapter wraps userQuestions itself, so rows are appended to that list
                    // and the adapter is only notified.
                    if (challengeCount > 0) {
                        userQuestions.addAll(talkReply.userVoidList);
                        if (teacherVideosAdapter == null) {
                            teacherVideosAdapter = new TeacherHistoryAdapter(myParent, userQuestions);
                            listView.setAdapter(teacherVideosAdapter);
                        } else {
                            teacherVideosAdapter.notifyDataSetChanged();
                        }
                    }
                } else {//请求网络失败
                    failureRequestView();
                    // A return code of "5555" closes the spinners without showing the server
                    // message.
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

    private void failureRequestView() {
        // Closes whichever spinner started the request, so the list does not stay stuck in a
        // loading state after a failure.
        if (isRefreshFlag) {//刷新失败状态
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }
        if (isLoaderFlag) {//加载更多失败
            isLoaderFlag = false;
            listView.finishLoading(4);
        }
    }
}
