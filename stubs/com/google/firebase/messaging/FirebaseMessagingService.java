package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service base: a plain Service whose hooks are called by
 * whoever delivers a message or a new token (nothing is received from a network).
 */
public class FirebaseMessagingService extends Service
{
    public FirebaseMessagingService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onMessageReceived(RemoteMessage message)
    {
    }

    public void onNewToken(String token)
    {
    }
}
