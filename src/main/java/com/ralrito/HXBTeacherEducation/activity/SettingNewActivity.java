/*
 * Builds the logged-in settings screen: onCreate inflates the layout, tints the status bar, shows
 * the local version and makes the activity the click listener of the back button and the about and
 * update rows. onChildClick switches on the clicked view's id to leave, open AboutActivity or
 * start the update check. onKeyDown sends the hardware back key through the same back branch, so
 * both ways out animate alike.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.util.update.UpdateChecker;


/**
 * Settings, reached from the personal centre when logged in: about and the update check.
 */
public class SettingNewActivity extends BaseActivity {
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);
        // An alpha of 1 barely darkens the colour: StatusBarUtil scales each channel by 1 - 1/255,
        // so a channel of 200 becomes 199.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_update).setOnClickListener(this);
        ((TextView) findViewById(R.id.setting_version)).setText(UniversalUtil.getInstance().getLocalVersion(this));
    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Follows finish(): the screen below stays fixed while this one slides off to the
                // left.
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.setting_update:
                UpdateChecker.checkForDialog(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onChildClick(back);
            // Returning true marks the key as handled, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
