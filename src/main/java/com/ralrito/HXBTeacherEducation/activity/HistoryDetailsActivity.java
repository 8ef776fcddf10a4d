/*
 * Shows one past question together with its answer and its evaluation, identified by the
 * "questionId" extra. On creation it looks up views and wires clicks, then sends two requests: one
 * fills the question and answer text and pictures, the other fills the rating and evaluation text.
 * Neither request uses the other's result. The question and answer from the first reply are kept
 * in fields so that tapping either picture can open a full-screen preview of it, and until that
 * reply arrives taps on the pictures do nothing. The back arrow and the hardware back key both
 * close the screen with the same slide-out animation.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.ralrito.HXBTeacherEducation.reply.GetEvaluateReply;
import com.ralrito.HXBTeacherEducation.request.AnswerQuestionRequest;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.UserAnswerVo;
import com.ralrito.HXBTeacherEducation.vo.UserQuestionVo;

import java.util.ArrayList;

/**
 * 历史问题详情
 */
public class HistoryDetailsActivity extends BaseActivity {
    private TextView mark, ls_mark, lsmark;
    /**
     * Stays null until the detail request succeeds, and the click handler checks it before
     * building a preview; userAnswer below follows the same rule.
     */
    private UserQuestionVo userQuestion;
    private DisplayImageOptions options;
    private ImageView xs_msg, xsmsg, problemimg, ls_msg, lsmsg, back, answerimg;
    private RelativeLayout titlelayout, answerly, answer_ly, rlevaluate;
    private TextView tvevaluatecontent, title;
    private RatingBar ratingdivide;
    private ImageView ivevaluate;
    /**
     * Starts empty and is replaced by the intent extra in initView.
     */
    private String mQuestionId = "";
    private UserAnswerVo userAnswer;

