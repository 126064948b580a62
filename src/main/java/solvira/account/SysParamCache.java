/*
 * Table over the system-parameter node that turns each child into a SysParamEntry. refreshCache
 * copies the entries into the static fcmKeys map, which the settings screen and
 * SysParams.getFcmKey read.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import solvira.firebase.RdTable;

public class SysParamCache extends RdTable<SysParamEntry> {
    public static HashMap<String, String> fcmKeys = new HashMap<>();

    private DatabaseReference dbRef;

    public SysParamCache(DatabaseReference dbRef) {
        super(SysParams.sysRef(dbRef));
        this.dbRef = dbRef;
    }

    /**
     * A child whose value is not a string makes the entry constructor throw; the exception is
     * swallowed and null returned.
     */
    private SysParamEntry parseRecord(DataSnapshot snapshot) {
        SysParamEntry info = null;
        try {
            info = new SysParamEntry(snapshot);
        } catch (Exception e) {
        }
        return info;
    }

    @Override
    public SysParamEntry parseItem(DataSnapshot snapshot, String key) {
        return parseRecord(snapshot);
    }

    @Override
    public boolean isAllLoaded() {
        SysParams.resetUpdateTime(dbRef);
        return true;
    }

    @Override
    public SysParamEntry parseItemUpdate(DataSnapshot snapshot, String key) {
        return parseRecord(snapshot);
    }

    public void refreshCache() {
        fcmKeys.clear();
        // Each entry stores its value under its own key, so the child named fcmKey becomes
        // fcmKeys["fcmKey"] with its string value.
        for (int i=0; i<items.size(); i++) {
            SysParamEntry item = items.get(i);
            fcmKeys.put(item.getKey(), item.getString(item.getKey()));
        }
    }
}
