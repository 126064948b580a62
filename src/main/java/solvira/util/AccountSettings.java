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
        return this.prefs.getString3(this.context, "User.Account", "");
    }

    public void saveTokenTime(Long l) {
        if (l == null) {
            l = Long.valueOf(System.currentTimeMillis());
        }
        this.prefs.putLong2(this.context, "Token.UpdateTime", l.longValue());
    }

    public void saveCredentials(String str, String str2, boolean z) {
        this.prefs.putString3(this.context, "User.Account", str);
        this.prefs.putString3(this.context, "User.Password", str2);
        saveRememberMe(z);
    }

    public void saveRememberMe(boolean z) {
        this.prefs.putBoolean2(this.context, "Account.remeber", z);
    }

    public String getPassword() {
        return this.prefs.getString3(this.context, "User.Password", "");
    }

    public boolean isRemembered() {
        return this.prefs.getBoolean2(this.context, "Account.remeber", true);
    }

    public long getTokenTime() {
        return this.prefs.getLong2(this.context, "Token.UpdateTime", 0L);
    }
}
