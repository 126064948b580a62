/*
 * Lets a table reach its RecyclerView adapter and pass it each full data snapshot.
 */
package solvira.firebase;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

public interface AdapterListener {

    RecyclerView.Adapter getAdapter();
    void onDataChanged(DataSnapshot data);
}
