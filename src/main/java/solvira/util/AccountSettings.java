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

    public void saveTokenTime(Long time) {
        if (time == null) {
            time = Long.valueOf(System.currentTimeMillis());
        }
        this.prefs.putLong2(this.context, "Token.UpdateTime", time.longValue());
    }

    public void saveCredentials(String account, String password, boolean remember) {
        this.prefs.putString3(this.context, "User.Account", account);
        this.prefs.putString3(this.context, "User.Password", password);
        saveRememberMe(remember);
    }

    public void saveRememberMe(boolean remember) {
        this.prefs.putBoolean2(this.context, "Account.remeber", remember);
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
