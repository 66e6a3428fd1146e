/*
 * Lists twelve month labels as picker items and converts between month numbers and zero-based item
 * positions, both when presetting the selection and when reporting a choice.
 */
package com.ixtavan.live.datepicker.date;

/**
 * The item picker over the twelve months; months are 1 to 12.
 */
public class MonthPickerDialogFragment extends ItemPickerDialogFragment {

    public MonthPickerDialogFragment() {
        for (int month = 1; month <= 12; month++) {
            addItem(month + "月");
        }
    }

    public void setSelectedMonth(int month) {
        setSelectedPosition(month - 1);
    }

    public void setOnMonthChooseListener(OnMonthChooseListener listener) {
        // Position 11, the last label, is reported as month 12.
        setOnItemChooseListener((value, position) -> listener.onMonthChoose(position + 1));
    }

    public interface OnMonthChooseListener {
        void onMonthChoose(int month);
    }
}
