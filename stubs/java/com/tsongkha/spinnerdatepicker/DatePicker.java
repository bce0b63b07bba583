// Stands in for DatePicker of the SpinnerDatePicker library (com.tsongkha:spinnerdatepicker).
// A small working replacement written from the app's calls: three NumberPickers for day, month
// and year (month counted from 0), kept to a valid date not before the minimum date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Keeps three NumberPickers (day, month from 0, year 1900 to 2100) in one row. Each value change
 * runs update, which clamps the day to the month's length, raises a date before minDate to
 * minDate, writes the result back to the pickers and then runs onDateChanged. init and setMinDate
 * also end by calling update.
 */
public class DatePicker extends FrameLayout {
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private Calendar minDate;
    Runnable onDateChanged;

    public DatePicker(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        dayPicker = addPicker(row, 1, 31);
        monthPicker = addPicker(row, 0, 11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        yearPicker = addPicker(row, 1900, 2100);
        addView(row, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private NumberPicker addPicker(LinearLayout row, int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                update();
            }
        });
        row.addView(picker);
        return picker;
    }

    void init(int year, int monthOfYear, int dayOfMonth) {
        yearPicker.setValue(year);
        monthPicker.setValue(monthOfYear);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(dayOfMonth);
        update();
    }

    void setMinDate(int year, int monthOfYear, int dayOfMonth) {
        minDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        yearPicker.setMinValue(year);
        update();
    }

    private void update() {
        Calendar date = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 1);
        int lastDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), lastDay));
        if (minDate != null && date.before(minDate)) {
            date = (Calendar) minDate.clone();
            lastDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        yearPicker.setValue(date.get(Calendar.YEAR));
        monthPicker.setValue(date.get(Calendar.MONTH));
        dayPicker.setMaxValue(lastDay);
        dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
