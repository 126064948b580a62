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
    private int mode = 0;

    public DateTimePickerListener(Context context, EditText editText, int i) {
        this.editText = editText;
        this.context = context;
        this.mode = i;
    }

    public static void attachDatePicker(Context context, EditText editText) {
        editText.setOnClickListener(new DateTimePickerListener(context, editText, 0));
    }

    public static void attachTimePicker(Context context, EditText editText) {
        editText.setOnClickListener(new DateTimePickerListener(context, editText, 1));
    }

    private void showDatePicker() {
        Log.d("[dd]", "onClick");
        try {
            Calendar parseDate = DateTimeFormats.parseDate(this.button != null ? this.button.getText().toString() : this.editText.getText().toString());
            new DatePickerDialog(this.context, this, parseDate.get(1), parseDate.get(2), parseDate.get(5)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimePicker() {
        try {
            Calendar parseTime = DateTimeFormats.parseTime(this.button != null ? this.button.getText().toString() : this.editText.getText().toString());
            new TimePickerDialog(this.context, this, parseTime.get(11), parseTime.get(12), true).show();
        } catch (Exception unused) {
        }
    }

    public void onClick(View view) {
        int i = this.mode;
        if (i != 0) {
            if (i == 1) {
                showTimePicker();
            }
            return;
        }
        showDatePicker();
    }

    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        String formatDate = DateTimeFormats.formatDate(i, i2 + 1, i3);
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

    public void onTimeSet(TimePicker timePicker, int i, int i2) {
        String formatTime = DateTimeFormats.formatTime(i, i2);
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
