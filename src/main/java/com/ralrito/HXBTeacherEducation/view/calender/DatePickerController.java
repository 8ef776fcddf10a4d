package com.ralrito.HXBTeacherEducation.view.calender;

import java.util.List;

/**
 * What a {@link DayPickerView} reports: every tapped day, a finished start-end range (all its
 * days, in order), or why a range was refused.
 */
public interface DatePickerController {

    /** Why a picked range was refused; the selection is then cleared. */
    enum FailEven {
        /** The end day lies before the start day. */
        END_BEFORE_START,
        /** Fewer days than DataModel.leastDaysNum. */
        TOO_FEW_DAYS,
        /** More days than DataModel.mostDaysNum. */
        TOO_MANY_DAYS
    }

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven even);
}
