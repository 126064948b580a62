/*
 * Stand-in for the Firebase Realtime Database client's Query: a location plus an ordering (none,
 * by key, by child) and an optional start/end bound, over the in-memory tree of FirebaseDatabase.
 * Listener events are posted to the main looper.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query
{

    static final int ORDER_DEFAULT = 0;
    static final int ORDER_BY_KEY = 1;
    static final int ORDER_BY_CHILD = 2;

    final FirebaseDatabase db;
    final List<String> path;
    final int orderBy;
    final List<String> orderChild;
    final String start;
    final String end;

    Query(FirebaseDatabase db, List<String> path, int orderBy, List<String> orderChild, String start, String end)
    {
        this.db = db;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderBy = orderBy;
        this.orderChild = orderChild;
        this.start = start;
        this.end = end;
    }

    /**
     * Child-added events for the present children, then events as they
     * change.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener)
    {
        db.addListener(new FirebaseDatabase.Registration(this, null, listener));
        return listener;
    }

    /**
     * One event with the present data, then one per change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener)
    {
        db.addListener(new FirebaseDatabase.Registration(this, listener, null));
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener)
    {
        final DataSnapshot snapshot = new DataSnapshot(lastSegment(), db.view(this), this);
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public void removeEventListener(ChildEventListener listener)
    {
        db.removeListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener)
    {
        db.removeListener(this, listener);
    }

    /**
     * Each order or bound call replaces the earlier one; the real client throws
     * IllegalArgumentException on a second orderBy, startAt or endAt.
     */
    public Query orderByKey()
    {
        return new Query(db, path, ORDER_BY_KEY, null, start, end);
    }

    public Query orderByChild(String childPath)
    {
        return new Query(db, path, ORDER_BY_CHILD, FirebaseDatabase.split(childPath), start, end);
    }

    /**
     * Only string bounds exist here; the real client also takes numbers and booleans, and a key to
     * break ties.
     */
    public Query startAt(String value)
    {
        return new Query(db, path, orderBy, orderChild, value, end);
    }

    public Query endAt(String value)
    {
        return new Query(db, path, orderBy, orderChild, start, value);
    }

    String lastSegment()
    {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    boolean sameQuery(Query other)
    {
        return path.equals(other.path) && orderBy == other.orderBy && Objects.equals(orderChild, other.orderChild)
                && Objects.equals(start, other.start) && Objects.equals(end, other.end);
    }

    /**
     * The data this query shows of the tree: the node at its path, without the children outside
     * the bounds.
     */
    Object view(Object root)
    {
        Object node = FirebaseDatabase.valueAt(root, path);
        if (!(node instanceof Map) || (start == null && end == null))
        {
            return node;
        }
        Map<String, Object> kept = new HashMap<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet())
        {
            if ((start == null || compareToBound(e, start) >= 0) && (end == null || compareToBound(e, end) <= 0))
            {
                kept.put(e.getKey(), e.getValue());
            }
        }
        return kept.isEmpty() ? null : kept;
    }

    private int compareToBound(Map.Entry<String, Object> child, String bound)
    {
        if (orderBy == ORDER_BY_CHILD)
        {
            return compareValues(FirebaseDatabase.valueAt(child.getValue(), orderChild), bound);
        }
        return compareKeys(child.getKey(), bound);
    }

    /**
     * The keys of children in this query's order; ties of the ordered child are broken by key.
     */
    List<String> orderedKeys(Map<String, Object> children)
    {
        List<String> keys = new ArrayList<>(children.keySet());
        keys.sort((a, b) -> {
            if (orderBy == ORDER_BY_CHILD)
            {
                int c = compareValues(FirebaseDatabase.valueAt(children.get(a), orderChild),
                        FirebaseDatabase.valueAt(children.get(b), orderChild));
                if (c != 0)
                {
                    return c;
                }
            }
            return compareKeys(a, b);
        });
        return keys;
    }

    /**
     * Keys that are 32-bit integers come first, in numeric order, then the others as strings.
     */
    static int compareKeys(String a, String b)
    {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null)
        {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null)
        {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key)
    {
        try
        {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * Missing values first, then false, true, numbers, strings, and nodes last.
     */
    static int compareValues(Object a, Object b)
    {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb)
        {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Boolean)
        {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Long && b instanceof Long)
        {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number)
        {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String)
        {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value)
    {
        if (value == null)
        {
            return 0;
        }
        if (value instanceof Boolean)
        {
            return 1;
        }
        if (value instanceof Number)
        {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
