/*
 * Returns the current epoch time in milliseconds, boxed as Long.
 */
package solvira.b.k;

import java.util.Calendar;

public class TimeUtils {

    public static Long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

}
