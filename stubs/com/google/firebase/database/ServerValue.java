/*
 * Stand-in for the Firebase Realtime Database client's ServerValue: TIMESTAMP, written as a value,
 * is stored as the time of the write (milliseconds, Long).
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue
{

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
