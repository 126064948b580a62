/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database): the whole
 * database is an in-memory JSON tree held by the one FirebaseDatabase instance. Writes apply at
 * once; listener events, completion listeners and transaction results are posted to the main
 * looper, as the real client delivers them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase
{

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * null (empty database) or a Map. Nodes are never changed in place: a write copies the maps on
     * its path, so a value taken earlier (a listener's last view, a snapshot) stays as it was.
     */
    private Object root = null;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance()
    {
        return INSTANCE;
    }

    public DatabaseReference getReference()
    {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * For tests: empties the database and detaches every listener, so that the next test starts
     * from an empty tree. Listener events already posted to the main looper are dropped.
     */
    public static void reset()
    {
        synchronized (INSTANCE)
        {
            INSTANCE.root = null;
            for (Registration registration : INSTANCE.registrations)
            {
                registration.active = false;
            }
            INSTANCE.registrations.clear();
        }
    }

    synchronized Object read(List<String> path)
    {
        return valueAt(root, path);
    }

    synchronized Object view(Query query)
    {
        return query.view(root);
    }

    /**
     * Writes each path (null removes it), shallow paths first, then queues the events of every
     * listener whose data changed. Throws DatabaseException, before changing anything, on a value
     * of an unsupported type.
     */
    synchronized void write(Map<List<String>, Object> updates)
    {
        long now = System.currentTimeMillis();
        List<Map.Entry<List<String>, Object>> entries = new ArrayList<>();
        for (Map.Entry<List<String>, Object> e : updates.entrySet())
        {
            entries.add(new AbstractMap.SimpleEntry<>(e.getKey(), normalize(e.getValue(), now)));
        }
        // Overlapping paths are written shallow first, so the deeper value wins; the real client
        // rejects an update in which one path is an ancestor of another.
        entries.sort((a, b) -> a.getKey().size() - b.getKey().size());
        for (Map.Entry<List<String>, Object> e : entries)
        {
            root = setAt(root, e.getKey(), 0, e.getValue());
        }
        dispatch();
    }

    synchronized void write(List<String> path, Object value)
    {
        write(Collections.singletonMap(path, value));
    }

    /**
     * Transaction commit: writes only if the node is still the one the transaction read.
     */
    synchronized boolean commit(List<String> path, Object expected, Object value)
    {
        if (valueAt(root, path) != expected)
        {
            return false;
        }
        write(path, value);
        return true;
    }

    synchronized void addListener(Registration registration)
    {
        registration.last = registration.query.view(root);
        registrations.add(registration);
        List<Runnable> events = new ArrayList<>();
        if (registration.childListener != null)
        {
            queueChildEvents(registration, null, registration.last, events);
        }
        else
        {
            queueValueEvent(registration, registration.last, events);
        }
        post(events);
    }

    synchronized void removeListener(Query query, Object listener)
    {
        for (int i = registrations.size() - 1; i >= 0; i--)
        {
            Registration registration = registrations.get(i);
            if ((registration.childListener == listener || registration.valueListener == listener) && registration.query.sameQuery(query))
            {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    /**
     * Child events of all listeners first, then value events, in one posted batch.
     */
    private void dispatch()
    {
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration registration : registrations)
        {
            Object view = registration.query.view(root);
            if (Objects.equals(view, registration.last))
            {
                continue;
            }
            if (registration.childListener != null)
            {
                queueChildEvents(registration, registration.last, view, childEvents);
            }
            else
            {
                queueValueEvent(registration, view, valueEvents);
            }
            registration.last = view;
        }
        childEvents.addAll(valueEvents);
        post(childEvents);
    }

    private void queueValueEvent(final Registration registration, Object view, List<Runnable> out)
    {
        final DataSnapshot snapshot = new DataSnapshot(registration.query.lastSegment(), view, registration.query);
        out.add(() -> {
            if (registration.active)
            {
                registration.valueListener.onDataChange(snapshot);
            }
        });
    }

    /**
     * Removed children, then added ones, then moved/changed ones, each with the key of the child
     * before it in query order (null for the first).
     */
    private void queueChildEvents(final Registration registration, Object oldView, Object newView, List<Runnable> out)
    {
        final ChildEventListener listener = registration.childListener;
        Map<String, Object> oldMap = children(oldView);
        Map<String, Object> newMap = children(newView);
        List<String> oldKeys = registration.query.orderedKeys(oldMap);
        List<String> newKeys = registration.query.orderedKeys(newMap);
        for (String k : oldKeys)
        {
            if (!newMap.containsKey(k))
            {
                final DataSnapshot snapshot = new DataSnapshot(k, oldMap.get(k), null);
                out.add(() -> {
                    if (registration.active)
                    {
                        listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        String prev = null;
        for (String k : newKeys)
        {
            if (!oldMap.containsKey(k))
            {
                final DataSnapshot snapshot = new DataSnapshot(k, newMap.get(k), null);
                final String prevKey = prev;
                out.add(() -> {
                    if (registration.active)
                    {
                        listener.onChildAdded(snapshot, prevKey);
                    }
                });
            }
            prev = k;
        }
        // a child "moves" when its place among the children present before and after changes
        List<String> oldCommon = new ArrayList<>();
        for (String k : oldKeys)
        {
            if (newMap.containsKey(k))
            {
                oldCommon.add(k);
            }
        }
        List<String> newCommon = new ArrayList<>();
        for (String k : newKeys)
        {
            if (oldMap.containsKey(k))
            {
                newCommon.add(k);
            }
        }
        prev = null;
        for (String k : newKeys)
        {
            if (oldMap.containsKey(k) && !oldMap.get(k).equals(newMap.get(k)))
            {
                final DataSnapshot snapshot = new DataSnapshot(k, newMap.get(k), null);
                final String prevKey = prev;
                int oldIndex = oldCommon.indexOf(k);
                int newIndex = newCommon.indexOf(k);
                String oldPrev = oldIndex > 0 ? oldCommon.get(oldIndex - 1) : null;
                String newPrev = newIndex > 0 ? newCommon.get(newIndex - 1) : null;
                if (!Objects.equals(oldPrev, newPrev))
                {
                    out.add(() -> {
                        if (registration.active)
                        {
                            listener.onChildMoved(snapshot, prevKey);
                        }
                    });
                }
                out.add(() -> {
                    if (registration.active)
                    {
                        listener.onChildChanged(snapshot, prevKey);
                    }
                });
            }
            prev = k;
        }
    }

    /**
     * Every callback of the client goes through here: run later on the main thread.
     */
    static void post(final List<Runnable> events)
    {
        if (events.isEmpty())
        {
            return;
        }
        post(() -> {
            for (Runnable event : events)
            {
                event.run();
            }
        });
    }

    static void post(Runnable event)
    {
        new Handler(Looper.getMainLooper()).post(event);
    }

    // ---- tree helpers (values: null, Long, Double, String, Boolean, non-empty Map) ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node)
    {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    static Object valueAt(Object node, List<String> path)
    {
        for (String segment : path)
        {
            node = children(node).get(segment);
        }
        return node;
    }

    /**
     * Copy of node with value at path (null removes); maps left empty disappear.
     */
    static Object setAt(Object node, List<String> path, int i, Object value)
    {
        if (i == path.size())
        {
            return value;
        }
        Map<String, Object> copy = new HashMap<>(children(node));
        Object child = setAt(copy.get(path.get(i)), path, i + 1, value);
        if (child == null)
        {
            copy.remove(path.get(i));
        }
        else
        {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * What the database stores for a written value: whole numbers as Long, others as Double,
     * maps as nodes without their null/empty children, ServerValue.TIMESTAMP as now.
     */
    static Object normalize(Object value, long now)
    {
        if (value == null || value instanceof String || value instanceof Boolean)
        {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
        {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map)
        {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && ServerValue.TIMESTAMP.equals(map))
            {
                // The time comes from this device's clock; the real database fills in its own
                // server time when the write arrives.
                return now;
            }
            Map<String, Object> node = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet())
            {
                Object child = normalize(e.getValue(), now);
                if (child != null)
                {
                    node.put(String.valueOf(e.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Lists and bean objects end up here and throw; the real client stores a list as a node
        // keyed by index and maps a bean by its properties.
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    /**
     * Deep copy handed to the app, so that changing it does not change the database.
     */
    static Object copyOut(Object node)
    {
        if (!(node instanceof Map))
        {
            return node;
        }
        // Always a Map; the real client's getValue returns a List for children keyed like array
        // indices.
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : children(node).entrySet())
        {
            copy.put(e.getKey(), copyOut(e.getValue()));
        }
        return copy;
    }

    /**
     * Keys are not checked for the characters . # $ [ ]; the real client throws DatabaseException
     * on them.
     */
    static List<String> split(String path)
    {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/"))
        {
            if (!s.isEmpty())
            {
                segments.add(s);
            }
        }
        return segments;
    }

    static List<String> concat(List<String> a, List<String> b)
    {
        List<String> path = new ArrayList<>(a);
        path.addAll(b);
        return path;
    }

    /**
     * One attached listener: a value listener or a child listener on a query, with the data it
     * last reported.
     */
    static class Registration
    {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener)
        {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
