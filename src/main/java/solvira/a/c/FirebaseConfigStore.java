/*
 * Stores the Firebase app settings as strings in a preference store named "FirebasePara", one key
 * per value. Each getter returns an empty string when nothing was saved, and from is a shorthand
 * for the constructor.
 */
package solvira.a.c;

import android.content.Context;

import solvira.b.k.PreferenceHelper;

public class FirebaseConfigStore {
    private PreferenceHelper prefs;

    public FirebaseConfigStore(Context context) {
        prefs = new PreferenceHelper(context, "FirebasePara");
    }

    public static FirebaseConfigStore from(Context context) {
        return new FirebaseConfigStore(context);
    }

    public String getApiKey() {
        return prefs.getString("ApiKey", "");

    }

    public void setApiKey(String value) {
        prefs.putString("ApiKey", value);
    }

    public String getApplicationId() {
        return prefs.getString("ApplicationId", "");
    }

    public void setApplicationId(String value) {
        prefs.putString("ApplicationId", value);
    }

    public String getDatabaseUrl() {
        return prefs.getString("DatabaseUrl", "");
    }

    public void setDatabaseUrl(String value) {
        prefs.putString("DatabaseUrl", value);
    }

    public String getGcmSenderId() {
        return prefs.getString("GcmSenderId", "");
    }

    public void setGcmSenderId(String value) {
        prefs.putString("GcmSenderId", value);
    }

    public String getProjectId() {
        return prefs.getString("ProjectId", "");
    }

    public void setProjectId(String value) {
        prefs.putString("ProjectId", value);
    }

    public String getStorageBucket() {
        // The getter and setter both use the key "StorageBucke"; changing one without the other
        // would lose saved values.
        return prefs.getString("StorageBucke", "");
    }

    public void setStorageBucket(String value) {
        prefs.putString("StorageBucke", value);
    }
}
