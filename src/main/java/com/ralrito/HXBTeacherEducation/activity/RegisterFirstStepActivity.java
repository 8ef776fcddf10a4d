/*
 * First registration step. It collects a phone number, requests an SMS code, then has the server
 * check that code together with an invite code before moving on. The resend countdown lives on
 * BaseApplication rather than in this activity, so initCountDown re-attaches a running timer, its
 * phone number and its remaining time to this screen's button. canclee stops that timer whenever
 * sending fails. Tapping next validates the inputs locally; doRegister then posts them, and on
 * success forwards the three values to RegisterSecondStepActivity and finishes. isCanPoint keeps
 * the next button enabled only while both the phone and SMS code fields hold text.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AuthCodeReply;
import com.ralrito.HXBTeacherEducation.reply.RegisterFirstStepReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.CustomDialog;
import com.ralrito.HXBTeacherEducation.view.EditTextWithDel;

public class RegisterFirstStepActivity extends BaseActivity implements EditTextWithDel.AddSearchTextChangedListener {
    private ImageButton back;
    private Button next_btn;
    private EditTextWithDel phone_et;
    private EditTextWithDel authCode_et;
    private CheckBox agreeProtocol_cb;
    private TextView readProtocol_tv;
    private TextView tv_how;
    private EditTextWithDel et_code;
    /**
     * Local handle on the application-wide timer; it is reassigned from BaseApplication each time
     * it is used.
     */
    private BaseApplication.TimeCount mRegisterTimeCount;
    private Button sendAuthCode_btn;
    private LinearLayout ll_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_first_step);
        StatusBarUtil.setTranslucent(this, 1);
        findById();
        setListener();
        initView();
    }

    private void initView() {
        initCountDown();
    }

    private void setListener() {
        back.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        phone_et.setAddSearchTextChangedListener(this);
        authCode_et.addTextChangedListener(new MyTextWatcher());
        sendAuthCode_btn.setOnClickListener(this);
        readProtocol_tv.setOnClickListener(this);
        tv_how.setOnClickListener(this);
    }

    private void findById() {
        back = (ImageButton) findViewById(R.id.back);
        next_btn = (Button) findViewById(R.id.next);
        phone_et = (EditTextWithDel) findViewById(R.id.phone);
        et_code = (EditTextWithDel) findViewById(R.id.et_code);
        sendAuthCode_btn = (Button) findViewById(R.id.sendauthcode);
        authCode_et = (EditTextWithDel) findViewById(R.id.authcode);
        agreeProtocol_cb = (CheckBox) findViewById(R.id.agreeprotocol);
        readProtocol_tv = (TextView) findViewById(R.id.readprotocol);
        tv_how = (TextView) findViewById(R.id.tv_how);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
    }

    /**
     * 初始化倒计时
     */
    private void initCountDown() {

        // With no timer started yet nothing is restored. Otherwise the timer is pointed at this
        // screen's button, and the phone field is refilled with the cursor placed at the end.
        if (BaseApplication.instance.mRegisterTimeCount != null) {
            mRegisterTimeCount = BaseApplication.instance.mRegisterTimeCount;
            mRegisterTimeCount.setButton(sendAuthCode_btn);
            phone_et.setText(BaseApplication.instance.mRegisterTimeCount.getPhone());
            phone_et.setSelection(BaseApplication.instance.mRegisterTimeCount.getPhone().length());
            // A finished timer gets onFinish called again to put the button back in its idle
            // state. A running one gets an immediate onTick with the remaining milliseconds, so
            // the label is right before the next real tick.
            if (mRegisterTimeCount.isFinish()) {
                mRegisterTimeCount.onFinish();
            } else {
                mRegisterTimeCount.onTick(mRegisterTimeCount.getMillisUntilFinished());
            }
        }
    }
    /**
     * 取消倒计时
     */
    private void canclee() {

        // Does nothing when no timer was ever started. After cancel and onFinish, the button is
        // also set directly to clickable with its default label and colour.
        if (BaseApplication.instance.mRegisterTimeCount != null) {
            mRegisterTimeCount = BaseApplication.instance.mRegisterTimeCount;
            mRegisterTimeCount.setButton(sendAuthCode_btn);
            mRegisterTimeCount.cancel();
            mRegisterTimeCount.onFinish();
            sendAuthCode_btn.setClickable(true);
            sendAuthCode_btn.setText("获取验证码");
            sendAuthCode_btn.setTextColor(Color.parseColor("#0181fb"));

        }
    }

    @Override
    public void onChildClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.sendauthcode:
                String phone = phone_et.getText().toString().trim();
                // The phone is checked only for being present and exactly 11 characters long; its
                // characters are not checked.
                if (TextUtils.isEmpty(phone)) {
                    UniversalUtil.getInstance().showToast("请输入手机号", getApplicationContext());
                } else if (phone.length() != 11) {
                    UniversalUtil.getInstance().showToast("请输入正确的手机号", getApplicationContext());
                } else {
                    // The countdown starts before the SMS request is sent: 60 × 1000 ms with 1000
                    // ms ticks, so 60 ticks. The button locks straight away. A network failure or
                    // a server error unlocks it through canclee.
                    BaseApplication.instance.setRegisterCountDown(60 * 1000, 1000, sendAuthCode_btn, 1, phone);
                    sendAuthCode();
                }
                break;
            case R.id.tv_how:
                // WebActivity receives the page address and title as a serializable ShareVo under
                // the "share" key.
                Intent intent = new Intent(this, WebActivity.class);
                ShareVo shareVo = new ShareVo();
                shareVo.url = "http://app.edu-portal.example/wap/yaoqingma.html";
                shareVo.title = "如何获取邀请码";
                Bundle bundle = new Bundle();
                bundle.putSerializable("share", shareVo);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.next:
                // 下一步
                if (TextUtils.isEmpty(phone_et.getText().toString().trim())) {
                    UniversalUtil.getInstance().showToast("请输入手机号", getApplicationContext());
                } else if (phone_et.getText().toString().trim().length() != 11) {
                    UniversalUtil.getInstance().showToast("请输入正确的手机号", getApplicationContext());
                } else if (TextUtils.isEmpty(authCode_et.getText().toString().trim())) {
                    UniversalUtil.getInstance().showToast("请输入验证码", getApplicationContext());
                } else if (!agreeProtocol_cb.isChecked()) {
                    UniversalUtil.getInstance().showToast("请选择我已阅读并同意惠学帮用户协议", getApplicationContext());
                } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    UniversalUtil.getInstance().showToast("请输入邀请码", getApplicationContext());
                } else {
                    doRegister();
                }

                break;

            case R.id.readprotocol:
                Intent intent1 = new Intent(this, WebActivity.class);
                ShareVo shareVo1 = new ShareVo();
                shareVo1.url = "http://app.edu-portal.example/wap/reaty.html";
                shareVo1.title = "惠学帮用户协议";
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("share", shareVo1);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendAuthCode() {
        // Only the mobile number is sent, under smsCode, read from the field just after
        // onChildClick validated it.
        LoginRequest authCodeRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));

        // 用户手机号
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone_et.getText().toString().trim());

        authCodeRequest.smsCode = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, authCodeRequest, AuthCodeReply.class, "/mobile/smsCode/send.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply response) throws Exception {
                        AuthCodeReply authCodeReply = (AuthCodeReply) response;
                        // On success only a toast is shown; the countdown keeps running, so the
                        // user can't resend until it ends.
                        if (authCodeReply.checkSuccess()) {
                            Toast.makeText(RegisterFirstStepActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            // The countdown is cancelled so the user can retry at once. With no
                            // return code a dialog asks the user to resend; with a code the
                            // server's message is shown.
                            if (TextUtils.equals(authCodeReply.getReturnCode(), "")) {//无返回码时获取短信验证码失败
                                canclee();
                                sendAuthCodeFailureDialog();
                            } else {
                                //服务器有返回码时
                                canclee();
                                UniversalUtil.getInstance().showToast(authCodeReply.getReturnMessage(), getApplicationContext());
                            }
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // A network failure also cancels the countdown so the user can retry
                        // straight away.
                        canclee();
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, RegisterFirstStepActivity.this.getApplicationContext());
                    }
                });
    }

    /**
     * 发送验证码失败Dialog
     */
    private void sendAuthCodeFailureDialog() {
        // The dialog has a single button that only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("验证码发送失败").setMessage("请重新发送").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 1001 is passed back to this screen's caller and the screen
        // closes; other results are ignored.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    /**
     * 注册
     */
    private void doRegister() {
        // Sends the mobile, SMS code and invite code under smsCodeQuery to the check endpoint.
        LoginRequest request = new LoginRequest(
                12,
                UniversalUtil.getInstance().getLoginToken(getApplicationContext()));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone_et.getText().toString().trim());
        jsonObject.put("code", authCode_et.getText().toString().trim());
        jsonObject.put("inviteNum", et_code.getText().toString().trim());

        request.smsCodeQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, request, RegisterFirstStepReply.class, "/mobile/smsCode/check.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply response) throws Exception {
                        RegisterFirstStepReply registerFirstStepReply = (RegisterFirstStepReply) response;

                        // On success the same three values are read from the fields again and
                        // forwarded. finish removes this step from the back stack, so back from
                        // step two does not return here.
                        if (registerFirstStepReply.checkSuccess()) {
                            Intent intent = new Intent(RegisterFirstStepActivity.this, RegisterSecondStepActivity.class);
                            intent.putExtra("phone", phone_et.getText().toString().trim());
                            intent.putExtra("code", authCode_et.getText().toString().trim());
                            intent.putExtra("inviteNum", et_code.getText().toString().trim());
                            RegisterFirstStepActivity.this.startActivity(intent);
                            overridePendingTransition(R.anim.fixed, R.anim.slide_right_in);
                            RegisterFirstStepActivity.this.finish();
                        } else {
                            // A rejected check shows the server's message and leaves the countdown
                            // untouched.
                            UniversalUtil.getInstance().showToast(registerFirstStepReply.getReturnMessage(), getApplicationContext());
                        }
                    }

                    @Override
                    public void failureRequest() {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, RegisterFirstStepActivity.this.getApplicationContext());

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Returning true consumes the back key after routing it through onChildClick, which adds
        // the exit animation.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void afterTextChanged() {

    }

    /**
     * phone_et reports changes through EditTextWithDel's listener and authCode_et through
     * MyTextWatcher; both end in isCanPoint, so either field can enable or disable next.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isCanPoint();
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isCanPoint();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Only non-empty phone and SMS code are required here. Length, agreement and invite code are
     * enforced later in onChildClick. The background is swapped together with the enabled state.
     */
    private void isCanPoint() {
        if (phone_et.getText().toString().trim().length() > 0 && authCode_et.getText().toString().trim().length() > 0) {
            next_btn.setEnabled(true);
            next_btn.setBackgroundResource(R.drawable.login_bg);
        } else {
            next_btn.setEnabled(false);
            next_btn.setBackgroundResource(R.drawable.un_click_login);
        }
    }
}
