/*
 * A fragment that shows a paged list of competition question entries from the server, requested
 * with stateFlag "1", in a pull-to-refresh list that loads more at the bottom. Pulling down, or an
 * EventBus post of the string "refresh", reloads from page 1. Reaching the bottom asks for the
 * next page only while the last page came back full. The flags isRefreshFlag and isLoaderFlag
 * record which gesture started a request, so the shared callback knows whether to replace or
 * append rows and which spinner to close. Tapping a row opens SetGameActivity for that entry.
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
import com.ralrito.HXBTeacherEducation.activity.SetGameActivity;
import com.ralrito.HXBTeacherEducation.adapter.T_ChallengeAdapter;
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

/**
 * Class Mode:预告
 */
public class T_TrailerFragment extends Fragment implements PullableListView.OnLoadListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
    private PullToRefreshLayout refreshLayout;//下拉刷新Layout
    private PullableListView listView;//刷新ListView
    private boolean isRefreshFlag = false;//是否为刷新状态
    private boolean isLoaderFlag = false;//是否为加载更多
    /**
     * Starts false, so a bottom swipe before any full page has arrived just shows the no-more
     * state.
     */
    private boolean isLoader;//是否可以继续加载
    /**
     * Holds pageSize and the next page to request; currentPage moves forward only after a full
     * page arrives.
     */
    private PageVo pageVo;//分页
    /**
     * The adapter keeps this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<UserCompetitionQuestionListVo> challengeVos;//列表数据
    private T_ChallengeAdapter adapter;//ListView适配器
    private ImageView to_top_view; //回到顶部
    private View emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so refresh() only runs while the
        // views it touches exist.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.challengefragment,null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findById must run before setListener, because setListener uses listView and
        // refreshLayout.
        findById(view);//绑定控件
        setListener();//注册listener
        initView();//初始化数据
    }

    /**
     * 刷新
     * @param refresh
     */
    @Subscribe
    public void refresh(String refresh){
        // Any String posted on the default bus arrives here, and only the exact text "refresh"
        // triggers a reload.
        if(refresh.equals("refresh")){
            isRefreshFlag = true;
            doRequest();
        }
    }

    private void initView() {
        challengeVos = new ArrayList<>();
        // Left null so the first successful response with rows creates the adapter and attaches
        // it.
        adapter = null;

        // initView sends no request itself; the list fills when a refresh is triggered.
        pageVo = new PageVo();
    }

    private void setListener() {
        //开启嵌套滚动
        ViewCompat.setNestedScrollingEnabled(listView, true);

        listView.setOnItemClickListener(this);//listView注册点击事件

        listView.setOnLoadListener(this);//listview回到底部加载更多

        refreshLayout.setOnRefreshListener(this,true);//listview下拉刷新
    }

    private void findById(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);//下拉刷新Layout

        listView = (PullableListView) view.findViewById(R.id.content_view);//刷新ListView

        to_top_view = (ImageView) view.findViewById(R.id.to_top_view);//回到顶部
        // The list is handed the back-to-top button so it can drive that button itself.
        listView.setTopView(to_top_view);
        emptyview = view.findViewById(R.id.emptyview);
    }

    @Override
    public void onRefresh() {
        isRefreshFlag = true;//为刷新状态
        doRequest();
    }

    @Override
    public void onLoad() {
        isLoaderFlag = true;//为加载更多
        if(isLoader){//是否可以继续加载更多
            doRequest();//请求网络数据
        }else {
            isLoaderFlag = false;
            // Per the codes used in this class, finishLoading(2) means no more data, 3 means more
            // can load and 4 means loading failed.
            listView.finishLoading(2);//没有更多数据可加载
        }
    }

    /**
     * 网络请求
     */
    private void doRequest() {
        ChallengeRequest challengeRequest = new ChallengeRequest(12, UniversalUtil.getInstance().getLoginToken(getActivity()));
        JSONObject pageVoObject = new JSONObject();
        pageVoObject.put("pageSize",String.valueOf(pageVo.pageSize));
        // A refresh asks for page 1 without touching pageVo.currentPage, so a failed refresh keeps
        // the old paging position.
        if(isRefreshFlag){
            pageVoObject.put("currentPage","1");
        }else{
            pageVoObject.put("currentPage",String.valueOf(pageVo.currentPage));
        }
        pageVoObject.put("countable","false");

        challengeRequest.pager = pageVoObject;

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("stateFlag","1");

        challengeRequest.userCompetitionQuestionQuery = jsonObject;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getActivity(), challengeRequest, ChallengeReply.class, "/mobile/userCompetitionQuestion/findPageListOrderByState.do",new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                // The callback can arrive after the fragment is detached; without an activity the
                // views are not touched.
                if(T_TrailerFragment.this.getActivity() != null) {
                    // The empty view is attached only once a response arrives, so it does not show
                    // while the first request is pending.
                    listView.setEmptyView(emptyview);
                    ChallengeReply challengeReply = (ChallengeReply) reply;
                    if (challengeReply.checkSuccess()) {
                        List<UserCompetitionQuestionListVo> challengeVos = challengeReply.userCompetitionQuestionList;
                        // A null list counts as zero rows, which leads to the no-more state and
                        // leaves the list as it is.
                        int challengeCount = challengeVos == null ? 0 : challengeVos.size();
                        if (isRefreshFlag) {//刷新成功
                            refreshLayout.refreshFinish(0);
                            // Example with pageSize 10: a refresh returning 10 rows sets
                            // currentPage to 1 here, then the full-page branch below raises it to
                            // 2. The next load asks for page 2, and if that returns 4 rows,
                            // isLoader becomes false.
                            pageVo.currentPage = 1;
                            isRefreshFlag = false;
                            T_TrailerFragment.this.challengeVos.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Resets the footer after a refresh, so a list that had reached its
                            // end can load again.
                            if (challengeCount == pageVo.pageSize) {
                                listView.finishLoading(3);//下拉刷新初始化加载状态（继续加载）
                            } else {
                                listView.finishLoading(2);//下拉刷新初始化加载状态（没有数据）
                            }
                        }
                        // A page of exactly pageSize rows counts as "maybe more". When the total
                        // is an exact multiple, the next load returns 0 rows and loading stops.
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
                        // With zero rows nothing is appended; after a refresh the list stays empty
                        // and the empty view shows.
                        if (challengeCount > 0) {
                            T_TrailerFragment.this.challengeVos.addAll(challengeVos);
                            if (adapter == null) {
                                adapter = new T_ChallengeAdapter(getActivity(), T_TrailerFragment.this.challengeVos);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {//请求网络失败
                        failureRequestView();
                        // A return code of "5555" closes the spinners without showing the server
                        // message.
                        if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                            UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), getActivity());
                        }
                    }
                }
            }

            @Override
            public void failureRequest() {
                T_TrailerFragment.this.failureRequestView();
                // The toast uses the application context, so it does not need this fragment's
                // activity.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
            }

        });
    }

    /**
     * 网络请求失败
     */
    private void failureRequestView() {
        // Closes whichever spinner started the request, so a failed request does not leave the
        // list stuck loading.
        if (isRefreshFlag) {//刷新失败状态
            isRefreshFlag = false;
            refreshLayout.refreshFinish(1);
        }
        if (isLoaderFlag) {//加载更多失败
            isLoaderFlag = false;
            listView.finishLoading(4);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly; rows can only be tapped once the adapter
        // exists.
        UserCompetitionQuestionListVo challengeVo = (UserCompetitionQuestionListVo) adapter.getItem(position);
        Intent intent = new Intent(getActivity(),SetGameActivity.class);
        // The entry is passed along with "update" and a type of "1", for SetGameActivity to read.
        intent.putExtra("challengeVo",challengeVo);
        intent.putExtra("update","update");
        intent.putExtra("type","1");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.fixed);
    }

}
