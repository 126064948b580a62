/*
 * Static helpers that address and write user records under a users node named through
 * FirebaseUtil.prefixName, one child per user key.
 */
package solvira.account;

import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;

import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;
import solvira.adapter.Bean;

public class UserDatabase {

    public static DatabaseReference usersRef(DatabaseReference dbRef) {
        return dbRef.child(FirebaseUtil.prefixName("Users"));
    }

    public static DatabaseReference userRef(DatabaseReference dbRef, String key) {
        return usersRef(dbRef).child(key);
    }

    /**
     * Stores the role as a Long in the user's "role" child.
     */
    public static void setRole(DatabaseReference dbRef, String key, long role, FirebaseUtil.ResultCallback callback) {
        FirebaseHelper.setValue(usersRef(dbRef).child(key).child("role"), Long.valueOf(role), callback);
    }

    public static void setUserValue(DatabaseReference dbRef, String userKey, String field, Object value, FirebaseUtil.ResultCallback callback) {
        // An empty or null key returns at once, with no write and no callback.
        if (TextUtils.isEmpty(userKey)) return;

        DatabaseReference ref = usersRef(dbRef).child(userKey);
        FirebaseHelper.setValue(ref.child(field), value, callback);
    }

    public static void addToken(DatabaseReference dbRef, String userKey, String token, FirebaseUtil.ResultCallback callback) {
        if (TextUtils.isEmpty(userKey)) return;

        DatabaseReference ref = usersRef(dbRef).child(userKey);
        // "tokens" holds a single value, so each call replaces the token stored before.
        FirebaseHelper.setValue(ref.child("tokens"), token, callback);
    }

    public static void updateUser(DatabaseReference dbRef, Bean bean,
                                  FirebaseUtil.ResultCallback callback) {
        // Writes the bean under the users node through FirebaseHelper.setItem; sign-in sets the
        // bean's key to the auth uid before calling this.
        FirebaseHelper.setItem(usersRef(dbRef), bean, callback);
    }
}
