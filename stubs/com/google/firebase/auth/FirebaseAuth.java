package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Firebase Authentication client: e-mail/password accounts kept in memory for
 * the life of the process, and at most one signed-in user. Every call answers with an already
 * completed play-services Task.
 */
public class FirebaseAuth
{
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    // Keyed by the lower-cased e-mail address, as e-mail addresses are matched without case.
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser = null;

    private FirebaseAuth()
    {
    }

    public static FirebaseAuth getInstance()
    {
        return INSTANCE;
    }

    /**
     * Forgets every account and signs out, so that a test starts from no accounts.
     */
    public static void reset()
    {
        synchronized (INSTANCE)
        {
            INSTANCE.users.clear();
            INSTANCE.passwords.clear();
            INSTANCE.currentUser = null;
        }
    }

    /**
     * Null when signed out.
     */
    public synchronized FirebaseUser getCurrentUser()
    {
        return currentUser;
    }

    /**
     * On success the new account is the signed-in user.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password)
    {
        if (isEmpty(email) || isEmpty(password))
        {
            return Tasks.forException(new FirebaseException("The e-mail address and the password must not be empty."));
        }
        String key = email.toLowerCase(Locale.ROOT);
        if (users.containsKey(key))
        {
            // The real client fails here with FirebaseAuthUserCollisionException, not a plain
            // FirebaseException.
            return Tasks.forException(new FirebaseException("The e-mail address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), key);
        users.put(key, user);
        passwords.put(key, password);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password)
    {
        if (isEmpty(email) || isEmpty(password))
        {
            return Tasks.forException(new FirebaseException("The e-mail address and the password must not be empty."));
        }
        String key = email.toLowerCase(Locale.ROOT);
        FirebaseUser user = users.get(key);
        if (user == null)
        {
            // The real client gives FirebaseAuthInvalidUserException here, and
            // FirebaseAuthInvalidCredentialsException for a wrong password.
            return Tasks.forException(new FirebaseException("There is no account for this e-mail address."));
        }
        if (!passwords.get(key).equals(password))
        {
            return Tasks.forException(new FirebaseException("The password is wrong for this e-mail address."));
        }
        return signIn(user);
    }

    public synchronized void signOut()
    {
        currentUser = null;
    }

    private Task<AuthResult> signIn(final FirebaseUser user)
    {
        currentUser = user;
        AuthResult result = new AuthResult()
        {
            @Override
            public FirebaseUser getUser()
            {
                return user;
            }
        };
        // Already complete, whereas the real client completes its tasks later.
        return Tasks.forResult(result);
    }

    private static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }
}
