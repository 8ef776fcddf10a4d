package com.ralrito.HXBTeacherEducation.view.calender;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Vertical list of months to pick a range of days from: the first tap picks the start, the
 * second the end (see {@link SimpleMonthAdapter}).
 */
public class DayPickerView extends RecyclerView {

    /** What to show and the limits of a range. */
    public static class DataModel {
        /** First month shown: year, and month 1..12. */
        public int yearStart;
        public int monthStart;
        /** Number of months shown. */
        public int monthCount;
        /** Label shown under the picked days; empty for none. */
        public String defTag;
        /** Fewest and most days a range may have (start and end included). */
        public int leastDaysNum;
        public int mostDaysNum;
    }

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setParameter(DataModel dataModel, DatePickerController controller) {
        setAdapter(new SimpleMonthAdapter(getContext(), dataModel, controller));
    }
}
