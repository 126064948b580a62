/*
 * Stand-in for the Firebase Realtime Database client's DatabaseReference: a location in the
 * in-memory tree of FirebaseDatabase, with writes, multi-path updates and transactions. Completion
 * listeners are called on the main looper after the listeners' events.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query
{

    private static final int MAX_TRANSACTION_TRIES = 25;
    private static long lastPushTime = 0;
    private static long pushCounter = 0;

    DatabaseReference(FirebaseDatabase db, List<String> path)
    {
        super(db, path, ORDER_DEFAULT, null, null, null);
    }

    /**
     * The path may have several segments ("a/b/c").
     */
    public DatabaseReference child(String childPath)
    {
        return new DatabaseReference(db, FirebaseDatabase.concat(path, FirebaseDatabase.split(childPath)));
    }

    /**
     * A child with a new unique key; keys made later sort after keys made earlier.
     */
    public DatabaseReference push()
    {
        return child(newPushKey());
    }

    /**
     * Null for the root.
     */
    public DatabaseReference getParent()
    {
        return path.isEmpty() ? null : new DatabaseReference(db, path.subList(0, path.size() - 1));
    }

    /**
     * Last path segment; null for the root.
     */
    public String getKey()
    {
        return lastSegment();
    }

    /**
     * "/" followed by the segments, e.g. "/projectTeam-Users/abc" ("/" for the root); a
     * key of a multi-path update on the root.
     */
    public String getPath()
    {
        return "/" + String.join("/", path);
    }

    public void setValue(Object value)
    {
        db.write(path, value);
    }

    public void setValue(Object value, CompletionListener listener)
    {
        setValue(value);
        complete(null, listener);
    }

    /**
     * Multi-path update: each key is a path below this location ("a", "/a/b/c"); its value
     * replaces what is there, null removes it. All paths are written together.
     */
    public void updateChildren(Map<String, Object> update)
    {
        Map<List<String>, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet())
        {
            updates.put(FirebaseDatabase.concat(path, FirebaseDatabase.split(e.getKey())), e.getValue());
        }
        db.write(updates);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener)
    {
        updateChildren(update);
        complete(null, listener);
    }

    public void removeValue(CompletionListener listener)
    {
        setValue(null);
        complete(null, listener);
    }

    /**
     * doTransaction runs at once on the present data, again if the data
     * changed meanwhile; onComplete is called on the main looper.
     */
    public void runTransaction(final Transaction.Handler handler)
    {
        DatabaseError error = null;
        boolean committed = false;
        for (int tries = 1; ; tries++)
        {
            Object current = db.read(path);
            Transaction.Result result = handler.doTransaction(new MutableData(current));
            if (!result.success)
            {
                break;
            }
            if (db.commit(path, current, result.data.value()))
            {
                committed = true;
                break;
            }
            if (tries == MAX_TRANSACTION_TRIES)
            {
                error = new DatabaseError("The transaction was retried too many times");
                break;
            }
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot snapshot = new DataSnapshot(getKey(), db.read(path), null);
        FirebaseDatabase.post(() -> handler.onComplete(finalError, finalCommitted, snapshot));
    }

    /**
     * The error passed is always null, since no write fails in this stub; the real client reports
     * failures such as a write refused by security rules.
     */
    private void complete(final DatabaseError error, final CompletionListener listener)
    {
        if (listener != null)
        {
            FirebaseDatabase.post(() -> listener.onComplete(error, this));
        }
    }

    /**
     * 20 characters: "-", the time in 11 hex digits, a counter in 8; the time never goes back and
     * the counter always grows, so the keys sort in the order they were made.
     */
    private static synchronized String newPushKey()
    {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        pushCounter++;
        // The real client's push keys use a 64-character alphabet, with the time in 8 characters
        // and 12 random ones; these keys are hex with a counter instead.
        return String.format("-%011x%08x", lastPushTime, pushCounter & 0xffffffffL);
    }

    public interface CompletionListener
    {
        /**
         * error is null on success.
         */
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
