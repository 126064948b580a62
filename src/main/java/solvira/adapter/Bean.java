/*
 * Declares the contract BaseBean implements: reading a string-keyed value map, typed reads, the
 * record key, and saving into a Bundle under an optional suffix.
 */
package solvira.adapter;

import android.os.Bundle;

import java.util.HashMap;

public interface Bean {

    public HashMap<String, Object> getValues();
    public void saveState(Bundle bundle);
    public void saveState(Bundle bundle, String suffix);
    public Object getValue(String attr);
    public Long getLong(String attr);
    public String getString(String attr);
    public int getInt(String attr);
    public String getKey();
}
