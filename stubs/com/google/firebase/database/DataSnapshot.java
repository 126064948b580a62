/*
 * Stand-in for the Firebase Realtime Database client's DataSnapshot: an unchanging copy of the
 * data at one location (or of a query's result), as handed to listeners.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot
{

    private final String key;
    private final Object value;
    private final Query order;

    /**
     * order gives the order of the children (a query's); null means by key.
     */
    DataSnapshot(String key, Object value, Query order)
    {
        this.key = key;
        this.value = value;
        this.order = order;
    }

    /**
     * null for the root.
     */
    public String getKey()
    {
        return key;
    }

    /**
     * The value: Long, Double, String, Boolean, or a Map of the children; null when there is no
     * data.
     */
    public Object getValue()
    {
        return FirebaseDatabase.copyOut(value);
    }

    public boolean exists()
    {
        return value != null;
    }

    /**
     * The snapshot of a child path ("a" or "a/b"); it is empty when the child does not exist.
     */
    public DataSnapshot child(String path)
    {
        List<String> segments = FirebaseDatabase.split(path);
        return new DataSnapshot(segments.isEmpty() ? key : segments.get(segments.size() - 1),
                FirebaseDatabase.valueAt(value, segments), null);
    }

    public boolean hasChild(String path)
    {
        return FirebaseDatabase.valueAt(value, FirebaseDatabase.split(path)) != null;
    }

    public long getChildrenCount()
    {
        return FirebaseDatabase.children(value).size();
    }

    /**
     * The direct children, in the query's order.
     */
    public Iterable<DataSnapshot> getChildren()
    {
        Map<String, Object> children = FirebaseDatabase.children(value);
        List<String> keys;
        if (order != null)
        {
            keys = order.orderedKeys(children);
        }
        else
        {
            keys = new ArrayList<>(children.keySet());
            keys.sort(Query::compareKeys);
        }
        List<DataSnapshot> list = new ArrayList<>();
        for (String k : keys)
        {
            list.add(new DataSnapshot(k, children.get(k), null));
        }
        return list;
    }
}
