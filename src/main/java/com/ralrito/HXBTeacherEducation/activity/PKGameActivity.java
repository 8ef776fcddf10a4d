/*
 * Shows one competition question and lets the user toggle a start reminder for it or open its
 * details. initView reads the question id and type from the launching intent and fetches the
 * question; when the reply arrives, competitionQuestion is stored and setInfoView fills the text
 * views and the reminder button. addAlarm and deleteAlarm post to the reminder endpoints and, on
 * success, flip competitionQuestion.isUserAlarm and the button label so that the next tap takes
 * the other path. competitionQuestion stays null until the fetch succeeds.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.CompetitionQuestionQueryReply;
import com.ralrito.HXBTeacherEducation.reply.DelByQIdAndReply;
import com.ralrito.HXBTeacherEducation.request.ChallengeRequest;
import com.ralrito.HXBTeacherEducation.request.DelByQIdAndRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;

public class PKGameActivity extends BaseActivity {
    /**
     * Question id from the launching intent; it is used both to fetch the question and as the key
     * for the reminder requests.
     */
    private String id = "";
    private LoadingDialog loadingDialog;
    private ImageButton back;
    private Button pkRemind_btn;//开赛提醒
    private Button join_btn;//我要参加
    /**
     * Null until getCompetitionQuestion succeeds; its isUserAlarm value, "0" for no reminder,
     * decides which reminder request a tap sends.
     */
    private CompetitionQuestionQueryReply.UserCompetitionQuestionEntity competitionQuestion;
    private TextView pkPeople;//参与年级
    private TextView pkContent;//比赛主题
    private TextView pkTime;//比赛时间
    private TextView pkPeople_num;//参与人数
    /**
     * Passed on unchanged to PKGameDetailActivity.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pkgame);
        StatusBarUtil.setColor(PKGameActivity.this, getResources().getColor(R.color.tab_top_bg),1);
        // Views are bound before setListener and initView run, because both of them use the views.
        findById();
        setListener();
        initView();

    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, R.string.net_loading);
        // The launching intent must carry an "id" extra: a missing one leaves id null, and the
        // equals call below then throws.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // The reminder button starts hidden and the join button is relabelled to view details;
        // setInfoView still updates the hidden button's label.
        pkRemind_btn.setVisibility(View.GONE);
        join_btn.setText("查看详情");
        if (id.equals("3")) {
            pkRemind_btn.setVisibility(View.GONE);
        }
        getCompetitionQuestion();
    }

    private void setListener() {
        // The activity itself is registered as the click listener for the back, reminder and join
        // buttons.
        back.setOnClickListener(this);
        pkRemind_btn.setOnClickListener(this);
        join_btn.setOnClickListener(this);
    }

    private void findById() {
        back = (ImageButton) findViewById(R.id.back);
        pkRemind_btn = (Button) findViewById(R.id.pkremind);
        join_btn = (Button) findViewById(R.id.join);
        pkPeople = (TextView) findViewById(R.id.pkPeople);
        pkContent = (TextView) findViewById(R.id.pkContent);
        pkTime = (TextView) findViewById(R.id.pkTime);
        pkPeople_num = (TextView) findViewById(R.id.pkPeople_num);
    }

    @Override
    public void onChildClick(View v) {
        // Branches on the view id; the join branch does nothing until the question has loaded,
        // because it needs the question's id for PKGameDetailActivity.
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.pkremind:
                // An isUserAlarm of "0" means no reminder is set yet, so the tap adds one; any
                // other value removes it.
                if ("0".equals(competitionQuestion.isUserAlarm)) {
                    //添加开赛提醒
                    addAlarm();
                } else {
                    //删除开赛提醒
                    deleteAlarm();
                }
                break;
            case R.id.join:
                if (competitionQuestion != null) {
                    Intent intent = new Intent(PKGameActivity.this, PKGameDetailActivity.class);
                    intent.putExtra("id", competitionQuestion.id);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                }
                break;

            default:
                break;
        }

    }

    // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press reuses the back button's branch in onChildClick, so both exit with the
        // same animation; returning true stops the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onChildClick(back);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取擂台赛题目
     */
    private void getCompetitionQuestion() {
        {
            // The request carries the login token, a first-page pager of size 10 with counting
            // off, and the question id as the query; every pager value is sent as a string.
            ChallengeRequest response = new ChallengeRequest(12, UniversalUtil.getInstance().getLoginToken(this));
            //分页对象
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("pageSize", "10");
            jsonObject1.put("currentPage", "1");
            jsonObject1.put("countable", "false");
            response.pager = jsonObject1;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            response.userCompetitionQuestionQuery = jsonObject;
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.sendRequest(this, response, CompetitionQuestionQueryReply.class, "/mobile/userCompetitionQuestion/findById.do", new HttpAsyncTask.TaskCallBack() {
                @Override
                public void beforeTask() {
                }

                @Override
                public void successRequest(AbstractReply reply) {
                    CompetitionQuestionQueryReply challengeReply = (CompetitionQuestionQueryReply) reply;
                    // On success the question is kept only if the reply carried one; on a failing
                    // reply the server message is shown as a toast unless the return code is
                    // "5555", which is passed over silently.
                    if (challengeReply.checkSuccess()) {
                        competitionQuestion = challengeReply.userCompetitionQuestion;
                        if (competitionQuestion != null) {
                            setInfoView(competitionQuestion);
                        }
                    } else if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), PKGameActivity.this);
                    }
                }

                @Override
                public void failureRequest() {
                    // A transport failure shows the generic failure string through the application
                    // context.
                    UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
                }
            });

        }

    }

    /**
     * Copies the question's grade label, content, time text and join count into the four text
     * views, then sets the reminder button from isUserAlarm: "0" shows the add-reminder label in
     * #06c1ae, anything else the cancel label in grey #999999. addAlarm and deleteAlarm repeat
     * these two states.
     */
    private void setInfoView(CompetitionQuestionQueryReply.UserCompetitionQuestionEntity competitionQuestion) {

        pkPeople.setText(competitionQuestion.gradeCodeJoinLabel);
        pkContent.setText(competitionQuestion.content);
        pkTime.setText(competitionQuestion.competitionTimeStr);
        pkPeople_num.setText(competitionQuestion.joinCount);

        if ("0".equals(competitionQuestion.isUserAlarm)) {
            pkRemind_btn.setText("开赛提醒");
            pkRemind_btn.setTextColor(Color.parseColor("#06c1ae"));
        } else {
            pkRemind_btn.setText("取消提醒");
            pkRemind_btn.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Posts the question id to the add endpoint; on success it sets isUserAlarm to "1" and shows
     * the cancel state, keeping the field and the label in step so the next tap calls deleteAlarm.
     * Error replies are handled the same way as in getCompetitionQuestion.
     */
    private void addAlarm() {
        DelByQIdAndRequest response = new DelByQIdAndRequest(12, UniversalUtil.getInstance().getLoginToken(this));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userCompetitionQuestionId", id);
        response.userCompetitionAlarm = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, response, DelByQIdAndReply.class, "/mobile/userCompetitionAlarm/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) {
                DelByQIdAndReply challengeReply = (DelByQIdAndReply) reply;
                if (challengeReply.checkSuccess()) {
                    competitionQuestion.isUserAlarm = "1";
                    pkRemind_btn.setText("取消提醒");
                    pkRemind_btn.setTextColor(Color.parseColor("#999999"));
                } else if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), PKGameActivity.this);
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
            }
        });

    }


    /**
     * Mirrors addAlarm against the delete endpoint with the same request body; on success
     * isUserAlarm becomes "0" and the button returns to the add-reminder label in #06c1ae.
     */
    private void deleteAlarm() {
        DelByQIdAndRequest response = new DelByQIdAndRequest(12, UniversalUtil.getInstance().getLoginToken(this));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userCompetitionQuestionId", id);
        response.userCompetitionAlarm = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, response, DelByQIdAndReply.class, "/mobile/userCompetitionAlarm/delByQIdAndUser.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) {
                DelByQIdAndReply challengeReply = (DelByQIdAndReply) reply;
                if (challengeReply.checkSuccess()) {
                    competitionQuestion.isUserAlarm = "0";
                    pkRemind_btn.setText("开赛提醒");
                    pkRemind_btn.setTextColor(Color.parseColor("#06c1ae"));
                } else if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), PKGameActivity.this);
                }
            }

            @Override
            public void failureRequest() {
                UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
            }
        });

    }

}
