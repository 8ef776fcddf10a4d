/*
 * Lists the accounts the signed-in user subscribes to, with pull-to-refresh, paged load-more, and
 * a tap that opens the chosen account in TeacherActivity. doRequest sends a pager plus a
 * userAccRssQuery to /mobile/userAccRss/findPageList.do; the query holds the user's account id,
 * read from the saved user JSON. The reply callback appends each page to userQuestions, which
 * backs the adapter, and moves the page counter. isRefreshFlag, isLoader and isLoaderFlag are
 * shared by the listeners and the callback to choose the page requested and which loading state to
 * end.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.MyRessAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.UserAccRssReply;
import com.ralrito.HXBTeacherEducation.request.UserAccRessRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class MyRessActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
    View emptyview;
    private ImageButton back;
    private ImageView totopview;
    private PullableListView listview;
    private PullToRefreshLayout refreshview;
    private RelativeLayout titlelayout;
    private TextView tvtitle;
    private SharedPreferences userSp;
    /**
     * True while a refresh is pending. It starts true, so the first request asks for page 1 and
     * its reply clears userQuestions before adding items.
     */
    private boolean isRefreshFlag = true;
    /**
     * Whether another page may exist. It becomes true only after a reply of exactly pageSize
     * items, so load-more is ignored until then.
     */
    private boolean isLoader;
    /**
     * True while a load-more request is outstanding, so the reply or failure handler ends that
     * loading state.
     */
    private boolean isLoaderFlag = false;
    private PageVo pageVo;
    MyRessAdapter answerAdapter;
    /**
     * Holds only the raw list from the most recent successful reply and is replaced each time;
     * displayed items live in userQuestions.
     */
    public List<UserAccRssReply.UserAccRssListEntity> userhistorys;
    /**
     * Backing list for the adapter and for item clicks. It is cleared on refresh and extended by
     * each page.
     */
    public List<UserAccRssReply.UserAccRssListEntity> userQuestions;
    private ArrayList<UserAccRssReply.UserAccRssListEntity> userquestionentitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_answer);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        // findById must run before initView, which calls setSelector on listview, and before
        // setListener, which registers on listview, refreshview and back.
        findById();
        initView();
        setListener();
    }

    private void setListener() {
        listview.setOnLoadListener(this);
        refreshview.setOnRefreshListener(this, true);
        back.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every extra is built as "" plus a value, so TeacherActivity receives only
                // strings, and a null field arrives as the text "null".
                Intent intent = new Intent(MyRessActivity.this, TeacherActivity.class);
                // Position indexes userQuestions, the list the adapter shows (all pages so far).
                intent.putExtra("id", "" + userQuestions.get(position).userAccBy.id);
                intent.putExtra("accountRssLabel", "" + userQuestions.get(position).userAccBy.accountRssLabel);
                intent.putExtra("accountLevel", "" + userQuestions.get(position).userAccBy.accountLevel);
                intent.putExtra("nickName", "" + userQuestions.get(position).userAccBy.nickName);
                intent.putExtra("chengNum", "" + userQuestions.get(position).userAccBy.chengNum);
                intent.putExtra("isUserRss", "" + userQuestions.get(position).userAccBy.isUserRss);
                intent.putExtra("headPicHttpRead", "" + userQuestions.get(position).userAccBy.headPicHttpRead);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
            }
        });
    }

    private void initView() {
        userSp = this.getSharedPreferences("User", MODE_PRIVATE);
        emptyview = findViewById(R.id.emptyview);
        userquestionentitys = new ArrayList<>();
        listview.setSelector(R.color.alpha);
        userSp = getSharedPreferences("User", MODE_PRIVATE);
        emptyview = findViewById(R.id.emptyview);
        pageVo = new PageVo();
        userQuestions = new ArrayList<>();

    }

    private void findById() {
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        totopview = (ImageView) findViewById(R.id.to_top_view);
        listview = (PullableListView) findViewById(R.id.listview);
        titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvtitle.setText("我的订阅");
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
        // The flag is set first and cleared again in the else branch, so it stays true only when a
        // request is actually sent.
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            // Nothing more is expected, so the gesture ends at once with code 2, the same code
            // used when a short page arrives.
            listview.finishLoading(2);
        }
    }

    private void doRequest() {
        UserAccRessRequest talkQueryRequest = new UserAccRessRequest(12,
                UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObjectOne.put("countable", "false");
        // A refresh always asks for page 1; otherwise the counter points at the page after the
        // last full one received.
        if (isRefreshFlag) {
            jsonObjectOne.put("currentPage", "1");
        } else {
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }
        talkQueryRequest.pager = jsonObjectOne;

        JSONObject jsonObject = new JSONObject();
        // The User preferences must hold a "user" JSON object with an id. That id is sent as
        // userAcc.id, limiting results to this account's subscriptions.
        JSONObject user = JSON.parseObject(userSp.getString("user", ""));
        JSONObject idObject = new JSONObject();
        idObject.put("id", user.getString("id"));
        jsonObject.put("userAcc", idObject);

        talkQueryRequest.userAccRssQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, UserAccRssReply.class,
                "/mobile/userAccRss/findPageList.do", new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply abstractReply) {
                        listview.setEmptyView(emptyview);
                        UserAccRssReply talkReply = (UserAccRssReply) abstractReply;
                        if (talkReply.checkSuccess()) {
                            userhistorys = talkReply.userAccRssList;
                            // A null list counts as zero items, so such a reply ends loading
                            // without touching the list.
                            int challengeCount = talkReply.userAccRssList == null ? 0 : talkReply.userAccRssList.size();
                            if (isRefreshFlag) {
                                refreshview.refreshFinish(0);
                                // The counter is reset to 1, then incremented below when the page
                                // is full. For example, with pageSize 10 and 10 items, the next
                                // load asks for page 2; with 4 items, isLoader becomes false and
                                // later loads end immediately.
                                pageVo.currentPage = 1;
                                isRefreshFlag = false;
                                // Old items are dropped and the adapter notified before the new
                                // page is appended below.
                                userQuestions.clear();
                                if (answerAdapter != null) {
                                    answerAdapter.notifyDataSetChanged();
                                }
                                if (challengeCount == pageVo.pageSize) {
                                    listview.finishLoading(3);
                                } else {
                                    listview.finishLoading(2);
                                }
                            }
                            // A full page is taken to mean more may follow. A last page of exactly
                            // pageSize items costs one extra load that returns zero items and then
                            // stops.
                            if (challengeCount == pageVo.pageSize) {
                                pageVo.currentPage += 1;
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
                            // The adapter is created on the first non-empty reply around
                            // userQuestions itself, so later pages only need addAll and a notify.
                            if (challengeCount > 0) {
                                userQuestions.addAll(talkReply.userAccRssList);
                                if (answerAdapter == null) {
                                    answerAdapter = new MyRessAdapter(MyRessActivity.this, userQuestions);
                                    listview.setAdapter(answerAdapter);
                                } else {
                                    answerAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            failureRequestView();
                            // Any unsuccessful reply ends the pending gesture. A toast with the
                            // server message appears for every return code except 5555.
                            if (!TextUtils.equals(abstractReply.getReturnCode(), "5555")) {
                                UniversalUtil.getInstance().showToast(abstractReply.getReturnMessage(), MyRessActivity.this);
                            }
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // The page counter is not changed on failure, so a retry requests the same
                        // page.
                        failureRequestView();
                        UniversalUtil.getInstance().showToast(R.string.failurerequest,
                                BaseApplication.instance.getApplicationContext());
                    }
                });
    }

    private void failureRequestView() {
        // Refresh and load-more are ended separately with failure codes 1 and 4, and each flag is
        // cleared so a later reply is not credited to this request.
        if (isRefreshFlag) {
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }

        if (isLoaderFlag) {// 加载更多的操作
            isLoaderFlag = false;
            listview.finishLoading(4);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key reuses the back button's handler and its exit animation; returning true
            // stops the default back handling.
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
