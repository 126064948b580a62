package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's user record: the uid and e-mail address of an account
 * made by the FirebaseAuth stand-in.
 */
public class FirebaseUser
{
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email)
    {
        this.uid = uid;
        this.email = email;
    }

    public String getUid()
    {
        return uid;
    }

    public String getEmail()
    {
        return email;
    }

    /**
     * Accounts made with an e-mail address and a password have none.
     */
    public String getDisplayName()
    {
        return null;
    }
}
