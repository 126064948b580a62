package solvira.util;

import android.content.Context;

import solvira.common.prefs.PreferenceStore;

public class AccountSettings {
    private Context context;
    private PreferenceStore prefs = null;

    public AccountSettings(Context context) {
        this.prefs = createPrefs();
        this.context = context;
    }

    public static AccountSettings create(Context context) {
        return new AccountSettings(context);
    }

    public static PreferenceStore createPrefs() {
        return new PreferenceStore("SystemPara");
    }

    public String getAccount() {
        return this.prefs.getString(this.context, "User.Account", "");
    }

    public void saveTokenTime(Long l) {
        if (l == null) {
            l = Long.valueOf(System.currentTimeMillis());
        }
        this.prefs.putLong(this.context, "Token.UpdateTime", l.longValue());
    }

    public void saveCredentials(String str, String str2, boolean z) {
        this.prefs.putString(this.context, "User.Account", str);
        this.prefs.putString(this.context, "User.Password", str2);
        saveRememberMe(z);
    }

    public void saveRememberMe(boolean z) {
        this.prefs.putBoolean(this.context, "Account.remeber", z);
    }

    public String getPassword() {
        return this.prefs.getString(this.context, "User.Password", "");
    }

    public boolean isRemembered() {
        return this.prefs.getBoolean(this.context, "Account.remeber", true);
    }

    public long getTokenTime() {
        return this.prefs.getLong(this.context, "Token.UpdateTime", 0L);
    }
}
