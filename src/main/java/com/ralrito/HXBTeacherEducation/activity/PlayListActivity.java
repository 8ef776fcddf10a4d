/*
 * Shows a pull-to-refresh list whose TeacherListsAdapter is built with a null first argument and
 * 4. The only input handled is the back button, and the back key follows that button's click path.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.TeacherListsAdapter;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;

/**
 * 所有资源界面
 */
public class PlayListActivity extends BaseActivity {

    private PullToRefreshLayout refreshview;
    private ImageView totopview;
    private PullableListView listview;
    private ImageButton back;
    private TeacherListsAdapter adapter;
    private TextView tvtitle;
    private RelativeLayout titlelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);

        back = (ImageButton) findViewById(R.id.back);

        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        totopview = (ImageView) findViewById(R.id.to_top_view);

        listview = (PullableListView) findViewById(R.id.listview);
        // The adapter gets null and 4 as its second and third arguments. No other code in this
        // class gives it data.
        adapter = new TeacherListsAdapter(this,null,4);

        listview.setAdapter(adapter);

        back.setOnClickListener(this);
    }
    /**
     * 点击事件监听
     */
    @Override
    public void onChildClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The back key calls the same onClick listener the back button is registered
                    // with, so it leads to the same finish and slide-out.
                    onClick(back);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
