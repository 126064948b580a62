package device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * This device's id: the system's ANDROID_ID, or, where the system gives none, a random id made
 * once and kept in the app's preferences. Every call on the same install returns the same value.
 */
public class DeviceId {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so a call right after this one reads the same id.
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
