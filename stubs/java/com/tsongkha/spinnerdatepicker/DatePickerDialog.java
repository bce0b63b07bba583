// Stands in for DatePickerDialog of the SpinnerDatePicker library (com.tsongkha:spinnerdatepicker).
// A small working replacement written from the app's calls: an AlertDialog holding a DatePicker;
// OK reports the chosen date (month counted from 0) to the listener.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.GregorianCalendar;

/**
 * Wraps a themed DatePicker in an AlertDialog. setMinDate runs before init, so the first update
 * already clamps the default date, and each date change retitles the dialog when showTitle is set.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback, final boolean showTitle,
                     int[] defaultDate, int[] minDate) {
        super(context);
        this.callback = callback;
        datePicker = new DatePicker(spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context);
        datePicker.onDateChanged = new Runnable() {
            @Override
            public void run() {
                if (showTitle) {
                    setTitle(DateFormat.getDateInstance().format(new GregorianCalendar(datePicker.getYear(),
                            datePicker.getMonth(), datePicker.getDayOfMonth()).getTime()));
                }
            }
        };
        if (minDate != null) {
            datePicker.setMinDate(minDate[0], minDate[1], minDate[2]);
        }
        datePicker.init(defaultDate[0], defaultDate[1], defaultDate[2]);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
