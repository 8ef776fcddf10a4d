/*
 * Lists the signed-in user's answered questions page by page. Pull-to-refresh reloads from page 1
 * and pull-up loads the next page. Both gestures go through doRequest, which sends a paged query
 * filtered by state flag "3" and the stored user id. A single success callback then uses
 * isRefreshFlag and isLoaderFlag to decide which control to finish, whether to clear the rows, and
 * whether another page exists. Rows are kept in userQuestions, which backs the adapter and is read
 * by the row-click handler to open HistoryDetailsActivity.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralrito.HXBTeacherEducation.adapter.HistoryAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;
import com.ralrito.HXBTeacherEducation.reply.ToAnswerRePly;
import com.ralrito.HXBTeacherEducation.request.TeacherToAnswerRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class HistoryAnswerActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener
{
    private PullableListView listview;
    private PullToRefreshLayout refreshview;
    private ImageView totopview;
    private RelativeLayout titlelayout;
    private TextView tvtitle;
    /**
     * These flags mark which request is in flight: the shared callbacks finish the refresh header
     * when isRefreshFlag is set and the load-more footer when isLoaderFlag is set, then clear the
     * flag. isRefreshFlag starts true, so a request sent before any gesture is treated as a
     * refresh.
     */
    private boolean isRefreshFlag = true;
    private boolean isLoaderFlag = false;
    private ImageButton back;
    private ArrayList<TeacherReceiveReply.UserQuestionEntity> userquestionentitys;
    HistoryAdapter answerAdapter;

    private PageVo pageVo;
    private SharedPreferences userSp;


    //加载更多
    private boolean isLoader;
    View emptyview;
    public List<ToAnswerRePly.UserQuestionListEntity> userhistorys;
    /**
     * Backing list for the adapter: a refresh clears it and each non-empty page is appended, so
     * list positions match indexes here.
     */
    public List<ToAnswerRePly.UserQuestionListEntity> userQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_answer);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);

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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(HistoryAnswerActivity.this,HistoryDetailsActivity.class);
                // The row position indexes userQuestions directly, so the questionId extra is the
                // tapped row's id, passed as a string.
                intent.putExtra("questionId",""+userQuestions.get(i).id);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
            }
        });
    }

    private void initView() {
        userSp = getSharedPreferences("User", MODE_PRIVATE);
        emptyview= findViewById(R.id.emptyview);
        userquestionentitys = new ArrayList<>();
        listview.setSelector(R.color.alpha);
        userSp = getSharedPreferences("User", MODE_PRIVATE);
        emptyview= findViewById(R.id.emptyview);
        // PageVo supplies pageSize and tracks currentPage, the page to request on the next
        // load-more.
        pageVo = new PageVo();
        userQuestions =  new ArrayList<>();
    }

    private void findById() {
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        totopview = (ImageView) findViewById(R.id.to_top_view);
        listview = (PullableListView) findViewById(R.id.listview);
        titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
        tvtitle = (TextView) findViewById(R.id.tv_title);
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
        // When the last page was short, no request is made: the flag is cleared again and the
        // footer goes straight to state 2, the same state a short page produces in the success
        // path.
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listview.finishLoading(2);
        }
    }

    /**
     * 请求网络1
     */
    private void doRequest() {
        // The query pairs state flag "3" with the user id read from the JSON saved under "user" in
        // the "User" preferences, so that record is expected to hold an id before this runs.
        TeacherToAnswerRequest talkQueryRequest = new TeacherToAnswerRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        String[] sta ={"3"};
        jsonObject.put("stateFlagArray",sta);
        JSONObject user = JSON.parseObject(userSp.getString("user",""));
        jsonObject.put("userAccServiceId", user.getString("id"));
        Log.e("--^_^-->doRequest",user.getString("id"));

        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));// 每页数量
        jsonObjectOne.put("countable", "false");// 不需要计算总页数
        talkQueryRequest.userQuestionQuery = jsonObject;

        if (isRefreshFlag) {// 刷新
            jsonObjectOne.put("currentPage", 1 + "");
        } else {// 加载更多
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }

        talkQueryRequest.pager = jsonObjectOne;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, ToAnswerRePly.class, "/mobile/userQuestion/findPageListByOrderCT.do", new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {

            }

            @Override
            public void successRequest(AbstractReply reply) {
                // The empty view is attached only once a successful reply arrives, so it cannot
                // appear before the first response.
                listview.setEmptyView(emptyview);
                ToAnswerRePly talkReply = (ToAnswerRePly) reply;
                if (talkReply.checkSuccess()) {
                    userhistorys = talkReply.userQuestionList;
                    // A null list counts as zero rows, and page fullness is judged by comparing
                    // this count with pageSize.
                    int isSize = talkReply.userQuestionList == null ? 0 : talkReply.userQuestionList.size();
                    // 刷新、
                    if (isRefreshFlag) {/*更新成功界面*/
                        refreshview.refreshFinish(0);
                        // Resetting currentPage to 1 before the page check below lets a full first
                        // page advance it to 2.
                        pageVo.currentPage = 1;
                        isRefreshFlag = false;
                        // Clearing makes a refresh replace the rows instead of appending to them,
                        // and notifying at once means a refresh that returns no rows leaves the
                        // list empty.
                        userQuestions.clear();
                        if (answerAdapter != null) {
                            answerAdapter.notifyDataSetChanged();
                        }
                        if (isSize == pageVo.pageSize) {
                            listview.finishLoading(3);// 还有更多数据(要在刷新成功态确定内部页面状态)
                        } else {
                            listview.finishLoading(2);// 无更多数据
                        }
                    }
                    // 加载更多
                    if (isSize == pageVo.pageSize) {
                        pageVo.currentPage += 1;// 有更多
                        isLoader = true;
                        if (isLoaderFlag) {
                            listview.finishLoading(3);// 有更多数据
                            isLoaderFlag = false;
                        }
                    } else {// 无更多数据
                        isLoader = false;
                        if (isLoaderFlag) {
                            listview.finishLoading(2);// 无更多数据
                            isLoaderFlag = false;
                        }
                    }
                    if (isSize > 0) {
                        userQuestions.addAll(talkReply.userQuestionList);
                        // The adapter is created from the first non-empty page and attached then;
                        // later pages only notify it after appending.
                        if (answerAdapter == null) {
                            answerAdapter = new HistoryAdapter(HistoryAnswerActivity.this, userQuestions);
                            listview.setAdapter(answerAdapter);
                        } else {
                            answerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A rejected reply ends the controls the same way a transport failure does,
                    // and its message is shown as a toast unless the return code is "5555".
                    failureRequestView();
                    if (!TextUtils.equals(reply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(reply.getReturnMessage(), HistoryAnswerActivity.this);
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
     * 请求失败
     */
    private void failureRequestView() {
        // Ends whichever gesture is in progress with failure states 1 and 4 and clears its flag,
        // so a later callback is not applied to an operation that has already ended. currentPage
        // and the rows are left untouched, so a retry asks for the same page.
        if (isRefreshFlag) {// 刷新
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }
        if (isLoaderFlag) {// 加载更多
            isLoaderFlag = false;
            listview.finishLoading(4);
        }

    }

    /**
     * The hardware back key reuses the back button's path, so it gets the same finish and
     * slide-left-exit transition; other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
