/*
 * Lets the user sign in with a phone number and password, and links to registration and password
 * recovery. Opening the screen wipes the "User" preferences, and the account field is prefilled
 * from an extra or from the last saved phone. The login button is enabled only while both fields
 * hold non-blank text, and a tap is checked again locally before the request is sent. A successful
 * reply rewrites the "User" preferences, remembers the phone, starts push work, posts "refresh"
 * over EventBus and closes the screen with RESULT_OK.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.LoginReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.util.Utils;
import com.ralrito.HXBTeacherEducation.view.EditTextWithDel;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements EditTextWithDel.AddSearchTextChangedListener {
    private ImageButton back;
    private EditTextWithDel account_et, pass_et;
    private Button register_btn, retrievePwd_btn, login_btn;
    /**
     * Holds the "User" preferences, which are cleared in initView and filled with the account
     * type, serialized user, login flag and token after a successful login.
     */
    private SharedPreferences userSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        StatusBarUtil.setTranslucent(this, 1);
        findById();
        setListener();
        initView();
    }

    private void initView() {
        userSp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
        // Runs each time the screen is created, so earlier login state is gone even if the user
        // backs out without signing in; commit writes it synchronously.
        userSp.edit().clear().commit();
    }


    private void setListener() {
        back.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        retrievePwd_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        account_et.setAddSearchTextChangedListener(this);
        pass_et.setAddSearchTextChangedListener(this);
    }

    private void findById() {
        // Read here only to prefill the account field; the same file is written after a successful
        // login.
        SharedPreferences phone = LoginActivity.this.getSharedPreferences("phone", Context.MODE_PRIVATE);
        back = (ImageButton) findViewById(R.id.back);
        account_et = (EditTextWithDel) findViewById(R.id.account);
        pass_et = (EditTextWithDel) findViewById(R.id.pass);
        login_btn = (Button) findViewById(R.id.login);
        register_btn = (Button) findViewById(R.id.register);
        retrievePwd_btn = (Button) findViewById(R.id.retrievepwd);
        // The saved phone below is applied only when no extra is passed, and leaves the
        // field empty when no phone has been saved.
        if (getIntent().hasExtra("login")) {
            account_et.setText(getIntent().getStringExtra("login"));
        } else {
            account_et.setText(phone.getString("phone", ""));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: 1002 comes from registration and closes this screen
        // as a success too, while 1003 comes from password recovery and returns a phone.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 1003) {
                String phone = data.getStringExtra("phone");
                // The returned phone replaces the account text and focus moves to the password
                // field, ready for the next entry.
                account_et.setText(phone);
                pass_et.requestFocus();
            }
        }
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                this.overridePendingTransition(R.anim.portrait_fixed, R.anim.slide_top_exit);
                break;
            case R.id.login:
                // Checks run in order and stop at the first failure: blank account, blank
                // password, then password format via isPassword; only after all three pass is the
                // request sent.
                if (TextUtils.isEmpty(account_et.getText().toString().trim())) {
                    UniversalUtil.getInstance().showToast("请输入您的手机号", getApplicationContext());
                } else {
                    if (TextUtils.isEmpty(pass_et.getText().toString().trim())) {
                        UniversalUtil.getInstance().showToast("请输入您密码", getApplicationContext());
                    } else {
                        if (!UniversalUtil.getInstance().isPassword(pass_et.getText().toString().trim())) {
                            UniversalUtil.getInstance().showToast("密码格式错误", getApplicationContext());
                        } else {
                            doLogin();
                        }
                    }
                }
                break;
            case R.id.register:
                Intent intent_m = new Intent(LoginActivity.this, RegisterFirstStepActivity.class);
                // Registration is started for result under 1002, and this screen finishes straight
                // away.
                startActivityForResult(intent_m, 1002);
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                finish();
                break;
            case R.id.retrievepwd:
                Intent retrievepwd = new Intent(LoginActivity.this, RetrievePwdFirstStepActivity.class);
                // Recovery keeps this screen open so onActivityResult can receive the phone under
                // 1003.
                startActivityForResult(retrievepwd, 1003);
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }

    private void doLogin() {
        // Trimmed account and password go in a JSON object under userAccQuery to the login
        // endpoint, along with the currently stored login token.
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        com.alibaba.fastjson.JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", account_et.getText().toString().trim());
        jsonObject.put("pwd", pass_et.getText().toString().trim());
        loginRequest.userAccQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(LoginActivity.this, loginRequest, LoginReply.class, "/mobile/userAcc/login.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void successRequest(AbstractReply reply) throws Exception {
                        LoginReply loginReply = (LoginReply) reply;
                        if (loginReply.checkSuccess()) {
                            // The token, the account type and the user bean serialized by
                            // bean2String all go into "User" with islogin set to true; apply
                            // writes them asynchronously.
                            String token = loginReply.getLoginToken();
                            String accountType = loginReply.bean.accountType;
                            String user = UniversalUtil.getInstance().bean2String(loginReply.bean);
                            userSp.edit().putString("accountType", accountType).putString("user", user)
                                    .putBoolean("islogin", true).putString("token", token).apply();
                            SharedPreferences sharedPreferences = getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
                            SharedPreferences phone = LoginActivity.this.getSharedPreferences("phone", Context.MODE_PRIVATE);
                            // The saved phone is the raw field text, and it is what findById
                            // prefills on the next visit.
                            phone.edit().putString("phone", account_et.getText().toString()).commit();
                            // Push work starts with the "api_key" meta value read through
                            // Utils.getMetaValue.
                            PushManager.startWork(getApplicationContext(), 0,
                                    Utils.getMetaValue(LoginActivity.this, "api_key"));

                            // Logs the channelId held in the "DeviceToken" preferences, or an
                            // empty string when none is stored.
                            Log.e("--^_^-->successRequest", sharedPreferences.getString("channelId", ""));

                            // RESULT_OK tells the caller the login succeeded, and the "refresh"
                            // string is posted to EventBus subscribers before the screen closes.
                            setResult(RESULT_OK);
                            EventBus.getDefault().post("refresh");
                            finish();
                            LoginActivity.this.overridePendingTransition(R.anim.portrait_fixed, R.anim.slide_top_exit);

                        } else {
                            // Every failure reply, whatever its code, shows the server message as
                            // a toast.
                            UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                        }
                    }

                    @Override
                    public void failureRequest() {
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Only the key-down of the back key is consumed, reusing the back arrow's click so it
        // closes with the same animation; other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);

        }
        return b;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this listener, so it runs on a change to either one; whitespace-only
        // input counts as empty, matching the trim in the login checks.
        if (account_et.getText().toString().trim().length() > 0 && pass_et.getText().toString().trim().length() > 0) {
            login_btn.setEnabled(true);
            login_btn.setBackgroundResource(R.drawable.login_bg);
        } else {
            login_btn.setEnabled(false);
            login_btn.setBackgroundResource(R.drawable.un_click_login);
        }
    }

    @Override
    public void afterTextChanged() {
    }
}
