/*
 * Collects an evaluation of a competition answer and posts it to the server: a written comment, a
 * star rating and a level. The level comes from a radio group that stores the checked button's tag
 * in level, while a separate model-answer button overrides it with "4". Each side unchecks the
 * other so only one choice shows. A request is sent only when the comment is not blank, and a
 * reply that passes checkSuccess finishes the activity with RESULT_OK for the caller.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AccEvaluateReply;
import com.ralrito.HXBTeacherEducation.request.EvaluateRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

public class ToEvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{
    private Button submitevaluation;
    private RadioButton excellent_check,bad_check,good_check,modle_answer_check;//优  差  良  模范回答
    private EditText saysome;
    private RatingBar ratingdivide;
    private ImageButton back;//返回按钮
   /**
    * Level sent when the model-answer button is not checked; it stays "0" until a button in
    * radioGroup reports itself checked.
    */
   private String level="0";
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tovaluate);
        //沉浸状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg),1);
        // findById has to run before setListener, which dereferences every view it assigns.
        findById();
        setListener();
        initView();
    }

    private void initView() {

    }

    private void setListener() {
        back.setOnClickListener(this);
        submitevaluation.setOnClickListener(this);
        modle_answer_check.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton=(RadioButton)findViewById(checkedId);
                // Picking any level in the group clears the model-answer choice, so the two kinds
                // of choice never show together.
                modle_answer_check.setChecked(false);
                // The isChecked guard leaves level unchanged when the callback reports a button
                // that is not checked; otherwise the tag becomes a string, so a tag of 2 gives
                // "2".
                if (radioButton.isChecked()){
                    level=radioButton.getTag()+"";
                }

            }
        });
    }

    private void findById() {
        submitevaluation=(Button)findViewById(R.id.submitevaluation);//提交评价
        excellent_check=(RadioButton) findViewById(R.id.excellent_check);//优
        bad_check=(RadioButton)findViewById(R.id.bad_check);//差
        modle_answer_check=(RadioButton)findViewById(R.id.modle_answer_check);//模范回答
        good_check=(RadioButton)findViewById(R.id.good_check);//良
        saysome=(EditText)findViewById(R.id.saysome);//评语
        ratingdivide=(RatingBar)findViewById(R.id.rating_divide);
        back=(ImageButton)findViewById(R.id.back);
        radioGroup=(RadioGroup)findViewById(R.id.rg_check);
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()){
            case R.id.submitevaluation:
                // Because of trim(), a comment of only spaces counts as empty and is rejected with
                // a toast, so no request is sent.
                if(saysome.getText().toString().trim().isEmpty()){
                    Toast.makeText(ToEvaluateActivity.this,"请输入评价内容",Toast.LENGTH_SHORT).show();
                }else{
                    doSubmitEvaluation();
                }
                break;
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.modle_answer_check:
                // Clicking the model answer unchecks the three level buttons by hand; level keeps
                // its old value but is ignored at submit because the model check wins there.
                excellent_check.setChecked(false);
                bad_check.setChecked(false);
                good_check.setChecked(false);
                modle_answer_check.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 提交评价
     */
    private void doSubmitEvaluation(){
        EvaluateRequest talkQueryRequest = new EvaluateRequest(
                12,
                UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("evaluateContent", saysome.getText().toString().trim());
        // The rating is truncated to an int and sent as a string, so 3.5 stars becomes "3".
        jsonObject.put("evaluateScore", (int)ratingdivide.getRating()+"");
        // A checked model answer overrides the radio-group level with "4".
        if(modle_answer_check.isChecked()){
            jsonObject.put("evaluateLevel","4");
        }else{
            jsonObject.put("evaluateLevel",level);
        }
        // Links the evaluation to the answer whose id the launching intent passed under "id".
        jsonObject.put("userCompetitionAnswerId",getIntent().getStringExtra("id"));
        talkQueryRequest.userCompetitionEvaluate = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getApplicationContext(), talkQueryRequest, AccEvaluateReply.class,
                "/mobile/userCompetitionEvaluate/add.do", new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        AccEvaluateReply loginReply = (AccEvaluateReply) reply;
                        // A reply that fails checkSuccess does nothing: there is no toast and the
                        // screen stays open.
                        if (loginReply.checkSuccess()) {
                            UniversalUtil.getInstance().showToast("评价成功",getApplicationContext());
                            // RESULT_OK tells an activity that started this one for a result that
                            // the evaluation was saved.
                            ToEvaluateActivity.this.setResult(RESULT_OK);
                            ToEvaluateActivity.this.finish();
                            overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                        }
                    }
                    @Override
                    public void failureRequest() {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest,getApplicationContext());
                    }
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the back button's handler so it gets the same
        // slide-out animation; returning true stops the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Writes the reported rating back onto the bar that reported it.
        ratingBar.setRating(rating);
    }
}
