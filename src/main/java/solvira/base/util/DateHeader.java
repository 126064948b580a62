package solvira.base.util;

import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The parts of the main screen's date subtitle for one day, in the device's language.
 */
public class DateHeader {
    /**
     * The style the main screen asks for: the long date ("August 8, 2024").
     */
    public static final int LONG_DATE = 808;

    private Date date;

    public DateHeader(Date date) {
        this.date = date;
    }

    /**
     * The full name of the day of the week, e.g. "Thursday".
     */
    public String getWeekday() {
        // A new formatter each call reads the current default locale and shares no
        // SimpleDateFormat between threads.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
    }

    /**
     * The long date for LONG_DATE, the short date for any other style.
     */
    public String format(int style) {
        // Any style other than 808 gives the short date.
        int dateStyle = (style == LONG_DATE) ? DateFormat.LONG : DateFormat.SHORT;
        return DateFormat.getDateInstance(dateStyle, Locale.getDefault()).format(date);
    }

    /**
     * The day in the Chinese lunar calendar, with a leading space; empty before Android 7, which
     * has no lunar calendar.
     */
    public String getLunarDate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        // Building the lunar calendar from the same date makes the formatter print the lunar day,
        // month and year.
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(date);
        return " " + android.icu.text.DateFormat.getDateInstance(lunar, android.icu.text.DateFormat.LONG, Locale.getDefault()).format(date);
    }
}
