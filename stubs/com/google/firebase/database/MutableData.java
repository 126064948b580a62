/*
 * Stand-in for the Firebase Realtime Database client's MutableData: the data a transaction reads
 * and changes, as a private copy that is written back when the transaction succeeds.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;

public class MutableData
{

    /**
     * The value at the transaction's location, shared by the MutableData of its children.
     */
    private final Object[] holder;
    private final List<String> path;

    MutableData(Object value)
    {
        this(new Object[] {value}, Collections.<String>emptyList());
    }

    private MutableData(Object[] holder, List<String> path)
    {
        this.holder = holder;
        this.path = path;
    }

    /**
     * Null when there is no data.
     */
    public Object getValue()
    {
        return FirebaseDatabase.copyOut(FirebaseDatabase.valueAt(holder[0], path));
    }

    public MutableData child(String childPath)
    {
        return new MutableData(holder, FirebaseDatabase.concat(path, FirebaseDatabase.split(childPath)));
    }

    /**
     * Null removes.
     */
    public void setValue(Object value)
    {
        Object stored = FirebaseDatabase.normalize(value, System.currentTimeMillis());
        holder[0] = FirebaseDatabase.setAt(holder[0], path, 0, stored);
    }

    Object value()
    {
        return holder[0];
    }
}
