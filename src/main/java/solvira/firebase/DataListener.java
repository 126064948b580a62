/*
 * Receives each whole data snapshot that a table forwards after a value event.
 */
package solvira.firebase;

import com.google.firebase.database.DataSnapshot;

public interface DataListener {
    void onDataChanged(DataSnapshot data);
}
