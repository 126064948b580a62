package solvira.cache;

import android.app.Activity;

import java.util.HashMap;

/**
 * Keeps every created activity keyed by its 1-based registration order, so that after a long stay
 * in the background they can all be finished from a single timer.
 */
public class ActivityTracker {

    private static HashMap<String, Object> activities = new HashMap<String, Object>();
    public static boolean active = true;
    private static Thread timer;
    private static int elapsedSeconds;
    private static String packageName = null;

    public static int registerActivity(Activity activity) {

        int len = ActivityTracker.activities.size();

        // Keys run "1".."n" in registration order, so the newest activity gets the current size
        // plus one.
        ++len;
        ActivityTracker.activities.put(String.valueOf(len), activity);

        return len;
    }

    public static void startCountdown(int i) {

        // Only the most recently registered activity may start the countdown; a stop from any
        // older one is ignored.
        if (i != ActivityTracker.activities.size()) {
            return;
        }

        ActivityTracker.elapsedSeconds = 0;
        ActivityTracker.active = true;
        ActivityTracker.timer = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    while (active) {
                        // Each tick lasts 5 s, so more than 120 ticks means roughly ten minutes
                        // with no activity started again.
                        Thread.sleep(5000);
                        ++ActivityTracker.elapsedSeconds;

                        // after 120 ticks of 5 s, finish every registered activity
                        if (ActivityTracker.elapsedSeconds > 120) {

                            ActivityTracker.active = false;

                            // Finishes from newest to oldest, and assumes the keys from 1 up to
                            // size are all present.
                            for (int k = ActivityTracker.activities.size(); k > 0; --k) {
                                Activity act = (Activity) ActivityTracker.activities.get(String.valueOf(k));
                                act.finish();
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                }
            }
        });
        ActivityTracker.timer.start();
    }

    public static void setPackageName(String s) {

        // The first name stored wins, and later calls cannot replace it.
        if (ActivityTracker.packageName != null) return;

        ActivityTracker.packageName = s;
    }

    public static void cancelTimeout() {

        ActivityTracker.active = false;
    }

    public static void unregisterActivity() {

        if (ActivityTracker.activities.size() > 0) {
            // Removes only the newest key, which assumes activities are destroyed in the reverse
            // order of their creation.
            ActivityTracker.activities.remove(String.valueOf(ActivityTracker.activities.size()));
        }
    }

    public static void release() {

        ActivityTracker.active = false;
        unregisterActivity();

        if (ActivityTracker.timer != null) {
            // Interrupting wakes the timer thread from its sleep so it ends now instead of at the
            // next 5 s tick.
            ActivityTracker.timer.interrupt();
            ActivityTracker.timer = null;
        }
    }
}
