package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID: this install's push token, a random UUID made on first use
 * and kept in the app's SharedPreferences, so it stays the same until the app's data is cleared.
 */
public class FirebaseInstanceId
{
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId()
    {
    }

    public static FirebaseInstanceId getInstance()
    {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId()
    {
        // The real client finds the app through FirebaseApp; here the running Application is used.
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null)
        {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        final String value = token;
        InstanceIdResult result = new InstanceIdResult()
        {
            @Override
            public String getToken()
            {
                return value;
            }
        };
        // The task here is already complete and the preferences write blocks the caller; the real
        // client gets the token in the background.
        return Tasks.forResult(result);
    }
}
