/*
 * Shows the new-folder screen by setting the activity_newfolder layout and colouring the status
 * bar; clicks that reach onChildClick are ignored, so the screen does nothing on a tap.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;

/**
 * 新建文件夹activity类
 */
public class NewfolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfolder);
        //设置状态栏的颜色
        StatusBarUtil.setColor(NewfolderActivity.this,getResources().getColor(R.color.tab_top_bg),1);
    }

    @Override
    public void onChildClick(View view) {

    }
}
