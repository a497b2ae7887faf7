/*
 * Receives the year, month, day and matching date string chosen in a picker.
 */
package com.alranix.quqioffice.widget.picker.date;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day, String date);
}
