/*
 * Stores a record as a string-keyed map of values plus a key string, reads attributes back as
 * trimmed strings or numbers with fixed fallbacks, and saves and restores both into an Android
 * Bundle. saveState writes the key under "beanKey"+suffix and the map under key+suffix, so
 * restoreState must read the key first to find the map. A key of "-1" marks a bean not yet given
 * one.
 */
package solvira.adapter;

import android.os.Bundle;
import android.text.Editable;

import java.util.HashMap;

public class BaseBean implements solvira.adapter.Bean {

    protected String key = "-1";
    private HashMap<String, Object> values;

    public boolean nullOnMissing = false;

    public BaseBean() {
        this(new HashMap<String, Object>());
    }

    public BaseBean(HashMap<String, Object> values) {
        this.values = values;
        // Seeds "_id" as -1 in the given map itself, so a map passed in by the caller gains that
        // entry.
        this.values.put("_id", -1);
    }

    public static Long parseId(Editable content) {
        return parseLong(content.toString(), -1);
    }

    /**
     * Any failure, including a null or non-numeric string, yields defaultValue; " 123 " parses to
     * 123 after trimming.
     */
    public static Long parseLong(String num, long defaultValue) {

        try {
            return Long.parseLong(num.trim());
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    @Override
    public HashMap<String, Object> getValues() {
        return this.values;
    }

    @Override
    public void saveState(Bundle bundle) {
        this.saveState(bundle, "");
    }

    @Override
    public void saveState(Bundle bundle, String suffix) {

        bundle.putString("beanKey" + suffix, this.getKey());
        // For example, key "42" and suffix "_a" store the map under "42_a".
        bundle.putSerializable(this.key + suffix, this.getValues());
    }

    public void setValue(String attr, Object value) {
        this.getValues().put(attr, value);
    }

    public void setValues(HashMap<String, Object> values) {
        this.values = values;
    }

    public Boolean isNew() {
        return "-1".equals(this.key);
    }

    @Override
    public Object getValue(String attr) {
        return this.getValues().get(attr);
    }

    public boolean restoreState(Bundle bundle, String suffix) {

        if (bundle.containsKey("beanKey" + suffix)) {
            this.key = bundle.getString("beanKey" + suffix);
        }

        String key = this.key + suffix;

        if (bundle.containsKey(key)) {
            this.setValues((HashMap<String, Object>) bundle.getSerializable(key));
            return true;
        }

        return false;
    }

    @Override
    public Long getLong(String attr) {

        Object val = this.getValue(attr);

        if (val == null) {
            // A missing attribute reads -9999; a value that is not a Number throws
            // ClassCastException at the cast below.
            return -9999L;
        }

        // Any number is widened, so the Integer that the constructor stores for "_id" reads too.
        return ((Number) val).longValue();
    }

    @Override
    public String getString(String attr) {

        Object val = this.getValue(attr);

        if (val == null) {

            if (this.nullOnMissing) {
                return null;
            }

            return "";

        } else {

            return val.toString().trim();
        }
    }

    @Override
    public int getInt(String attr) {

        // Narrows getLong's result to int, so a missing attribute reads -9999.
        return (int) (this.getLong(attr) & 0xFFFFFFFF);
    }

    public void setKey(String key) {

        this.key = key;
    }

    @Override
    public String getKey() {

        return this.key;
    }
}
