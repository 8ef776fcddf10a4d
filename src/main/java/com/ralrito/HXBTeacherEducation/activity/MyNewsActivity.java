/*
 * Shows the signed-in user's messages in a pull-to-refresh list that loads more pages on demand.
 * Both pull-to-refresh and load-more call doRequest, which sends the login token and a pager (page
 * size, page number) to /mobile/userMsg/findPageListBySession.do. The reply callback appends each
 * page to userhistorys and moves the page counter. isRefreshFlag, isLoader and isLoaderFlag are
 * shared by the listeners and the callback; they decide which page is asked for and which loading
 * state is ended.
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
import com.ralrito.HXBTeacherEducation.adapter.RlAdapter;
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

public class MyNewsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
    View emptyview;
    private ImageButton back;
    private ImageView totopview;
    private PullToRefreshLayout refreshview;
    private PullableListView listview_news;
    public List<NewsReply.UserMsgListEntity> userhistorys;
    private SharedPreferences userSp;
    /**
     * True while a refresh is pending. It starts true, so the first request asks for page 1 and
     * its reply replaces the list instead of appending to it.
     */
    private boolean isRefreshFlag = true;
    /**
     * Whether another page may exist. It is set only after a reply brings exactly pageSize items,
     * so load-more does nothing until a full page has arrived.
     */
    private boolean isLoader;
    /**
     * True while a load-more request is outstanding, so the reply or failure handler knows to end
     * the list's loading state.
     */
    private boolean isLoaderFlag = false;
    private PageVo pageVo;
    private RlAdapter adapter;
    public List<NewsReply.UserMsgListEntity> userMsgList;
    private PullableListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        findById();
        initView();
        // setListener runs last because it registers on listview_news, refreshview and back, which
        // findById and initView have just looked up; calling it earlier would dereference null
        // fields.
        setListener();
    }

    private void setListener() {
        listview_news.setOnLoadListener(this);
        refreshview.setOnRefreshListener(this,true);
        back.setOnClickListener(this);
    }

    private void initView() {
        listview_news = (PullableListView) findViewById(R.id.listview_news);
        userSp =this.getSharedPreferences("User", MODE_PRIVATE);
        emptyview = findViewById(R.id.emptyview);
        listview_news.setSelector(R.color.alpha);
        userSp =getSharedPreferences("User", MODE_PRIVATE);
        pageVo = new PageVo();
        userhistorys = new ArrayList<>();
    }

    private void findById() {
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        totopview = (ImageView) findViewById(R.id.to_top_view);
        back = (ImageButton) findViewById(R.id.back);
    }


    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
        }
    }


    @Override
    public void onRefresh() {
        isRefreshFlag = true;
        doRequest();
    }

    @Override
    public void onLoad() {
        // Set only when a request follows below.
        if (isLoader) {
            isLoaderFlag = true;
            doRequest();
        } else {
            // No further page is expected, so the load gesture is ended at once with code 2, the
            // same code the reply handler uses when a short page arrives.
            listview_news.finishLoading(2);
        }
    }

    private void doRequest() {

        TeacherToAnswerRequest talkQueryRequest = new TeacherToAnswerRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObjectOne.put("countable", "false");
        // A refresh always asks for page 1 whatever the counter holds; otherwise the counter
        // already points at the page after the last full one.
        if (isRefreshFlag) {
            jsonObjectOne.put("currentPage", "1");
        } else {
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObjectOne;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, NewsReply.class, "/mobile/userMsg/findPageListBySession.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply abstractReply) {
                listview_news.setEmptyView(emptyview);
                NewsReply talkReply = (NewsReply) abstractReply;
                if (talkReply.checkSuccess()) {
                    Log.e("--^_^-->successRequest", (talkReply.userMsgList == null ? 0 : talkReply.userMsgList.size())+"");
                    // A null list counts as zero items, so a reply without messages ends loading
                    // instead of throwing.
                    int challengeCount = talkReply.userMsgList == null ? 0 : talkReply.userMsgList.size();
                    if (isRefreshFlag) {
                        refreshview.refreshFinish(0);
                        // The counter is reset to 1 here and incremented below when the page is
                        // full. For example, with pageSize 10 and 10 items returned, the next load
                        // asks for page 2; with 7 items, isLoader becomes false and further loads
                        // stop.
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;
                        userhistorys.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (challengeCount == pageVo.pageSize) {
                            listview_news.finishLoading(3);
                        } else {
                            listview_news.finishLoading(2);
                        }
                    }
                    // A full page is taken to mean more may follow. If the last page holds exactly
                    // pageSize items, one extra load returns zero items and then stops.
                    if (challengeCount == pageVo.pageSize) {
                        pageVo.currentPage += 1;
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
                    // The adapter is created on the first non-empty reply and bound to
                    // userhistorys itself, so later pages only need addAll followed by a notify.
                    if (challengeCount > 0) {
                        userhistorys.addAll(talkReply.userMsgList);
                        if (adapter == null) {
                            adapter = new RlAdapter(MyNewsActivity.this, userhistorys);
                            listview_news.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    failureRequestView();
                    // Any unsuccessful reply ends the pending gesture. A toast with the server
                    // message is shown for every return code except 5555.
                    if (!TextUtils.equals(abstractReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(abstractReply.getReturnMessage(), MyNewsActivity.this);
                    }
                }
            }

            @Override
            public void failureRequest() {
                // The page counter is left unchanged on failure, so a retry asks for the same page
                // again.
                failureRequestView();
                UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
            }
        });
    }

    private void failureRequestView() {
        // Refresh and load-more are ended separately with failure codes 1 and 4. Each flag is
        // cleared so a later reply is not treated as belonging to this request.
        if (isRefreshFlag) {
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }

        if (isLoaderFlag) {//加载更多的操作
            isLoaderFlag = false;
            listview_news.finishLoading(4);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same path as the back button, so it uses the same exit
            // animation; returning true stops the default back handling.
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
