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

    /**
     * Stands for getUid().
     */
    public String h()
    {
        return uid;
    }

    /**
     * Stands for getEmail().
     */
    public String e()
    {
        return email;
    }

    /**
     * Stands for getDisplayName(). Accounts made with an e-mail address and a password have none.
     */
    public String c()
    {
        return null;
    }
}
