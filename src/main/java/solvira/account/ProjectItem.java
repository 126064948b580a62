package solvira.account;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.FirebaseEntity;

/**
 * A user record of the Users node, keyed by the user's uid: username, email, role, phoneId and
 * tokens. The role is -1 for an administrator and 9999 for a disabled user.
 */
public class ProjectItem extends FirebaseEntity {

    public ProjectItem() {
        super();
    }

    /**
     * A user who signs up for the first time is a basic member (role 3 of the userRole list).
     */
    public ProjectItem(String username, String email) {
        this();
        setValue("username", username);
        setValue("email", email);
        // A Long is stored, the same type that getLong reads back.
        setValue("role", 3L);
    }

    /**
     * Throws when "role" holds something other than a number; absent children stay null.
     */
    public ProjectItem(DataSnapshot snapshot) {
        this();
        key = snapshot.getKey();
        setValue("username", readString(snapshot, "username"));
        setValue("email", readString(snapshot, "email"));
        setValue("role", readLong(snapshot, "role"));
        setValue("phoneId", readString(snapshot, "phoneId"));
        setValue("tokens", readString(snapshot, "tokens"));
    }

    /**
     * "tokens" holds the one device token last stored for the user, or nothing.
     */
    public String[] getTokens() {
        String token = getString("tokens");
        // An empty string means no token is stored.
        if (token.isEmpty()) {
            return new String[0];
        }
        return new String[] {token};
    }

    public long getRole() {
        return getLong("role");
    }

    /**
     * getStatus and getState both return the role, the same as getRole.
     */
    public long getStatus() {
        return getLong("role");
    }

    public long getState() {
        return getLong("role");
    }

    /**
     * This writes "role"; there is no separate state field.
     */
    public void setState(long role) {
        setValue("role", role);
    }
}
