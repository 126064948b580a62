package solvira.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps every created activity keyed by its 1-based registration order, so that after a long stay
 * in the background they can all be finished from a single timer.
 */
public class ActivityTracker {

    private static HashMap<String, Object> activities = new HashMap<String, Object>();
    public static boolean active = true;
    private static Thread timer;
    private static int elapsedTicks;
    private static String packageName = null;
    private static int lastId = 0;

    public static int registerActivity(Activity activity) {

        int len = ActivityTracker.lastId;

        // Ids grow with each registration and are never reused, so the newest activity has the
        // highest id.
        ++len;
        ActivityTracker.lastId = len;
        ActivityTracker.activities.put(String.valueOf(len), activity);

        return len;
    }

    public static void startCountdown(int id) {

        // Only the most recently registered activity still alive may start the countdown; a stop
        // from any older one is ignored.
        for (String key : ActivityTracker.activities.keySet()) {
            if (Integer.parseInt(key) > id) {
                return;
            }
        }

        // A timer still asleep from an earlier stop would wake to the flag set again below and
        // run beside the new one, so it is ended first.
        if (ActivityTracker.timer != null) {
            ActivityTracker.timer.interrupt();
        }

        ActivityTracker.elapsedTicks = 0;
        ActivityTracker.active = true;
        ActivityTracker.timer = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    while (active) {
                        // Each tick lasts 5 s, so more than 120 ticks means roughly ten minutes
                        // with no activity started again.
                        Thread.sleep(5000);
                        ++ActivityTracker.elapsedTicks;

                        // after 120 ticks of 5 s, finish every registered activity
                        if (ActivityTracker.elapsedTicks > 120) {

                            ActivityTracker.active = false;

                            // Finishes a copy of the entries, since each finished activity
                            // removes its own entry when it is destroyed.
                            for (Object act : new ArrayList<Object>(ActivityTracker.activities.values())) {
                                ((Activity) act).finish();
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                }
            }
        });
        ActivityTracker.timer.start();
    }

    public static void setPackageName(String name) {

        // The first name stored wins, and later calls cannot replace it.
        if (ActivityTracker.packageName != null) return;

        ActivityTracker.packageName = name;
    }

    public static void cancelTimeout() {

        ActivityTracker.active = false;
    }

    public static void unregisterActivity(int id) {

        // Removes the entry of the destroyed activity itself, whatever order screens are
        // destroyed in.
        ActivityTracker.activities.remove(String.valueOf(id));
    }

    public static void release(int id) {

        ActivityTracker.active = false;
        unregisterActivity(id);

        if (ActivityTracker.timer != null) {
            // Interrupting wakes the timer thread from its sleep so it ends now instead of at the
            // next 5 s tick.
            ActivityTracker.timer.interrupt();
            ActivityTracker.timer = null;
        }
    }
}
