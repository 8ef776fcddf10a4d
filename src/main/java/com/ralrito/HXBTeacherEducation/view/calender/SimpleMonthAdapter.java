/*
 * Lays out each month as a title, a weekday header and a fixed 6x7 grid of day cells, built once
 * per holder and refilled on every bind. The selection lives in two fields, first and last:
 * onDayClick moves them between nothing picked, start only and a complete range, and every change
 * redraws all months with notifyDataSetChanged. The bind step reads the same fields to colour
 * picked and in-between days, and each day cell's listener hands its own CalendarDay back to
 * onDayClick.
 */
package com.ralrito.HXBTeacherEducation.view.calender;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One row per month of a {@link DayPickerView}: the month's title, the weekdays and its days in
 * weeks. A tap on a day reports it; the first tap starts a range and the second ends it. A range
 * within the DataModel's limits goes to onDateRangeSelected, otherwise alertSelectedFail tells
 * why and the selection is cleared.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    /** A day; month is 1..12. */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Builds a Calendar at midnight of this day in the default time zone; clear() drops the
         * current time first, so two objects for the same day compare equal.
         */
        Calendar toCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day);
            return calendar;
        }

        /**
         * Orders days by their instants; 0 means the same day, which isSame and the range checks
         * rely on.
         */
        int compareTo(CalendarDay other) {
            return toCalendar().compareTo(other.toCalendar());
        }
    }

    /**
     * Labels for the seven columns, in the same order as the day cells, which start on Sunday.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final Context context;
    private final DayPickerView.DataModel dataModel;
    private final DatePickerController controller;
    /**
     * The chosen start and end; last stays null until a valid end is tapped, and both null means
     * nothing is chosen.
     */
    private CalendarDay first;
    private CalendarDay last;

    public SimpleMonthAdapter(Context context, DayPickerView.DataModel dataModel, DatePickerController controller) {
        this.context = context;
        this.dataModel = dataModel;
        this.controller = controller;
    }

    @Override
    public int getItemCount() {
        return dataModel.monthCount;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(context);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        Calendar month = Calendar.getInstance();
        month.clear();
        // Calendar rolls an overflowing month into the next year: monthStart 11 and position 3 set
        // month index 13, read back as month 2 of the following year.
        month.set(dataModel.yearStart, dataModel.monthStart - 1 + position, 1);
        int year = month.get(Calendar.YEAR);
        int monthNo = month.get(Calendar.MONTH) + 1;
        holder.title.setText(year + "年" + monthNo + "月");
        // Empty cells before day 1: a month starting on Sunday gets 0, one starting on Saturday 6.
        int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < holder.cells.length; i++) {
            TextView cell = holder.cells[i];
            // Cell i shows day i - blank + 1; with blank 3, cells 0..2 stay empty and cell 3 is
            // day 1. The 42 cells cover any month, which needs at most 6 + 31 = 37.
            int dayNo = i - blank + 1;
            if (dayNo < 1 || dayNo > days) {
                cell.setText("");
                // Cleared so a recycled cell keeps no listener, text or colour from the month
                // bound before.
                cell.setOnClickListener(null);
                cell.setClickable(false);
                cell.setBackgroundColor(0);
                continue;
            }
            final CalendarDay day = new CalendarDay(year, monthNo, dayNo);
            // picked marks the start and the end; inRange holds only for days strictly between
            // them, so nothing is in range until last is set.
            boolean picked = isSame(day, first) || isSame(day, last);
            boolean inRange = first != null && last != null && day.compareTo(first) > 0 && day.compareTo(last) < 0;
            // A picked day shows the tag on a second line when one is set.
            cell.setText(picked && !TextUtils.isEmpty(dataModel.defTag) ? dayNo + "\n" + dataModel.defTag : String.valueOf(dayNo));
            cell.setBackgroundColor(picked ? ContextCompat.getColor(context, R.color.view_accent) : inRange ? 0x33ff4800 : 0);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            });
        }
    }

    private static boolean isSame(CalendarDay a, CalendarDay b) {
        return a != null && b != null && a.compareTo(b) == 0;
    }

    /**
     * Every tap is reported first. With no start, or with a finished range, the tap starts a new
     * range; otherwise it tries to end the current one.
     */
    private void onDayClick(CalendarDay day) {
        controller.onDayOfMonthSelected(day);
        if (first == null || last != null) {
            first = day;
            last = null;
        } else {
            DatePickerController.FailEven fail = null;
            List<CalendarDay> range = new ArrayList<>();
            // Only an earlier day fails here; tapping the start again is allowed and makes a
            // one-day range.
            if (day.compareTo(first) < 0) {
                fail = DatePickerController.FailEven.END_BEFORE_START;
            } else {
                // Lists every day from the start to the tapped day inclusive, stepping with
                // Calendar so month and year ends roll over; Jan 30 to Feb 2 gives 4 days.
                Calendar c = first.toCalendar();
                Calendar end = day.toCalendar();
                while (!c.after(end)) {
                    range.add(new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                // The limits are inclusive: leastDaysNum 2 refuses a one-day range, and
                // mostDaysNum 7 accepts exactly 7 days.
                if (range.size() < dataModel.leastDaysNum) {
                    fail = DatePickerController.FailEven.TOO_FEW_DAYS;
                } else if (range.size() > dataModel.mostDaysNum) {
                    fail = DatePickerController.FailEven.TOO_MANY_DAYS;
                }
            }
            // A refused range clears the start; last is already null here, so nothing stays
            // chosen.
            if (fail != null) {
                first = null;
                controller.alertSelectedFail(fail);
            } else {
                last = day;
                controller.onDateRangeSelected(range);
            }
        }
        // Redraws every month, since the old and the new marks may lie in any rows.
        notifyDataSetChanged();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        /**
         * Six weeks of seven cells, filled row by row by row().
         */
        final TextView[] cells = new TextView[6 * 7];

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout month = (LinearLayout) itemView;
            month.setOrientation(LinearLayout.VERTICAL);
            month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            month.addView(title);
            // The header row only gets texts; the six week rows store their cells at offsets 0, 7,
            // ..., 35.
            month.addView(row(context, WEEKDAYS, null, 0, padding));
            for (int week = 0; week < 6; week++) {
                month.addView(row(context, null, cells, week * 7, padding));
            }
        }

        /** A row of 7 equal cells, with the given texts or stored into cells from start on. */
        private static LinearLayout row(Context context, String[] texts, TextView[] cells, int start, int padding) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, padding, 0, padding);
                if (texts != null) {
                    cell.setText(texts[i]);
                } else {
                    cells[start + i] = cell;
                }
                // Width 0 with weight 1 splits the row into seven equal columns.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }
    }
}
