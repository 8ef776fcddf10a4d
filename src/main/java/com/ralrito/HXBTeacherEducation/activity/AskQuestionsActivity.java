/*
 * Shows a fixed five-entry walkthrough of asking a question and records in the "experience"
 * preferences that it has been seen. initView builds the entries with type codes 1 and 2 and hands
 * them to AskQuestionsAdapter, which is the only reader of those codes here. Both the back button
 * and the ask-now button write isFirstExperience=false before finishing. Only ask-now returns
 * RESULT_OK with the launching intent, which lets the caller tell the two exits apart.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.AskQuestionsAdapter;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.vo.AskQuestionsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @用途：体验提问
 */
public class AskQuestionsActivity extends BaseActivity {
    private ImageButton back;
    private ListView questionListView;
    private Button experience_btn;
    private List<AskQuestionsVo> askQuestionsVos;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.askquestions);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        findById();
        setListener();
        initView();
    }

    private void initView() {
        // Opened before any click can arrive, since both click branches write to sp.
        sp = getSharedPreferences("experience", MODE_PRIVATE);
        askQuestionsVos = new ArrayList<>();
        AskQuestionsVo askQuestionsVo1 = new AskQuestionsVo(1, "童鞋，欢迎使用王老师");
        AskQuestionsVo askQuestionsVo2 = new AskQuestionsVo(1, "请参看答疑过程");
        AskQuestionsVo askQuestionsVo3 = new AskQuestionsVo(1, "问题描述");
        AskQuestionsVo askQuestionsVo4 = new AskQuestionsVo(2, "解题思路");
        AskQuestionsVo askQuestionsVo5 = new AskQuestionsVo(1, "童鞋，你可以提问啦！");
        askQuestionsVos.add(askQuestionsVo1);
        askQuestionsVos.add(askQuestionsVo2);
        askQuestionsVos.add(askQuestionsVo3);
        askQuestionsVos.add(askQuestionsVo4);
        askQuestionsVos.add(askQuestionsVo5);
        // The adapter receives the list itself; the list is not changed after this.
        AskQuestionsAdapter askQuestionsAdapter = new AskQuestionsAdapter(this, askQuestionsVos);
        questionListView.setAdapter(askQuestionsAdapter);
    }

    private void setListener() {
        back.setOnClickListener(this);
        experience_btn.setOnClickListener(this);
    }

    private void findById() {
        back = (ImageButton) findViewById(R.id.back);
        questionListView = (ListView) findViewById(R.id.questionlist);
        experience_btn = (Button) findViewById(R.id.experience);
    }

    @Override
    public void onChildClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回按钮
                // Leaving by back still marks the walkthrough as seen, but sets no result, so the
                // caller receives RESULT_CANCELED.
                sp.edit().putBoolean("isFirstExperience", false).apply();
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.experience://立即提问
                sp.edit().putBoolean("isFirstExperience", false).apply();
                // Returning the original intent with RESULT_OK is what signals the caller to go on
                // to asking.
                setResult(RESULT_OK, getIntent());
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击back键事件
        // The back key shares the back-button branch, so it also writes the seen flag.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
