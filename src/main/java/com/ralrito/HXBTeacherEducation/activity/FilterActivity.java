/*
 * Collects filter choices and saves them in the "checkable" SPUtils store when commit is pressed,
 * then closes. The choices are four toggles, a start and end date, and the checked grid cells.
 * Opening the screen clears that store first, so each visit starts from empty selections. Toggle
 * taps record "1" or "0" in fields, and date taps open a picker whose callback validates and fills
 * the date labels. Commit copies the labels, the toggle fields and the checked grid positions into
 * the store.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.GlAdapter;
import com.ralrito.HXBTeacherEducation.util.SPUtils;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.CheckAbleLinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout activityfilter;
    private CheckAbleLinearLayout cltimer;
    private CheckAbleLinearLayout cltimel;
    private TextView endtime;
    private TextView startime;
    private CheckAbleLinearLayout clrssr;
    private CheckAbleLinearLayout clrssl;
    private GridView filtergl;
    private GlAdapter glAdapter;
    private Button btn_commit;
    private RadioGroup rgrss;
    private RadioGroup rgtime;
    private SPUtils sputils;
    private String timer;
    private String timel;
    private String rssl;
    private String rssr;
    private int hardNumber;
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        finfById();
        setListener();
    }

    public void finfById() {
        activityfilter = (LinearLayout) findViewById(R.id.activity_filter);
        cltimer = (CheckAbleLinearLayout) findViewById(R.id.cl_time_r);
        cltimel = (CheckAbleLinearLayout) findViewById(R.id.cl_time_l);
        endtime = (TextView) findViewById(R.id.end_time);
        startime = (TextView) findViewById(R.id.start_ime);
        clrssr = (CheckAbleLinearLayout) findViewById(R.id.cl_rss_r);
        clrssl = (CheckAbleLinearLayout) findViewById(R.id.cl_rss_l);
        filtergl = (GridView) findViewById(R.id.filter_gl);
        glAdapter = new GlAdapter(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
//      设置适配器
        filtergl.setAdapter(glAdapter);
//        sputils用来存储GridView各存储位置CheckAbleLinearLayout的选中状态；
        sputils = new SPUtils(this, "checkable");
        // Clearing on every creation also drops the grid check flags kept in this store, so
        // earlier selections do not carry over.
        sputils.clear();
    }

    public void setListener() {

        btn_commit.setOnClickListener(this);
        endtime.setOnClickListener(this);
        startime.setOnClickListener(this);
        clrssr.setOnClickListener(this);
        clrssl.setOnClickListener(this);
        cltimer.setOnClickListener(this);
        cltimel.setOnClickListener(this);

    }


//    创建时间选择器
    public Dialog createDialog(Context context, final TextView edit, String sign, final String location) {
        /* 取得当前日期. */
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date; location "head" marks the start date and anything else
        // the end date.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                int mYear = year;
                int mMonth = monthOfYear;
                int mDay = dayOfMonth;
                // The picker's month is zero-based, hence the +1, and nothing is zero-padded, so
                // day five of month three gives "y-3-5".
                String time = mYear + "-" + (mMonth + 1) + "-" + mDay;
