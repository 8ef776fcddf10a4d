/*
 * Collects a rating and an optional remark for one answered question and posts them to the server.
 * The constructor keeps the question id and wires the close icon, the submit button and the rating
 * bar to this class. Rating changes update the score field, which starts at 5 and is read only
 * when submit builds the request. A successful reply closes the dialog, while failures leave it
 * open and may show a toast.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AccEvaluateReply;
import com.ralrito.HXBTeacherEducation.request.AccEvaluateRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

public class AssessDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private ImageView close_view;
    private TextView submit_assess;
    private EditText saysome;
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("分享");
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private DisplayMetrics dm;
    private RatingBar rating_divide;
    /**
     * Sent as scoreEvaluate. It starts at 5, so a submit without touching the stars sends "5", and
     * onRatingChanged keeps it at 1 or above.
     */
    private int score = 5;

    private String userQuestionId = "";

    public AssessDialog(Activity context, int gravity, String r_userQuestionId) {
        super(context, R.style.dialog);
        this.context = context;
        userQuestionId = r_userQuestionId;
        View view = LayoutInflater.from(context).inflate(
                R.layout.assess_view, null);

        submit_assess = (TextView) view.findViewById(R.id.submit_assess);
        saysome = (EditText) view.findViewById(R.id.saysome);
        close_view = (ImageView) view.findViewById(R.id.close_view);
        rating_divide = (RatingBar) view.findViewById(R.id.rating_divide);
        submit_assess.setOnClickListener(this);
        close_view.setOnClickListener(this);
        rating_divide.setOnRatingBarChangeListener(this);
        setContentView(view);

        layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = gravity;
        dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        layoutParams.alpha = 1f;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
                cancel();
                break;
            case R.id.submit_assess:
                doToEvaluate();
                break;
        }
    }

    /**
     * 提交评价
     */
    private void doToEvaluate() {
        // The request carries the login token from UniversalUtil. The evaluation itself travels as
        // a JSON object in userAccEvaluate.
        AccEvaluateRequest talkRequest = new AccEvaluateRequest(12, UniversalUtil.getInstance().getLoginToken(context));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userQuestionId", userQuestionId);
        jsonObject.put("scoreEvaluate", score + "");
        // The remark is trimmed, so a text of only spaces is sent as empty content.
        jsonObject.put("content", saysome.getText().toString().trim());
        talkRequest.userAccEvaluate = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(context, talkRequest, AccEvaluateReply.class, "/mobile/userAccEvaluate/add.do", new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply result) throws Exception {
                AccEvaluateReply talkReply = (AccEvaluateReply) result;
                // On success cancel() closes the dialog. Any other return code except "5555" shows
                // the server's message, while "5555" shows nothing and keeps the dialog open.
                if (talkReply.checkSuccess()) {
                    AssessDialog.this.cancel();
                } else if (!TextUtils.equals(talkReply.getReturnCode(), "5555")) {
                    UniversalUtil.getInstance().showToast(talkReply.getReturnMessage(), context);
                }
            }

            @Override
            public void failureRequest() {
                // Reached when the request itself fails rather than returning an error code. The
                // dialog stays open so the user can submit again.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, context);
            }
        });
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of zero is pushed back to one, both on the bar and in the score, so the lowest
        // value ever sent is 1.
        if (rating == 0) {
            ratingBar.setRating(1);
            rating = 1;
        }
        // The cast truncates, so if the bar allows half steps a rating of 3.5 stores 3.
        score = (int) (rating);
    }
}
