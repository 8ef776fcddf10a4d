/*
 * Lists the user's notices page by page from /mobile/userMsg/findPageListBySession.do, with
 * pull-down refresh and pull-up loading. onRefresh and onLoad set a flag and call doRequest; the
 * one callback reads isRefreshFlag and isLoaderFlag to decide which indicator to close.
 * pageVo.currentPage and isLoader carry paging state between calls, and a page of exactly pageSize
 * rows is taken to mean more may follow. Rows accumulate in userhistorys, which the adapter shows
 * directly, so the adapter is created once on the first non-empty page and afterwards only
 * notified.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.BlackboardAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.NewsReply;
import com.ralrito.HXBTeacherEducation.request.TeacherToAnswerRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通知
 */
public class BlackBoardActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
    private PullToRefreshLayout refreshview;
    private PullableListView listview_news;
    private ImageView totopview;
    private ImageButton back;
    /**
     * Backing list handed to BlackboardAdapter; cleared on refresh and appended to on each page.
     */
    public List<NewsReply.UserMsgListEntity> userhistorys; //通知列表
    public List<NewsReply.UserMsgListEntity> userMsgList; //通知列表
    private PageVo pageVo; //分页
    /**
     * True only after the last reply returned exactly pageSize rows; onLoad sends no request while
     * it is false.
     */
    private boolean isLoader;
    /**
     * Starts true, so a request made before any reply asks for page 1 and clears the list.
     */
    private boolean isRefreshFlag = true;
    /**
     * Set while a pull-up load is in flight so that the reply or a failure closes the loading
     * footer.
     */
    private boolean isLoaderFlag = false;
    private BlackboardAdapter adapter;
    View emptyview;

    private SharedPreferences userSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_board);
        findById();
        initView();
        setListener();
    }

    private void setListener() {
        listview_news.setOnLoadListener(this);
        refreshview.setOnRefreshListener(this,true);
        back.setOnClickListener(this);
    }

    private void initView() {
        emptyview = findViewById(R.id.emptyview);
        listview_news.setSelector(R.color.alpha);
        userSp = getSharedPreferences("User", MODE_PRIVATE);
        pageVo = new PageVo();
        userhistorys = new ArrayList<>();
    }

    private void findById() {
        listview_news = (PullableListView) findViewById(R.id.listview_news);
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        totopview = (ImageView) findViewById(R.id.to_top_view);
        back = (ImageButton) findViewById(R.id.back);
        emptyview = findViewById(R.id.emptyview);
        userSp = getSharedPreferences("User", MODE_PRIVATE);
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回按钮
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        //上拉加载更多
        isLoaderFlag = true;
        // With no further page known, the footer is closed at once with state 2 and nothing is
        // sent.
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listview_news.finishLoading(2);
        }
    }

    private void doRequest() {
        TeacherToAnswerRequest talkQueryRequest = new TeacherToAnswerRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObjectOne = new JSONObject();
        // Paging values go out as strings, with countable fixed to "false".
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObjectOne.put("countable", "false");
        // A refresh always asks for page 1 whatever currentPage holds; otherwise the stored next
        // page is sent.
        if (isRefreshFlag) {
            jsonObjectOne.put("currentPage", "1");
        } else {
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObjectOne;
        // 发送HTTP请求
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, NewsReply.class, "/mobile/userMsg/findPageListBySession.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                // The empty view is attached only once a reply has arrived, so no empty view is
                // shown before then.
                listview_news.setEmptyView(emptyview);
                NewsReply talkReply = (NewsReply) reply;
                if (talkReply.checkSuccess()) {
                    Log.e("--^_^-->successRequest", (talkReply.userMsgList == null ? 0 : talkReply.userMsgList.size()) + "");
                    // 本次返回的通知条数
                    int listSize;
                    // A missing list counts as zero rows, which both ends further loading and adds
                    // nothing.
                    if (talkReply.userMsgList == null) {
                        listSize = 0;
                    } else {
                        listSize = talkReply.userMsgList.size();
                    }
                    // Refresh resets paging and drops old rows; for example, if pageSize were 10
                    // and 10 rows came back, currentPage goes from 1 to 2 in the next block and
                    // isLoader becomes true.
                    if (isRefreshFlag) {
                        refreshview.refreshFinish(0);
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;
                        userhistorys.clear();
                        // Notifying right after clearing keeps the adapter in step with the
                        // emptied list even when this page adds no rows.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (listSize == pageVo.pageSize) {
                            listview_news.finishLoading(3);
                        } else {
                            listview_news.finishLoading(2);
                        }

                    }
                    // Runs for refresh and load replies alike: a full page advances currentPage
                    // for the next onLoad, a short page stops further loads.
                    if (listSize == pageVo.pageSize) {
                        pageVo.currentPage = pageVo.currentPage + 1;
                        isLoader = true;
                        if (isLoaderFlag) {
                            listview_news.finishLoading(3);
                            isLoaderFlag = false;
                        }
                    } else {
                        isLoader = false;
                        if (isLoaderFlag) {
                            listview_news.finishLoading(2);
                            isLoaderFlag = false;
                        }
                    }
                    // The adapter is created on the first non-empty page; later pages only notify
                    // it of the grown list.
                    if (listSize > 0) {
                        userhistorys.addAll(talkReply.userMsgList);
                        if (adapter == null) {
                            adapter = new BlackboardAdapter(BlackBoardActivity.this, userhistorys);
                            listview_news.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On a failed reply the open indicators are closed as failed before any
                    // message appears.
                    failureRequestView();
                    // A return code equal to the string "5555" shows no toast; any other shows the
                    // server's message.
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        // 失败请求
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), BlackBoardActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                failureRequestView();
                // 失败请求
                UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
            }
        });
    }

    /**
     * Closes whichever indicator is open with its failure state, refreshFinish(1) or
     * finishLoading(4), and clears its flag so the next pull starts clean; rows and paging state
     * are left unchanged.
     */
    private void failureRequestView() {
        if (isRefreshFlag) {
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }
        if (isLoaderFlag) {
            isLoaderFlag = false;
            listview_news.finishLoading(4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击back键事件
        // The back key reuses the back-button branch so the exit animation matches; other keys get
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
