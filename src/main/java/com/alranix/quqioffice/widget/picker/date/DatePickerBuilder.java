/*
 * Builds a two-level LoopPickerPopup in which each year node carries its month labels, trimmed so
 * the first year starts at minMonth and the last year ends at maxMonth. build clamps maxYear,
 * creates the nodes, places the wheel on the year given to setSelectedDate and wraps everything in
 * a DatePicker shown at the bottom of an activity. The callback turns the chosen labels back into
 * numbers for OnDatePickedListener.
 */
package com.alranix.quqioffice.widget.picker.date;

import android.app.Activity;
import android.content.Context;

import com.alranix.quqioffice.widget.picker.LoopPickerPopup;
import com.alranix.quqioffice.widget.picker.PickerNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Year and month picker on LoopPickerPopup. The range runs from minYear/minMonth to
 * maxYear/maxMonth; the picked day is always 1.
 */
public class DatePickerBuilder {
    private Context context;
    private OnDatePickedListener listener;
    /**
     * minYear and maxYear default to 0; if neither is set, build makes a single node for year 0.
     */
    private int minYear;
    private int minMonth = 1;
    private int maxYear;
    private int maxMonth = 12;
    private int selectedYear;

    public DatePickerBuilder(Context context, OnDatePickedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DatePickerBuilder setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public DatePickerBuilder setMinMonth(int minMonth) {
        this.minMonth = minMonth;
        return this;
    }

    public DatePickerBuilder setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public DatePickerBuilder setMaxMonth(int maxMonth) {
        this.maxMonth = maxMonth;
        return this;
    }

    /**
     * Takes "year-month-day"; only the year is used to place the wheel.
     */
    public DatePickerBuilder setSelectedDate(String date) {
        try {
            selectedYear = Integer.parseInt(date.split("-")[0]);
        } catch (Exception e) {
            // Any parse failure, such as a null date or a non-numeric year, sets selectedYear to
            // 0, so the wheel starts at index 0 unless year 0 is in range.
            selectedYear = 0;
        }
        return this;
    }

    public DatePicker build() {
        // An inverted range collapses to minYear alone.
        if (maxYear < minYear) {
            maxYear = minYear;
        }
        final List<PickerNode> years = new ArrayList<>();
        int yearIndex = 0;
        for (int year = minYear; year <= maxYear; year++) {
            PickerNode node = new PickerNode(year + "年", year);
            // With 2020/3 to 2022/5, year 2020 gets months 3 to 12, 2021 gets 1 to 12 and 2022
            // gets 1 to 5. When minYear equals maxYear both limits apply, and if minMonth is
            // greater than maxMonth that year gets no months.
            int first = year == minYear ? minMonth : 1;
            int last = year == maxYear ? maxMonth : 12;
            for (int month = first; month <= last; month++) {
                node.children().add(month + "月");
            }
            // Index of the selected year in the list; it stays 0 when that year is not in range.
            if (year == selectedYear) {
                yearIndex = years.size();
            }
            years.add(node);
        }
        LoopPickerPopup.PickerBuilder builder = new LoopPickerPopup.PickerBuilder(context, new LoopPickerPopup.PickerCallback() {
            @Override
            public void onSelected(int yearIndex, String year, int monthIndex, String month) {
                // Ignores an out-of-range year index and any month label too short to hold a
                // number plus its suffix.
                if (listener == null || yearIndex >= years.size() || month.length() < 2) {
                    return;
                }
                // The year comes from the node id, not from its label.
                int y = (int) years.get(yearIndex).getId();
                // Drops the last character, the month suffix: "11月" gives 11.
                int m = Integer.parseInt(month.substring(0, month.length() - 1));
                // The day is always 1 and the date string is unpadded, for example 2021-3-1.
                listener.onDatePicked(y, m, 1, y + "-" + m + "-1");
            }

            @Override
            public void onCancel() {
            }
        });
        builder.setOptions(years);
        builder.setYearIndex(yearIndex);
        return new DatePicker(builder);
    }

    public static class DatePicker extends LoopPickerPopup {

        public DatePicker(PickerBuilder builder) {
            super(builder);
        }

        /**
         * Shows the picker anchored at the bottom of the given activity.
         */
        public void show(Activity activity) {
            showAtBottom(activity);
        }
    }
}
