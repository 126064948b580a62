/*
 * Stand-in for the Firebase Realtime Database client's ChildEventListener. prevChildName is the
 * key of the child before this one in the query's order, null for the first.
 */
package com.google.firebase.database;

public interface ChildEventListener
{
    void onChildAdded(DataSnapshot snapshot, String prevChildName);

    void onChildChanged(DataSnapshot snapshot, String prevChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String prevChildName);

    void onCancelled(DatabaseError error);
}
