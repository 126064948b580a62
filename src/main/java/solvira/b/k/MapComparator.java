/*
 * Holds two unrelated helpers: a dp-to-pixel conversion and a shallow equality test for
 * string-keyed maps.
 */
package solvira.b.k;

import android.content.Context;
import android.util.TypedValue;

import java.util.Iterator;
import java.util.Map;

public class MapComparator {
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean mapsEqual(Map<String, Object> m1, Map<String, Object> m2)
    {
        if (m1.size() != m2.size()) return false;
        Iterator<String> it = m1.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Values are compared by m1's equals, so a null value in m1 throws
            // NullPointerException. A key absent from m2 gives null there and fails the test.
            if (!(m1.get(key).equals(m2.get(key))))
                return false;
        }
        return true;
    }
}
