package solvira.data.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One member entry of a project, stored under the project's "members" child by user key:
 * "value" is the member's role (0 owner, 1 manager, 2 member) and "time" the member's last view
 * of the project (milliseconds).
 */
public class ItemValue {
    public static final long OWNER = 0L;
    public static final long MANAGER = 1L;
    public static final long MEMBER = 2L;

    private String key;
    private long value;
    private long time;

    public ItemValue(String key, long value, long time) {
        this.key = key;
        this.value = value;
        this.time = time;
    }

    /**
     * Reads the stored map; a missing role counts as a plain member, a missing time as never
     * viewed.
     */
    public ItemValue(String key, Object entry) {
        // The defaults are set first; only values of the right type below overwrite them.
        this(key, MEMBER, 0L);
        if (entry instanceof Map) {
            Object v = ((Map) entry).get("value");
            Object t = ((Map) entry).get("time");
            // Any Number is accepted (Long, Integer, Double), so a stored 1.0 reads as 1; a
            // non-number keeps the default.
            if (v instanceof Number)
                value = ((Number) v).longValue();
            if (t instanceof Number)
                time = ((Number) t).longValue();
        }
    }

    public String getKey() {
        return key;
    }

    public long getRole() {
        return value;
    }

    public long getTime() {
        return time;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Both values are stored as Long.
        map.put("value", value);
        map.put("time", time);
        return map;
    }
}
