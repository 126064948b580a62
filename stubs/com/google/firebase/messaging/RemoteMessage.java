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
     * A message made here has no sender.
     */
    public String getFrom()
    {
        return null;
    }

    public Map<String, String> getData()
    {
        return data;
    }

    /**
     * A data message has no notification part.
     */
    public Notification getNotification()
    {
        return null;
    }

    /**
     * Stands for RemoteMessage.Notification, the notification part of a message. None is made
     * here: getNotification() always answers null.
     */
    public static class Notification
    {
        private Notification()
        {
        }

        public String getBody()
        {
            return null;
        }
    }
}
