/*
 * Shows the signed-in user's video play history in a pull-to-refresh list that loads more pages at
 * the bottom. Both onRefresh and onLoad go through doRequest. doRequest builds a paged query with
 * the user's account id and posts it, and its reply callback either replaces or extends
 * userQuestions, the list behind a VideoRecordAdapter created on first data. Three flags
 * coordinate this: isRefreshFlag marks a refresh in flight, isLoaderFlag marks a load-more in
 * flight, and isLoader records whether the last page came back full so another may exist.
 * failureRequestView closes whichever indicator is open when a request fails.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.open.utils.Global;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.MyVideoAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherChallengeAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherListsAdapter;
import com.ralrito.HXBTeacherEducation.adapter.TeacherLivingAdapter;
import com.ralrito.HXBTeacherEducation.adapter.VideoRecordAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.KnowledgeReply;
import com.ralrito.HXBTeacherEducation.reply.RecordReply;
import com.ralrito.HXBTeacherEducation.request.SearchRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.util.uploader.UploadInfo;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements PullableListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {

    private PullableListView listView;
    private Activity myParent;
    private String nearNums="1";
    private String videoNums="2";
    private List<UploadInfo> childEntities = new ArrayList<>();
    private boolean isRefreshFlag = true;//是否是刷新
    private TeacherListsAdapter teacherListsAdapter;
    private VideoRecordAdapter teacherVideosAdapter;
    private TeacherChallengeAdapter teacherChallengeAdapter;
    private TeacherLivingAdapter teacherLivingAdapter;
    /**
     * Set true only when the last reply held exactly pageSize rows; onLoad sends no request while
     * it is false.
     */
    private boolean isLoader;
    /**
     * True while a load-more request is outstanding, so the reply handler knows to close the
     * footer indicator and then clear the flag.
     */
    private boolean isLoaderFlag = false;
    private ListView uploadlv;
    private MyVideoAdapter adapter;
    private PullToRefreshLayout refreshview;
    /**
     * Holds pageSize and the next page to fetch; currentPage is advanced by the reply handler, not
     * when the request is built.
     */
    private PageVo pageVo;
    private ImageButton ib_history;
    private TextView tv_title;
    private ImageButton ib_serch;
    private ImageButton back;
    /**
     * Backing list handed to the adapter by reference; it is cleared and appended in place so
     * notifyDataSetChanged picks up the changes.
     */
    public List<RecordReply.UserVideoPlayLogListEntity> userQuestions;
    View emptyview;


    private KnowledgeReply.SysCodesListEntity entity;

    private List<List<Object>> listsa=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        findById();
        initView();
        setListener();
    }

    private void initView() {

    }


    private void setListener() {
        back.setOnClickListener(this);
    }

    private void findById() {
        listView = (PullableListView) findViewById(R.id.listview);
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Registers this activity for pull-down refresh; doRequest is reached only through
        // onRefresh and onLoad.
        refreshview.setOnRefreshListener(this, true);
        listView.setOnLoadListener(this);
        emptyview = findViewById(R.id.emptyview); // 获取空数据界面
        listView.setSelector(R.color.alpha); // 清空listView的按压效果


        pageVo=new PageVo();

        back = (ImageButton) findViewById(R.id.back);

        userQuestions = new ArrayList<>();


    }

    /**
     * The hardware back key also lands here through onKeyDown, so both paths finish with the same
     * exit animation.
     */
    @Override
    public void onChildClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.question:
                startActivity(new Intent(RecordActivity.this,QuestionActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }




    /**
     * 获取视频播放记录
     */
    private void doRequest() {

        // The query carries the account id under userAcc and a pager with pageSize, countable
        // "false" and a page number that is "1" on refresh and pageVo.currentPage otherwise.
        SearchRequest talkQueryRequest = new SearchRequest(
                12,
                UniversalUtil.getInstance().getLoginToken(this));

        // 用户编号
        JSONObject jsonObject = new JSONObject();

        JSONObject userAcc = new JSONObject();

        // If the stored user string doesn't convert to an AccountVo, userAcc is sent without an id
        // rather than the request being skipped.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));
        if (accountVo != null) {
            userAcc.put("id", accountVo.id);
        }
        jsonObject.put("userAcc", userAcc);


        JSONObject jsonObjectOne = new JSONObject();
        jsonObjectOne.put("pageSize", String.valueOf(pageVo.pageSize));
        jsonObjectOne.put("countable", "false");

        if (isRefreshFlag) {
            jsonObjectOne.put("currentPage", "1");
        } else {
            jsonObjectOne.put("currentPage", pageVo.currentPage);
        }

        talkQueryRequest.pager = jsonObjectOne;
        talkQueryRequest.userVoidQuery = jsonObject;


        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, talkQueryRequest, RecordReply.class,
                "/mobile/userVideoPlayLog/findPageListBySession.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void successRequest(AbstractReply response) {
                        // The empty view is attached only once a reply arrives, so the placeholder
                        // is not shown before any data has been asked for.
                        listView.setEmptyView(emptyview);
                        RecordReply talkReply = (RecordReply) response;
                        Log.e("--^_^-->successRequest", (talkReply.userVideoPlayLogList == null ? 0 : talkReply.userVideoPlayLogList.size())+"");
                        if (talkReply.checkSuccess()) {
                            int challengeCount;

                            if (talkReply.userVideoPlayLogList == null) {
                                challengeCount = 0;
                            } else {
                                challengeCount = talkReply.userVideoPlayLogList.size();
                            }

                            // Old rows are dropped only after new data has arrived, so a failed
                            // refresh leaves the previous list on screen. currentPage is reset to
                            // 1 here and may be bumped by the next block.
                            if (isRefreshFlag) {
                                refreshview.refreshFinish(0);
                                pageVo.currentPage = 1;
                                isRefreshFlag = false;
                                userQuestions.clear();
                                if (teacherVideosAdapter != null) {
                                    teacherVideosAdapter.notifyDataSetChanged();
                                }
                                if (challengeCount == pageVo.pageSize) {
                                    listView.finishLoading(3);
                                } else {
                                    listView.finishLoading(2);
                                }
                            }
                            // Example with pageSize 10: a refresh returning 10 rows sets
                            // currentPage to 1 then 2 and isLoader to true. A later load returning
                            // 4 rows leaves currentPage at 2 and isLoader false, so the next
                            // onLoad stops without a request.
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
                            // An empty reply adds nothing and, on a first load, never creates the
                            // adapter, leaving the empty view showing.
                            if (challengeCount > 0) {
                                userQuestions.addAll(talkReply.userVideoPlayLogList);

                                if (teacherVideosAdapter == null) {
                                    teacherVideosAdapter = new VideoRecordAdapter(RecordActivity.this, userQuestions);
                                    listView.setAdapter(teacherVideosAdapter);
                                } else {
                                    teacherVideosAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A server-side failure closes any open indicator; the toast is
                            // skipped when the return code is "5555".
                            failureRequestView();
                            if (!TextUtils.equals(response.getReturnCode(), "5555")) {
                                UniversalUtil.getInstance().showToast(response.getReturnMessage(), Global.getContext());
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
     * 刷新从网络获取
     */
    @Override
    public void onRefresh() {
        // Setting the flag first makes doRequest ask for page 1 and makes the reply replace the
        // list instead of appending.
        isRefreshFlag = true;
        doRequest();

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {

        // When the previous page was short there is nothing more to fetch, so the footer is closed
        // at once and the flag cleared without a request.
        isLoaderFlag = true;
        if (isLoader) {
            doRequest();
        } else {
            isLoaderFlag = false;
            listView.finishLoading(2);
        }

    }


    /**
     * 网络请求失败View
     */
    private void failureRequestView() {
        // Each indicator is closed only if its request was in flight, and its flag is cleared so
        // it isn't closed twice.
        if (isRefreshFlag) {
            isRefreshFlag = false;
            refreshview.refreshFinish(1);
        }
        if (isLoaderFlag) {
            isLoaderFlag = false;
            listView.finishLoading(4);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Returning true consumes the back key after routing it through onChildClick.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


}
