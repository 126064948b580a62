package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result: the account that is now signed in.
 */
public interface AuthResult
{
    FirebaseUser getUser();
}
