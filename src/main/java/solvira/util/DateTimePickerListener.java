/*
 * Turns a clicked field into a date or time picker. Mode 0 opens a DatePickerDialog, mode 1 opens
 * a TimePickerDialog, and any other mode does nothing. The picker starts from the field's current
 * text, parsed by DateTimeFormats, and the chosen value is formatted back into the field. Text is
 * read from and written to the button when one is set, otherwise the EditText.
 */
package solvira.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePickerListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private Button button;
    private Context context;
    private EditText editText;
    /**
     * 0 selects the date picker and 1 the time picker; onClick dispatches on this value.
     */
    private int mode = 0;

    public DateTimePickerListener(Context context, EditText editText, int mode) {
        this.editText = editText;
        this.context = context;
        this.mode = mode;
    }

    /**
     * The new listener replaces any click listener already set on the field.
     */
    public static void attachDatePicker(Context context, EditText editText) {
        editText.setOnClickListener(new DateTimePickerListener(context, editText, 0));
    }

    public static void attachTimePicker(Context context, EditText editText) {
        editText.setOnClickListener(new DateTimePickerListener(context, editText, 1));
    }

    private void showDatePicker() {
        Log.d("[dd]", "onClick");
        try {
            // Text that does not parse leaves the current date, so an empty field opens the picker
            // on today.
            Calendar parseDate = DateTimeFormats.parseDate(this.button != null ? this.button.getText().toString() : this.editText.getText().toString());
            new DatePickerDialog(this.context, this, parseDate.get(Calendar.YEAR), parseDate.get(Calendar.MONTH), parseDate.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimePicker() {
        try {
            Calendar parseTime = DateTimeFormats.parseTime(this.button != null ? this.button.getText().toString() : this.editText.getText().toString());
            // true requests a 24-hour picker, matching the zero-padded hour that formatTime writes
            // back.
            new TimePickerDialog(this.context, this, parseTime.get(Calendar.HOUR_OF_DAY), parseTime.get(Calendar.MINUTE), true).show();
        } catch (Exception unused) {
        }
    }

    public void onClick(View view) {
        if (this.mode != 0) {
            if (this.mode == 1) {
                showTimePicker();
            }
            return;
        }
        showDatePicker();
    }

    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is 0-based, hence the +1: picker month 0 is written as 01.
        String formatDate = DateTimeFormats.formatDate(year, month + 1, dayOfMonth);
        Button button = this.button;
        if (button != null) {
            button.setText(formatDate);
            return;
        }
        EditText editText = this.editText;
        if (editText != null) {
            editText.setText(formatDate);
        }
    }

    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // formatTime rounds the minute to a multiple of 5, so picking 10:07 writes 10:05.
        String formatTime = DateTimeFormats.formatTime(hourOfDay, minute);
        Button button = this.button;
        if (button != null) {
            button.setText(formatTime);
            return;
        }
        EditText editText = this.editText;
        if (editText != null) {
            editText.setText(formatTime);
        }
    }
}
