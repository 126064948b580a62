package solvira.data.account;

import android.content.Context;
import android.text.TextUtils;

import solvira.util.AccountSettings;

public class AccountHelper {
    /**
     * True once a sign-in on this device has saved its account (AccountSettings); logging out
     * keeps it, so the Firebase user decides the rest.
     */
    public static boolean isLoggedIn(Context context) {
        // A null or empty saved account counts as not logged in.
        return !TextUtils.isEmpty(AccountSettings.create(context).getAccount());
    }
}
