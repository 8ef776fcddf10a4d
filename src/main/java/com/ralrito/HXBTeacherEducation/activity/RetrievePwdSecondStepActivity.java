/*
 * Second step of password retrieval: the user enters a new password twice, and once both entries
 * pass local checks the trimmed password is posted to the pwdRetrieve endpoint. The request also
 * carries the account and SMS code taken from the launching Intent's "mobile" and "code" extras.
 * onChildClick handles the back and finish buttons, and the hardware back key is routed into it as
 * well. A successful reply closes the screen; a rejected reply shows the server's message.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.RegisterFirstStepReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

public class RetrievePwdSecondStepActivity extends BaseActivity {
    private ImageButton back;//返回
    private RelativeLayout pass_rl;//输入登陆密码的layout
    private EditText pass_tv;//输入新登陆密码
    private RelativeLayout makesuer_pass_rl;//再次输入登陆密码的layout
    private EditText makesuer_pass_tv;//再次输入新登陆密码
    private Button finish_btn;//完成按钮
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. retrieve_pwd_second_step);
        StatusBarUtil.setTranslucent(this, 1);
        // findById must run before setListener, because the listeners are attached to the views it
        // assigns and those fields are null until then.
        findById();
        setListener();
        initView();
    }

    private void setListener() {
        back.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
    }

    private void initView() {

    }

    private void findById() {
        back=(ImageButton)findViewById(R.id.back);
        pass_rl=(RelativeLayout)findViewById(R.id. passlayout);
        pass_tv=(EditText)findViewById(R.id. pass);
        makesuer_pass_rl=(RelativeLayout)findViewById(R.id. makesuerpasslayout);
        makesuer_pass_tv=(EditText)findViewById(R.id. makesurepass);
        finish_btn=(Button)findViewById(R.id. finish);
        }
    @Override
    public void onChildClick(View v){
        switch (v.getId()){
            case R.id.back:
                this.finish();
                // Called right after finish so the closing uses the slide-left exit animation
                // instead of the default transition.
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id. finish:
                // Checks run in order (empty new password, empty confirmation, mismatch) and only
                // the first failing one shows a toast. Both values are trimmed before comparing,
                // so "abc " and "abc" count as equal.
                if (TextUtils.isEmpty(pass_tv.getText().toString().trim())){
                    UniversalUtil.getInstance().showToast("请输入新密码",getApplicationContext());
                }else
                    if (TextUtils.isEmpty(makesuer_pass_tv.getText().toString().trim())){
                        UniversalUtil.getInstance().showToast("请输入确认新密码",getApplicationContext());

                    }else
                        if (!TextUtils.equals(pass_tv.getText().toString().trim() , makesuer_pass_tv.getText().toString().trim())){
                            UniversalUtil.getInstance().showToast("两次输入密码不一致",getApplicationContext());
                        }else {
                            doFinish();
                        }
                break;
            default:
                break;

        }
    }

    private void doFinish() {
        // The token from UniversalUtil goes into the request, and the constant 12 is passed
        // through as given.
        LoginRequest registerFirstStepRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        // getStringExtra returns null when the extra is absent, and that value is put into the
        // JSON unchanged; the same holds for "code" below.
        jsonObject.put("account", getIntent().getStringExtra("mobile"));
        // The trimmed text is sent, so the password saved on the server has no leading or trailing
        // spaces.
        jsonObject.put("pwd",""+pass_tv.getText().toString().trim());
        jsonObject.put("smsCode",getIntent().getStringExtra("code"));
        registerFirstStepRequest.userAcc = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        // The reply is parsed as RegisterFirstStepReply, which is why successRequest can cast it
        // back to that type.
        httpRequest.sendRequest(this, registerFirstStepRequest,
                (Class<? extends AbstractReply>) RegisterFirstStepReply.class, "/mobile/userAcc/pwdRetrieve.do", new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        RegisterFirstStepReply registerFirstStepReply = (RegisterFirstStepReply) reply;

                        // A reply can arrive yet still report failure, so checkSuccess decides
                        // between closing the screen and showing the server's return message.
                        if (registerFirstStepReply.checkSuccess()){
                            Toast.makeText(RetrievePwdSecondStepActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            Intent intent =new Intent(RetrievePwdSecondStepActivity.this,LoginActivity.class);
                            intent.putExtra("login",getIntent().getStringExtra("mobile"));
                            // Closing this activity returns to the screen below it, using the same
                            // animation as the back button.
                            finish();
                            overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                        }else {
                            UniversalUtil.getInstance().showToast( registerFirstStepReply.getReturnMessage(),getApplicationContext());
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // Runs when the request itself fails, for example with no network, and
                        // shows a generic string resource instead of a server message.
                        UniversalUtil.getInstance().showToast(R.string.failurerequest,getApplicationContext());

                    }
                });
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // The back key follows the back button's path so it gets the same exit animation.
        // Returning true consumes the event, so the default back handling does not run a second
        // time.
        if (event.getAction()== KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
            onChildClick(back);
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
