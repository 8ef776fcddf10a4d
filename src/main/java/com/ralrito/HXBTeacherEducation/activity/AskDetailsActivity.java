/*
 * Shows one question and, when present, its answer, loaded by a question id taken from the intent.
 * onCreate binds the views and click listeners, then initView reads the "questionId" extra and
 * posts it to /mobile/userQuestion/findById.do. The success callback stores the returned question
 * and answer in fields, fills the text views with HTML-coloured labels and loads the pictures
 * through ImageLoader. The two picture views open PreviewPhotoActivity with a one-item list built
 * from those stored fields, so previews work only after a successful reply. The back button and
 * the hardware back key both leave through onChildClick with the same exit animation.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AnswerQuestionReply;
import com.ralrito.HXBTeacherEducation.request.AnswerQuestionRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.UserAnswerVo;
import com.ralrito.HXBTeacherEducation.vo.UserQuestionVo;

import java.util.ArrayList;

/**
 * @用途：问题解答详情
 */
public class AskDetailsActivity extends BaseActivity {

    private ImageView back, xs_msg, ls_msg;
    private TextView mark, ls_mark;
    private Button answer_but;
    private DisplayImageOptions options;
    private RelativeLayout answer_ly;
    /**
     * Replaced in initView by the intent extra, which is null if the extra is absent; the value is
     * passed to doAskDetail unchecked.
     */
    private String mQuestionId = "";
    /**
     * Set only by a successful findById.do reply. The picture click handlers read its picture URL,
     * so they do nothing until the reply has arrived.
     */
    private UserQuestionVo userQuestion;
    /**
     * Filled from the same reply as userQuestion and null when the question has no answer, which
     * makes the answer-picture click do nothing.
     */
    private UserAnswerVo userAnswer;
    /**
     * Reused for every preview: it is cleared and refilled with exactly one URL before each
     * launch.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_details);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        // Views must be looked up before listeners are attached and before the request starts,
        // because the reply callback writes straight into these views.
        findById();
        setListener();
        initView();
    }

    private void initView() {
        mQuestionId = getIntent().getStringExtra("questionId");
        doAskDetail(mQuestionId);
    }

    private void setListener() {
        back.setOnClickListener(this);
        ls_msg.setOnClickListener(this);
        xs_msg.setOnClickListener(this);
    }

    private void findById() {
        mark = (TextView) findViewById(R.id.mark);
        ls_mark = (TextView) findViewById(R.id.ls_mark);
        back = (ImageView) findViewById(R.id.back);
        xs_msg = (ImageView) findViewById(R.id.xs_msg);
        ls_msg = (ImageView) findViewById(R.id.ls_msg);
        ls_msg = (ImageView) findViewById(R.id.ls_msg);
        answer_ly = (RelativeLayout) findViewById(R.id.answer_ly);
        answer_but = (Button) findViewById(R.id.answer_but);
    }

    @Override
    public void onChildClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.xs_msg://图片预览
                // The question arrives asynchronously, so a click before the reply is ignored.
                if (userQuestion == null) {
                    break;
                }
                mSelectPath.clear();
                mSelectPath.add(userQuestion.userQuestionPic.picHttp);
                Intent intent = new Intent(AskDetailsActivity.this, PreviewPhotoActivity.class);
                intent.putExtra("photo_list", mSelectPath);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.ls_msg://解答图片预览
                if (userAnswer == null) {
                    break;
                }
                mSelectPath.clear();
                mSelectPath.add(userAnswer.userAnswerPic.picHttp);
                intent = new Intent(AskDetailsActivity.this, PreviewPhotoActivity.class);
                intent.putExtra("photo_list", mSelectPath);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            default:
                break;
        }
    }

    private void doAskDetail(String questionId) {
        AnswerQuestionRequest answerQuestionRequest = new AnswerQuestionRequest(12,
                UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        // The query object carries only the question id under "id".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", questionId);
        answerQuestionRequest.userQuestionQuery = jsonObject;
        // 发送HTTP请求
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), answerQuestionRequest, AnswerQuestionReply.class,
                "/mobile/userQuestion/findById.do", new HttpAsyncTask.TaskCallBack() {

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        AnswerQuestionReply answerQuestionReply = (AnswerQuestionReply) reply;
                        // On success both fields are overwritten, even with null, so later picture
                        // clicks act on whatever this reply held.
                        if (answerQuestionReply.checkSuccess()) {
                            userQuestion = answerQuestionReply.userQuestion;
                            userAnswer = answerQuestionReply.userAnswer;
                            if (userQuestion != null) {
                                //问题图片
                                if (userQuestion.userQuestionPic != null) {
                                    // An empty URL or a failed load shows the shared placeholder
                                    // set in getImageloderOptions.
                                    ImageLoader.getInstance().displayImage(userQuestion.userQuestionPic.picHttp, xs_msg, getImageloderOptions());
                                    Log.e("--^_^-->successRequest", userQuestion.userQuestionPic.picHttp);
                                } else {
                                    // Without a question picture the view is hidden, so there is
                                    // nothing to click.
                                    xs_msg.setVisibility(View.GONE);
                                }
                                //问题详细
                                mark.setText(Html.fromHtml("<font color=#000000>问题描述：</font><font color=#999999>" + userQuestion.content + "</font>"));
                            }
                            // With no answer the answer block, its text and its picture are all
                            // hidden.
                            if(userAnswer!=null){
                                //解答图片
                                if (userAnswer.userAnswerPic!=null){
                                    ImageLoader.getInstance().displayImage(userAnswer.userAnswerPic.picHttp, ls_msg, getImageloderOptions());
                                }else {
                                    ls_msg.setVisibility(View.GONE);
                                }
                                //解答内容
                                ls_mark.setText(Html.fromHtml("<font color=#000000>解题思路：</font><font color=#999999>" + userAnswer.content + "</font>"));
                            }else {
                                answer_ly.setVisibility(View.GONE);
                                ls_mark.setVisibility(View.GONE);
                                ls_msg.setVisibility(View.GONE);
                            }
                        } else {
                            // A failed reply whose return code equals the string "5555" shows
                            // nothing; any other failed code shows the server's return message.
                            if (!TextUtils.equals(answerQuestionReply.getReturnCode(), "5555")) {
                                // 失败请求
                                UniversalUtil.getInstance()
                                        .showToast(answerQuestionReply.getReturnMessage(), getApplicationContext());
                            }
                        }
                    }

                    // Called when the request itself fails; the views keep their layout defaults.
                    @Override
                    public void failureRequest() {
                        // 失败请求
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    }

                    @Override
                    public void beforeTask() {
                    }
                });
    }

    /**
     * Builds a fresh option set on every call and also stores it in options; both images use the
     * same placeholder for empty URIs and failures, cached in memory and on disk.
     */
    private DisplayImageOptions getImageloderOptions() {
        //配置Options
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return options;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击back键事件
        // Only the key-down of back is consumed, routed through the back-button branch so the exit
        // animation matches; every other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
