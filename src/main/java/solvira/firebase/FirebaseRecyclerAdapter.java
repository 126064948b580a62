/*
 * RecyclerView adapter that mirrors the children of one database location into its item list. It
 * keeps a parallel list of keys so each child event can be mapped to a row position. Subclasses
 * turn snapshots into items with parseItem and parseItemUpdate; a null result removes the row for
 * that key. startListening attaches two listeners: a child listener that adds, changes and removes
 * rows one at a time, and a value listener that hides the progress dialog and passes the whole
 * snapshot to an UpdateListener. stopListening detaches both so listening can be restarted.
 */
package solvira.firebase;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import solvira.adapter.BeanAdapter;
import solvira.b.k.DialogHelper;

public abstract class FirebaseRecyclerAdapter<T extends TaskItem, VH extends RecyclerView.ViewHolder> extends BeanAdapter<T, VH> {

    protected DatabaseReference queryRef = null;
    protected Query dbRef = null;
    /**
     * Kept index-aligned with items: addItem, clearItems and removeItem change both lists
     * together, so keys.indexOf(key) gives the row position.
     */
    protected List<String> keys = new ArrayList<>();
    /**
     * Runs on the initial load and after every later change, so the progress dialog closes once
     * the first data or an error arrives.
     */
    private ValueEventListener valueListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            hideProgress();
            notifyUpdate(dataSnapshot);
        }

        @Override
        public void onCancelled(final DatabaseError databaseError) {
            hideProgress();
            FirebaseRecyclerAdapter.this.onCancelled(databaseError);
        }
    };
    protected UpdateListener updateListener;
    private ChildEventListener childListener = new ChildEventListener() {
        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            Log.d("dd FBAdapterRecycler", "onChildRemoved:" + dataSnapshot.getKey());
            if(!removeItem(dataSnapshot)){
                Log.w("dd FBAdapterRecycler", "onChildRemoved:unknown_child:" + dataSnapshot.getKey());
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String prevChildName) {
            T item = parseItemUpdate(dataSnapshot, prevChildName);
            if(item == null) {
                removeItem(dataSnapshot);
                return;
            }
            String key = item.getKey();
            int position = keys.indexOf(key);
            if (position > -1) {
                items.set(position, item);
                notifyItemChanged(position);
            } else {
                Log.w("dd FBAdapterRecycler", "onChildChanged:unknown_child:" + key);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("dd FBAdapterRecycler", "postComments:onCancelled", databaseError.toException());
            FirebaseRecyclerAdapter.this.onCancelled(databaseError);
        }

        // Moves are only passed to onItemMoved; rows are not reordered here.
        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String prevChildName) {
            Log.d("dd FBAdapterRecycler", "onChildMoved:" + dataSnapshot.getKey());
            onItemMoved(dataSnapshot, prevChildName);
        }

        // Calls onItemRemoved before removing anything, so the hook still sees the item at its old
        // position; returns false when the key is not listed.
        public boolean removeItem(DataSnapshot dataSnapshot){
            String key = dataSnapshot.getKey();
            int position = keys.indexOf(key);
            if(position > -1) {
                onItemRemoved(dataSnapshot, position, items.get(position));
                keys.remove(position);
                items.remove(position);
                notifyItemRemoved(position);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String prevChildName) {
            T item = parseItem(dataSnapshot, prevChildName);
            if(item == null) {
                removeItem(dataSnapshot);
                return;
            }
            addItem(item);
            notifyItemInserted(items.size() - 1);
        }
    };

    private boolean listening = false;

    /**
     * Each constructor sets only one of dbRef and queryRef; startListening checks queryRef first.
     */
    public FirebaseRecyclerAdapter(Context context, Query ref) {
        super(context);
        this.dbRef = ref;
    }

    public FirebaseRecyclerAdapter(Context context, DatabaseReference ref) {
        super(context);
        this.queryRef = ref;
    }

    public void onItemMoved(DataSnapshot dataSnapshot, String prevChildName) {

    }

    public void onItemRemoved(DataSnapshot dataSnapshot, int position, T removedItem){

    }

    public void onCancelled(DatabaseError databaseError){

    }

    public abstract T parseItem(DataSnapshot dataSnapshot, String prevChildName);

    public abstract T parseItemUpdate(DataSnapshot dataSnapshot, String prevChildName);

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    public void notifyUpdate(DataSnapshot dataSnapshot) {
        if(updateListener != null)
            this.updateListener.onUpdate(dataSnapshot);
    }



    /**
     * Appends the key after the base class stores the item, which keeps the two lists aligned.
     */
    @Override
    public void addItem(T item) {
        super.addItem(item);
        keys.add(item.getKey());
    }

    @Override
    public void clearItems() {
        super.clearItems();
        keys.clear();
    }

    private Dialog progressDialog = null;
    /**
     * Nulls the field after dismissing it, so the next showProgress builds a fresh dialog.
     */
    public synchronized void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    public void showProgress() {
        if(progressDialog == null) {
            progressDialog = DialogHelper.createLoadingDialog(context);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * The listening flag stops the same listeners from being attached twice. Clearing first
     * matters because a newly attached child listener reports every existing child through
     * onChildAdded, which would otherwise duplicate rows.
     */
    public void startListening() {
        if(queryRef != null) {
            if(listening)
                return;
            listening = true;
            clearItems();
            notifyDataSetChanged();
            queryRef.addChildEventListener(childListener);
            queryRef.addValueEventListener(valueListener);
        } else if(dbRef != null) {
            if(listening)
                return;
            listening = true;
            clearItems();
            notifyDataSetChanged();
            dbRef.addChildEventListener(childListener);
            dbRef.addValueEventListener(valueListener);
        }
    }

    /**
     * Leaves the current rows in place; the next startListening clears and reloads them.
     */
    public void stopListening(){
        if(queryRef != null){
            queryRef.removeEventListener(valueListener);
            queryRef.removeEventListener(childListener);
        } else if(dbRef != null) {
            dbRef.removeEventListener(valueListener);
            dbRef.removeEventListener(childListener);
        }
        listening = false;
    }

    public interface UpdateListener{
        void onUpdate(DataSnapshot dataSnapshot);
    }


}
