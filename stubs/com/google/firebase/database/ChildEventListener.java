/*
 * Stand-in for the Firebase Realtime Database client's ChildEventListener. prevChildName is the
 * key of the child before this one in the query's order, null for the first.
 */
package com.google.firebase.database;

public interface ChildEventListener
{

    /**
     * onChildAdded.
     */
    void c(DataSnapshot snapshot, String prevChildName);

    /**
     * onChildChanged.
     */
    void a(DataSnapshot snapshot, String prevChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /**
     * onChildMoved.
     */
    void b(DataSnapshot snapshot, String prevChildName);

    void onCancelled(DatabaseError error);
}
