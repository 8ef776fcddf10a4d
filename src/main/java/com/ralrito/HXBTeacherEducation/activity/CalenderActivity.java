/*
 * Shows a date picker over a fixed two-month span and reports each pick as a short toast. onCreate
 * fills a DayPickerView.DataModel with the start year and month, the month count and the least and
 * most days a selection may cover. It then passes the model to setParameter with a
 * DatePickerController whose callbacks only toast the picked day, the size of a picked range, or a
 * fixed failure text. Unlike the screens built on BaseActivity, it extends AppCompatActivity and
 * handles clicks itself through View.OnClickListener.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.view.calender.DatePickerController;
import com.ralrito.HXBTeacherEducation.view.calender.DayPickerView;
import com.ralrito.HXBTeacherEducation.view.calender.SimpleMonthAdapter;

import java.util.List;

/**
 * @用途：日历时间选择
 */
public class CalenderActivity extends AppCompatActivity implements View.OnClickListener {
    DayPickerView dayPickerView;
    Context context;
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Kept so the anonymous callbacks can build toasts with this activity.
        context = this;
        dayPickerView = (DayPickerView) findViewById(R.id.dpv_calendar);

        // The model is filled completely before setParameter, which receives it together with the
        // callbacks.
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = 2016; //这里是日历展示开始的时间
        dataModel.monthStart = 6;  //这里是日历展示开始的时间
        dataModel.monthCount = 2;  //这里是日历展示多少个月
        dataModel.defTag = "";  //这里是默认时间的tag
        dataModel.leastDaysNum = 2; //这里是可以选择的最少天数
        dataModel.mostDaysNum = 100; //这里是可以选择的最多天数


        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) { //单项选择的回调
                Toast.makeText(context, "onDayOfMonthSelected" + day.day, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) { //多项选择的回调
                // Only the number of days in the range is shown, not the dates themselves.
                Toast.makeText(context, "onDateRangeSelected" + selectedDays.size(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void alertSelectedFail(FailEven even) { //告警
                Toast.makeText(context, "alertSelectedFail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击back键事件
        // The back key finishes directly with the same animation as the back button, without going
        // through onClick.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
