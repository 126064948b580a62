package solvira.a.c;

import android.content.Context;

import solvira.b.k.PreferenceHelper;

/**
 * Firebase project settings kept in the "FirebasePara" preferences. Each getter passes "" as the
 * fallback.
 */
public class FirebaseConfigStore {
    private PreferenceHelper prefs;

    public FirebaseConfigStore(Context context) {
        prefs = new PreferenceHelper(context, "FirebasePara");
    }

    /**
     * Creates a new wrapper per call; all state lives in preferences.
     */
    public static FirebaseConfigStore from(Context context) {
        return new FirebaseConfigStore(context);
    }

    public String getApiKey() {
        return prefs.getString2("ApiKey", "");

    }

    public void setApiKey(String value) {
        prefs.putString2("ApiKey", value);
    }

    public String getApplicationId() {
        return prefs.getString2("ApplicationId", "");
    }

    public void setApplicationId(String value) {
        prefs.putString2("ApplicationId", value);
    }

    public String getDatabaseUrl() {
        return prefs.getString2("DatabaseUrl", "");
    }

    public void setDatabaseUrl(String value) {
        prefs.putString2("DatabaseUrl", value);
    }

    public String getGcmSenderId() {
        return prefs.getString2("GcmSenderId", "");
    }

    public void setGcmSenderId(String value) {
        prefs.putString2("GcmSenderId", value);
    }

    public String getProjectId() {
        return prefs.getString2("ProjectId", "");
    }

    public void setProjectId(String value) {
        prefs.putString2("ProjectId", value);
    }

    public String getStorageBucket() {
        // The key is "StorageBucke"; changing its spelling would lose values already stored.
        return prefs.getString2("StorageBucke", "");
    }

    public void setStorageBucket(String value) {
        prefs.putString2("StorageBucke", value);
    }
}
