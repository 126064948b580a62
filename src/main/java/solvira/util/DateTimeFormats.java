package solvira.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeFormats {
    // Rounds the minutes to the nearest multiple of 5, capped at 55.
    public static String formatTime(int i, int i2) {
        i2 = ((i2 / 5) + (i2 % 5 > 2 ? 1 : 0)) * 5;
        if (i2 > 55) {
            i2 = 55;
        }
        return String.format("%1$02d:%2$02d", new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
    }

    public static String formatDate(int i, int i2, int i3) {
        return String.format("%1$d-%2$02d-%3$02d", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
    }

    public static String formatTime(Calendar calendar) {
        return formatTime(calendar.get(11), calendar.get(12));
    }

    public static Calendar now() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.setFirstDayOfWeek(2);
        return instance;
    }

    public static Calendar parseDate(String str) {
        Calendar instance = Calendar.getInstance();
        try {
            instance.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(str));
        } catch (Exception unused) {
        }
        return instance;
    }

    public static String formatShortDate(Calendar calendar) {
        return new SimpleDateFormat("M/d E", Locale.getDefault()).format(calendar.getTime());
    }

    public static Calendar parseDateTime(String str) {
        Calendar now = now();
        try {
            now.setTime(new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.getDefault()).parse(str));
        } catch (ParseException unused) {
        }
        return now;
    }

    public static String stripCurrentYear(String str) {
        int i = Calendar.getInstance().get(1);
        try {
            if (Integer.valueOf(str.substring(0, 4)).intValue() == i) {
                str = str.substring(5);
            }
        } catch (Exception unused) {
        }
        return str;
    }

    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    public static Calendar parseTime(String str) {
        Calendar now = now();
        try {
            now.setTime(new SimpleDateFormat("kk:mm", Locale.getDefault()).parse(str));
        } catch (ParseException unused) {
        }
        return now;
    }
}
