/*
 * Lets the user set a new password. Both fields must be non-empty after trimming and must be equal
 * before an update request is sent. The request goes through HttpRequest to the account update
 * endpoint with the stored login token. The callback toasts and closes the screen on success, and
 * otherwise shows the server message or a failure string. The hardware back key takes the same
 * close path as the back button, so both use the same exit animation.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.GradeVo;

import java.util.List;

public class ChangePassWordActivity extends BaseActivity {

    private ImageButton back;
    private RelativeLayout grade_rl;
    private TextView grade_tv;
    private RelativeLayout pass_rl;
    private TextView pass_tv;
    private RelativeLayout makesuer_pass_rl;
    private TextView makesuer_pass_tv;
    private Button finish_btn;
    private List<GradeVo> grades;
    private String grade;
    private String phone;
    private SharedPreferences userSp;
    private EditText pass;
    private EditText makesurepass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        StatusBarUtil.setTranslucent(this, 1);
        findById();
        setListener();
    }
    private void setListener() {
        back.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
    }

    private void findById() {
        back = (ImageButton) findViewById(R.id.back);
        grade_rl = (RelativeLayout) findViewById(R.id.gradelayout);
        grade_tv = (TextView) findViewById(R.id.grade);
        pass_rl = (RelativeLayout) findViewById(R.id.passlayout);
        pass_tv = (TextView) findViewById(R.id.pass);
        makesuer_pass_rl = (RelativeLayout) findViewById(R.id.makesuerpasslayout);
        makesuer_pass_tv = (TextView) findViewById(R.id.makesurepass);
        finish_btn = (Button) findViewById(R.id.finish);
          // pass_tv and pass are both bound to R.id.pass, and makesuer_pass_tv and makesurepass
          // are both bound to R.id.makesurepass. The TextView fields read during validation and
          // the EditText field read in getAdRequest therefore see the same text.
          pass = (EditText) findViewById(R.id.pass);
        makesurepass = (EditText) findViewById(R.id.makesurepass);
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.finish:
                    // The checks run in order and stop at the first failure: empty password, then
                    // empty confirmation, then mismatch. For example, " abc " and "abc" count as
                    // equal because both are trimmed first.
                    if (TextUtils.isEmpty(pass_tv.getText().toString().trim())){
                       UniversalUtil.getInstance().showToast("请输入密码",getApplicationContext());
                    }else if (TextUtils.isEmpty(makesuer_pass_tv.getText().toString().trim())){
                        UniversalUtil.getInstance().showToast("请输入确认密码",getApplicationContext());
                    }else if (!TextUtils.equals(pass_tv.getText().toString().trim(),makesuer_pass_tv.getText().toString().trim())){
                        UniversalUtil.getInstance().showToast("两次输入密码不一致",getApplicationContext());
                    }else {
                        getAdRequest();
                    }
                break;
            default:
                break;
        }
    }

    private void getAdRequest() {
        // The request carries the stored login token, and the JSON body is attached as userAcc
        // before sending.
        LoginRequest loginRequest = new LoginRequest(12,UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();

        // getAdRequest is called only from the finish branch, which already rejects an empty
        // trimmed password. This check therefore passes there, and pwd is sent trimmed.
        if (!pass.getText().toString().trim().isEmpty()) {
            jsonObject.put("pwd", pass.getText().toString().trim());
        }

        loginRequest.userAcc = jsonObject;

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, GetAdReply.class, "/mobile/userAcc/upd.do",
                new HttpAsyncTask.TaskCallBack() {

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        GetAdReply loginReply = (GetAdReply) reply;
                        // On success the screen closes with the same exit animation as the back
                        // button.
                        if (loginReply.checkSuccess()) {
                            Toast.makeText(ChangePassWordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();

                                    finish();
                                    overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                        } else{
                            // A failed reply shows its server message, unless the return code is
                            // "5555", in which case nothing is shown here.
                            if(!TextUtils.equals(loginReply.getReturnCode(), "5555")){
                                UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                            }
                        }

                    }

                    @Override
                    public void failureRequest() {
                        // Shows the fixed failurerequest string resource; this callback receives
                        // no reply object.
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    }

                    @Override
                    public void beforeTask() {

                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed: it runs the back button's finish and exit
        // animation, then returns true. Every other key or action goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
