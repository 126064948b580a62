/*
 * Formats and parses date and time strings with Calendar and SimpleDateFormat in the default
 * locale. When the text does not parse, the parse methods swallow the failure and return the
 * Calendar as it was created, set to the current moment.
 */
package solvira.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeFormats {
    // Rounds the minutes to the nearest multiple of 5, capped at 55.
    public static String formatTime(int hour, int minute) {
        // A remainder above 2 rounds up, so 12 gives 10 and 13 gives 15. The value 58 rounds to
        // 60, which the cap turns into 55, so the hour never rolls over.
        minute = ((minute / 5) + (minute % 5 > 2 ? 1 : 0)) * 5;
        if (minute > 55) {
            minute = 55;
        }
        return String.format("%1$02d:%2$02d", new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)});
    }

    public static String formatDate(int year, int month, int day) {
        // The month is printed as given with no offset; onDateSet adds 1 to the picker's 0-based
        // month before calling this.
        return String.format("%1$d-%2$02d-%3$02d", new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)});
    }

    public static String formatTime(Calendar calendar) {
        return formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static Calendar now() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Monday is set as the first day of the week for week-based fields.
        instance.setFirstDayOfWeek(Calendar.MONDAY);
        return instance;
    }

    public static Calendar parseDate(String text) {
        Calendar instance = Calendar.getInstance();
        try {
            instance.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text));
        } catch (Exception unused) {
        }
        return instance;
    }

    public static String formatShortDate(Calendar calendar) {
        return new SimpleDateFormat("M/d E", Locale.getDefault()).format(calendar.getTime());
    }

    public static Calendar parseDateTime(String text) {
        Calendar now = now();
        try {
            now.setTime(new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.getDefault()).parse(text));
        } catch (ParseException unused) {
        }
        return now;
    }

    public static String stripCurrentYear(String date) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        try {
            // When the first four characters equal the current year, they and the separator after
            // them are cut, leaving month-day. A string shorter than four characters or with a
            // non-numeric prefix is returned unchanged.
            if (Integer.valueOf(date.substring(0, 4)).intValue() == currentYear) {
                date = date.substring(5);
            }
        } catch (Exception unused) {
        }
        return date;
    }

    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    public static Calendar parseTime(String text) {
        Calendar now = now();
        try {
            // Only hour and minute are parsed, so after a successful parse the date fields fall on
            // the epoch day, not today.
            now.setTime(new SimpleDateFormat("kk:mm", Locale.getDefault()).parse(text));
        } catch (ParseException unused) {
        }
        return now;
    }
}
