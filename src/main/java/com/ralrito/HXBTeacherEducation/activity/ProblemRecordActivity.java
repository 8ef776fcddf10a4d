/*
 * Shows a list of past questions and links to the screen for asking a new one. initView fills the
 * list with three records built in code with fixed text; the first has type "0" and the others
 * type "1". Every activity result is first forwarded to the Umeng SSO handler, and an OK result
 * for request 1001 then opens a centered share dialog.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.sso.UMSsoHandler;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.ProblemRecordAdapter;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.view.ShareDialog;
import com.ralrito.HXBTeacherEducation.vo.ProblemRecordVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 过往提问
 */
public class ProblemRecordActivity extends BaseActivity {
    private ImageButton back;

    private ListView mListView;
    private ProblemRecordAdapter problemRecordAdapter;
    private List<ProblemRecordVo> problemRecordVos;
    private TextView question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_record);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);

        // findById must run first, because setListener and initView both use the views it looks
        // up.
        findById();
        setListener();
        initView();
    }

    private void initView() {
        shareConfig();
        problemRecordVos = new ArrayList<ProblemRecordVo>();
        for (int i = 0; i < 3; i++) {
            ProblemRecordVo problemRecordVo = new ProblemRecordVo();
            problemRecordVo.title = "小学三年级数学 ";
            problemRecordVo.date = "30分钟前 ";
            problemRecordVo.question = "请老师帮忙解答一下,要有解题思路,谢谢了!";
            // Only the first record gets type "0"; records 1 and 2 get "1".
            if (i == 0) {
                problemRecordVo.type = "0";
            } else {
                problemRecordVo.type = "1";
            }
            problemRecordVos.add(problemRecordVo);
        }
        // The adapter wraps this list, so later changes to problemRecordVos need a notify on
        // problemRecordAdapter.
        problemRecordAdapter = new ProblemRecordAdapter(ProblemRecordActivity.this, problemRecordVos);
        mListView.setAdapter(problemRecordAdapter);
    }

    private void setListener() {
        back.setOnClickListener(this);
        question.setOnClickListener(this);
    }

    private void findById() {
        mListView = (ListView) findViewById(R.id.content_view);
        back = (ImageButton) findViewById(R.id.back);
        question = (TextView) findViewById(R.id.question);

    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.question:
                startActivity(new Intent(this, QuestionActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
        }
    }

    /**
     * The back key does the same as the on-screen back button and is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onChildClick(back);
                    return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Both conditions must hold; a cancelled result for 1001 opens nothing. The dialog gets a
        // freshly constructed ShareVo.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            ShareVo shareVo = new ShareVo();
            ShareDialog shareDialog = new ShareDialog(ProblemRecordActivity.this, Gravity.CENTER, shareVo);
            shareDialog.show();
        }
    }
}
