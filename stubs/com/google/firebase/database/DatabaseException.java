/*
 * Stand-in for the Firebase Realtime Database client's DatabaseException: thrown on a value that
 * cannot be stored, and made by DatabaseError.toException().
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException
{

    public DatabaseException(String message)
    {
        super(message);
    }
}
