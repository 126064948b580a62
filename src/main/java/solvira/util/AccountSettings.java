/*
 * Stores and reads the account name, password, a remember flag and a token timestamp through a
 * PreferenceHelper built for the "SystemPara" store. Each getter and setter passes the saved
 * Context to the helper with a fixed key, so getters return their defaults (an empty string for
 * account and password, true for the flag, 0 for the time) until the matching setter has run.
 */
package solvira.util;

import android.content.Context;

import solvira.b.k.PreferenceHelper;

public class AccountSettings {
    private Context context;
    private PreferenceHelper prefs = null;

    public AccountSettings(Context context) {
        this.prefs = createPrefs();
        this.context = context;
    }

    public static AccountSettings create(Context context) {
        return new AccountSettings(context);
    }

    public static PreferenceHelper createPrefs() {
        return new PreferenceHelper("SystemPara");
    }

    public String getAccount() {
        return this.prefs.getString(this.context, "User.Account", "");
    }

    /**
     * A null time stores the current wall-clock milliseconds instead.
     */
    public void saveTokenTime(Long time) {
        if (time == null) {
            time = Long.valueOf(System.currentTimeMillis());
        }
        this.prefs.putLong(this.context, "Token.UpdateTime", time.longValue());
    }

    public void saveCredentials(String account, String password, boolean remember) {
        this.prefs.putString(this.context, "User.Account", account);
        this.prefs.putString(this.context, "User.Password", password);
        saveRememberMe(remember);
    }

    public void saveRememberMe(boolean remember) {
        this.prefs.putBoolean(this.context, "Account.remeber", remember);
    }

    public String getPassword() {
        return this.prefs.getString(this.context, "User.Password", "");
    }

    public boolean isRemembered() {
        // Defaults to true, so a store with no saved flag reports the account as remembered.
        return this.prefs.getBoolean(this.context, "Account.remeber", true);
    }

    public long getTokenTime() {
        return this.prefs.getLong(this.context, "Token.UpdateTime", 0L);
    }
}
