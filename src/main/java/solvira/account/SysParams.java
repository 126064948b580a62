/*
 * Static helpers for the system-parameter node, a root child whose name comes from
 * FirebaseUtil.prefixName.
 */
package solvira.account;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;

public class SysParams {
    public static DatabaseReference sysRef(DatabaseReference dbRef) {
        return dbRef.child(FirebaseUtil.prefixName("Sys"));
    }

    public static String getFcmKey() {
        return SysParamCache.fcmKeys.get("fcmKey");
    }

    /**
     * Copies the caller's map into a fresh one, then hands it to FirebaseHelper.updateChildren on
     * the system node.
     */
    public static void saveSysMap(DatabaseReference dbRef, HashMap<String, Object> values, FirebaseUtil.ResultCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : values.keySet()) {
            map.put(key, values.get(key));
        }
        FirebaseHelper.updateChildren(sysRef(dbRef), map, callback);
    }

    public static void resetUpdateTime(DatabaseReference dbRef) {
        Map<String, Object> map = new HashMap<>();
        // Writes the node with setValue, using a map whose only entry is updateTime set to 0.
        map.put("updateTime", 0);
        sysRef(dbRef).setValue(map);
    }
}
