/*
 * Static wrappers that write, overwrite or delete database values and turn each completion into a
 * ResultCallback status. The item variants address the child named by the item's key, then
 * delegate to setValue or removeValue, so every write reports through reportTo.
 */
package solvira.firebase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import solvira.adapter.Bean;
import solvira.firebase.FirebaseUtil.ResultCallback;

public class FirebaseHelper {



    /**
     * Reports a write's outcome to the callback: 1 on success, 0 with the error's message. The callback may be null.
     */
    private static DatabaseReference.CompletionListener reportTo(final ResultCallback callback) {
        return new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    if(callback != null)
                        callback.onResult(0, databaseError.getMessage());
                } else {
                    if(callback != null)
                        callback.onResult(1, null);
                }
            }
        };
    }

    /**
     * Overwrites the whole node at ref, dropping any child not present in values; completion is
     * reported asynchronously.
     */
    public static void setValue(DatabaseReference ref, Object values, final ResultCallback callback) {
        ref.setValue(values, reportTo(callback));
    }

    /**
     * Same write as setValue, typed for a map of child names to values.
     */
    public static void setMap(DatabaseReference ref, HashMap<String, Object> values, final ResultCallback callback) {
        ref.setValue(values, reportTo(callback));
    }

    /**
     * Deletes only the child under ref that is named by the item's key; ref's other children stay.
     */
    public static void removeItem(DatabaseReference ref, Bean item, ResultCallback callback) {
        ref = ref.child(item.getKey());
        removeValue(ref, callback);
    }

    public static void removeValue(DatabaseReference ref, final ResultCallback callback) {
        ref.removeValue(reportTo(callback));
    }

    /**
     * One multi-path write from the root; a null value deletes its path. Same reporting as setValue.
     */
    public static void updateChildren(DatabaseReference root, HashMap<String, Object> updates, final ResultCallback callback) {
        root.updateChildren(updates, reportTo(callback));
    }

    /**
     * Writes item.getValues() at ref/item.getKey(), replacing that child's previous contents.
     */
    public static void setItem(DatabaseReference ref, Bean item, ResultCallback callback) {
        ref = ref.child(item.getKey());
        setValue(ref, item.getValues(), callback);
    }


}
