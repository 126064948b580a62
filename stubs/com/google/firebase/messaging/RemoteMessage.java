package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's received message: a data message carrying a map of
 * strings, with no sender and no notification part.
 */
public class RemoteMessage
{
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data)
    {
        this.data = new HashMap<>(data);
    }

    /**
     * Stands for getFrom(); a message made here has no sender.
     */
    public String e()
    {
        return null;
    }

    /**
     * Stands for getData().
     */
    public Map<String, String> c()
    {
        return data;
    }

    /**
     * Stands for getNotification(); a data message has no notification part.
     */
    public Notification f()
    {
        return null;
    }

    /**
     * Stands for RemoteMessage.Notification, the notification part of a message. None is made
     * here: f() always answers null.
     */
    public static class Notification
    {
        private Notification()
        {
        }

        /**
         * Stands for getBody().
         */
        public String a()
        {
            return null;
        }
    }
}