    /**
     * Reused for every preview: it is cleared and refilled with only the tapped picture's URL
     * before each launch, so a preview always receives a one-element list.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_details);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.tab_top_bg), 1);
        // Views must be looked up before listeners are set and before the requests start, because
        // both steps and the network callbacks dereference these view fields.
        findById();
        setListener();
        initView();
    }

    private void initView() {
        mQuestionId = getIntent().getStringExtra("questionId");
        Log.e("--^_^-->initView", mQuestionId);
        // The question id goes to both requests; each reply fills only its own views, so the
        // screen is complete only once both have answered.
        doAskDetail(mQuestionId);
        doGet();
    }

    private void setListener() {
        // This activity is the click listener for the back arrow and both pictures, and each tap
        // is handled by id in onChildClick.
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

        tvevaluatecontent = (TextView) findViewById(R.id.tv_evaluate_content);
        ratingdivide = (RatingBar) findViewById(R.id.rating_divide);

        rlevaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        ivevaluate = (ImageView) findViewById(R.id.iv_evaluate);
    }

    @Override
    public void onChildClick(View v) {
        // Only the three registered ids are handled; any other id falls through the switch with no
        // effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.xs_msg:
                // A tap before the detail reply has arrived, or after a reply with no question, is
                // ignored.
                if (userQuestion == null) {
                    break;
                }
                // Clearing first keeps only this picture in the list passed under "photo_list".
                mSelectPath.clear();
                mSelectPath.add(userQuestion.userQuestionPic.picHttp);
                Intent picturemagae = new Intent(HistoryDetailsActivity.this, PreviewPhotoActivity.class);
                picturemagae.putExtra("photo_list", mSelectPath);
                startActivity(picturemagae);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.ls_msg:
                // Same guard as the question picture: no preview until an answer has been
                // received.
                if (userAnswer == null) {
                    break;
                }
                mSelectPath.clear();
                mSelectPath.add(userAnswer.userAnswerPic.picHttp);
                picturemagae = new Intent(HistoryDetailsActivity.this, PreviewPhotoActivity.class);
                picturemagae.putExtra("photo_list", mSelectPath);
                startActivity(picturemagae);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }

    private void doAskDetail(String questionId) {
        // The question id is wrapped in a JSON object under userQuestionQuery and posted to the
        // question lookup endpoint along with the stored login token.
        AnswerQuestionRequest request = new AnswerQuestionRequest(12, UniversalUtil.getInstance()
                .getLoginToken(getApplicationContext()));
        com.alibaba.fastjson.JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", questionId);
        request.userQuestionQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), request, AnswerQuestionReply.class, "/mobile/userQuestion/findById.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        AnswerQuestionReply cancelReply = (AnswerQuestionReply) reply;
                        if (cancelReply.checkSuccess()) {
                            // Both are stored for the picture click handler, and either may be
                            // null independently of the other.
                            userQuestion = cancelReply.userQuestion;
                            userAnswer = cancelReply.userAnswer;
                            if (userQuestion != null) {
                                // A question without a picture hides its thumbnail rather than
                                // showing the default image.
                                if (userQuestion.userQuestionPic != null) {
                                    ImageLoader.getInstance().displayImage(userQuestion.userQuestionPic.picHttp, xs_msg, getImageloderOptions());
                                    Log.e("--^_^-->successRequest", userQuestion.userQuestionPic.picHttp);
                                } else {
                                    xs_msg.setVisibility(View.GONE);
                                }
                                // The label is drawn black and the question text grey inside a
                                // single TextView.
                                mark.setText(Html.fromHtml("<font color=#000000>问题描述：</font><font color=#999999>" + userQuestion.content + "</font>"));
                            }
                            if (userAnswer != null) {
                                if (userAnswer.userAnswerPic != null) {
                                    ImageLoader.getInstance().displayImage(userAnswer.userAnswerPic.picHttp, ls_msg, getImageloderOptions());
                                } else {
                                    ls_msg.setVisibility(View.GONE);
                                }
                                ls_mark.setText(Html.fromHtml("<font color=#000000>解题思路：</font><font color=#999999>" + userAnswer.content + "</font>"));
                            } else {
                                answer_ly.setVisibility(View.GONE);
                                ls_mark.setVisibility(View.GONE);
                                ls_msg.setVisibility(View.GONE);
                            }
                        } else {
                            // A failure reply shows the server message as a toast, except when its
                            // return code is "5555", which is passed over silently.
                            if (!TextUtils.equals(cancelReply.getReturnCode(), "5555")) {
                                UniversalUtil.getInstance().showToast(cancelReply.getReturnMessage(), getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // A transport failure shows a generic toast, and the views keep their
                        // layout defaults.
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    }
                });
    }

    private void doGet() {
        // Looks up the evaluation for this question by sending the same intent extra under
        // userQuestionId, carried in a LoginRequest's userAccEvaluateQuery field.
        LoginRequest request = new LoginRequest(12, UniversalUtil.getInstance()
                .getLoginToken(getApplicationContext()));
        com.alibaba.fastjson.JSONObject jsonObject = new JSONObject();
        jsonObject.put("userQuestionId", getIntent().getStringExtra("questionId"));
        request.userAccEvaluateQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(HistoryDetailsActivity.this, request, GetEvaluateReply.class, "/mobile/userAccEvaluate/findByQId.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        GetEvaluateReply cancelReply = (GetEvaluateReply) reply;
                        if (cancelReply.checkSuccess()) {
                            // A successful reply without an evaluation leaves the rating bar and
                            // text at their layout defaults.
                            if (cancelReply.userAccEvaluate != null) {
                                ratingdivide.setRating(cancelReply.userAccEvaluate.scoreEvaluate);
                                tvevaluatecontent.setText(cancelReply.userAccEvaluate.content);
                            }
                        } else {
                            if (!TextUtils.equals(cancelReply.getReturnCode(), "5555")) {
                                UniversalUtil.getInstance().showToast(cancelReply.getReturnMessage(), getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void failureRequest() {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    }
                });
    }

    /**
     * Fresh options are built on each call and stored in the options field; an empty URI or a
     * failed load both show the default shuffling image, and loaded images are cached in memory
     * and on disk.
     */
    private DisplayImageOptions getImageloderOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return options;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Only the key-down of the back key is consumed, routed through the back arrow's click so
        // both exits share the same finish and animation; every other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);

        }
        return b;
    }
}
