/*
 * Wraps one named SharedPreferences file, opened in multi-process mode, with typed getters and
 * setters. Most methods take the Context on each call. The two Context-less string methods use the
 * Context stored by the two-argument constructor. Each put opens its own editor and commits a
 * single key.
 */
package solvira.b.k;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Both constructors overwrite this default, so it never survives construction.
     */
    private String prefsName = "SystemPara";
    /**
     * Only the two-argument constructor sets this; getString and putString without a Context need
     * it, while the Context-taking methods ignore it.
     */
    private Context context = null;

    public PreferenceHelper(Context context, String prefsName)
    {
        this(prefsName);
        this.context = context;
    }

    public PreferenceHelper(String prefsName)
    {
        this.prefsName = prefsName;
    }

    public int getInt(Context context, String key, int defaultValue)
    {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The stored or default primitive is autoboxed, so the result is never null.
     */
    public Boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public String getString(Context context, String key, String defaultValue)
    {
        return getPreferences(context).getString(key, defaultValue);
    }

    public String getString(String key, String defaultValue)
    {
        return getPreferences(context).getString(key, defaultValue);
    }

    public void putInt(Context context, String key, int value)
    {
        // commit writes synchronously on the calling thread, and its success flag is not passed
        // back to the caller.
        getPreferences(context).edit().putInt(key, value).commit();
    }
    public void putLong(Context context, String key, long value)
    {
        getPreferences(context).edit().putLong(key, value).commit();
    }
    public void putString(Context context, String key, String value)
    {
        getPreferences(context).edit().putString(key, value).commit();
    }
    public void putBoolean(Context context, String key, boolean value)
    {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }
    public void putString(String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