//               选择开始日期时用所选日期+1天与当前时间比较，使当天也可选；
                String time_a = "";
                if (location.equals("head")) {
                    // For the start date, day + 1 is parsed so the check compares against the next
                    // midnight, and picking today passes. Parsing is lenient by default, so day 31
                    // of a 30-day month rolls to the 1st of the next month.
                    time_a = (int) mYear + "-" + (int) (mMonth + 1) + "-" + (int) (mDay + 1);
                } else {
                    time_a = (int) mYear + "-" + (int) (mMonth + 1) + "-" + (int) mDay;
                }
                String time_head = startime.getText() + "";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate = null;
                Date headDate = null;
                try {
                    startDate = formatter.parse(time_a);
                    // time_head is the start label. Before a start is chosen it holds placeholder
                    // text, which fails to parse and leaves headDate null. Only the end branch
                    // reads headDate, and onClick opens the end picker only after that label has
                    // changed.
                    headDate = formatter.parse(time_head);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!location.equals("head")) {
                    // The end date may equal the start day but may not precede it.
                    if (headDate.getTime() > startDate.getTime()) {
                        UniversalUtil.getInstance().showToast("结束日期不能小于开始日期", getApplicationContext());
                    } else {
                        endtime.setText(time_a);
                    }
                } else if (startDate.getTime() < System.currentTimeMillis()) {
//                  筛选开始日期不能小于当前日期
                    UniversalUtil.getInstance().showToast("开始日期不能小于当前日期", getApplicationContext());

                } else {
                    edit.setText(time);
                    if (location.equals("head")) {
                        // Five days in milliseconds is 432,000,000, which stays within int range.
                        // Because startDate was already shifted by one day, picking day 10 sets
                        // the end to day 16, written zero-padded by the formatter.
                        Date endDate = new Date(startDate.getTime() + 5 * 1000 * 24 * 60 * 60);
                        endtime.setText(formatter.format(endDate));
                    }
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }

    //点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_time_r:
                // Each toggle field stays null until its item is tapped; afterwards it holds "1"
                // when checked and "0" otherwise.
                timer = cltimer.isChecked() ? "1" : "0";
                Log.e("--^_^-->onClick", timer + "");

                break;
            case R.id.cl_time_l:
                timel = cltimel.isChecked() ? "1" : "0";
                Log.e("--^_^-->onClick", timel + "");
                break;
            case R.id.cl_rss_l:
                rssl = clrssl.isChecked() ? "1" : "0";
                Log.e("--^_^-->onClick", rssl+"");
                break;
            case R.id.cl_rss_r:
                rssr = clrssr.isChecked() ? "1" : "0";
                Log.e("--^_^-->onClick", rssr+"");
                break;
            case R.id.start_ime:
                createDialog(this, startime, startime.getText() + "", "head").show();
                break;
            case R.id.end_time:
                // The end picker needs a chosen start date, detected by the start label no longer
                // showing its placeholder.
                if (!"开始日期".equals(startime.getText().toString())) {
                    createDialog(this, endtime, startime.getText().toString(), "").show();
                } else UniversalUtil.getInstance().showToast("请先选择开始日期", this.getApplicationContext());
                break;
            case R.id.btn_commit:
                sputils.putString("endtime", endtime.getText() + "");
                sputils.putString("startime", startime.getText() + "");
                sputils.putString("timer", timer);
                sputils.putString("timel", timel);
                sputils.putString("rssr", rssr);
                sputils.putString("rssl", rssl);
//              获取GridView中选中CheckAbleLinearLayout的位置信息；
                String numbers = "";
                // Positions are joined with a trailing comma, so with cells 0 and 3 checked the
                // value is "0,3,".
                for (Object n : getHardNumber()) numbers += n + ",";
                sputils.putString("hardNumber", numbers);
                // No result intent is set; the caller gets the choices only through the store.
                finish();

        }

    }
//  获取GridView中选中CheckAbleLinearLayout的位置信息；
    public List getHardNumber() {
        List<String> numbers = new ArrayList<>();
        String hardNumber = "";
        // Only grid positions 0 to 4 are examined. A position counts when its "<i>check" key reads
        // "1", and a missing key defaults to "0". Positions are returned as strings in ascending
        // order, while the local string copy is only logged.
        for (int i = 0; i < 5; i++) {
            if (sputils.getString(i + "check", "0").equals("1")) {
                numbers.add(i + "");
                hardNumber += i + ",";
                Log.e("--^_^-->getHardNumber", i + "");
            }
        }
        Log.e("--^_^-->getHardNumber", hardNumber);
        return numbers;
    }
}
