package privacy.policy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has accepted the privacy policy and terms, kept in the app's preferences.
 */
public class PrivacyPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
    }

    public static boolean isAccepted(Context context) {
        // This is false until setAccepted(true) has been stored.
        return prefs(context).getBoolean("accepted", false);
    }

    public static void setAccepted(Context context, boolean accepted) {
        // commit writes synchronously, so isAccepted sees the new value at once.
        prefs(context).edit().putBoolean("accepted", accepted).commit();
    }
}
