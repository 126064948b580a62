/*
 * Mirrors the children of one database location into a list of parsed items with a parallel key
 * list, and pushes row-level changes to the adapter obtained from AdapterListener. Subclasses
 * supply parseItem for new children and parseItemUpdate for changed ones. A value listener
 * forwards each whole snapshot to the adapter listener and then the change listener.
 * startListening attaches to ref when it is set, otherwise to queryRef.
 */
package solvira.firebase;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import solvira.b.k.Logger;

public abstract class RdTable<ItemT extends TaskItem> {
    protected DatabaseReference ref = null;
    protected Query queryRef = null;
    /**
     * Index-aligned with items; keys.indexOf(key) locates a child's row.
     */
    protected List<String> keys = new ArrayList<>();
    protected List<ItemT> items = new ArrayList<>();
    protected ChildEventListener childListener = null;
    protected DataListener changeListener = null;
    protected AdapterListener adapterListener = null;
    /**
     * Set by the first value event and never cleared here, so only that first snapshot can take
     * the empty-data branch.
     */
    protected boolean loaded = false;
    /**
     * A snapshot with data, or any snapshot after the first, is forwarded to the adapter listener
     * and then the change listener. An empty first snapshot is forwarded the same way unless
     * isAllLoaded returns true, which the default never does.
     */
    protected ValueEventListener valueListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.getValue() != null || loaded){
                loaded = true;
                if(adapterListener != null)
                    adapterListener.onDataChanged(dataSnapshot);
                if(changeListener == null)
                    return;
                changeListener.onDataChanged(dataSnapshot);
            } else {
                loaded = true;
                if(isAllLoaded())
                    return;
                if(adapterListener != null)
                    adapterListener.onDataChanged(dataSnapshot);
                if(changeListener == null)
                    return;
                changeListener.onDataChanged(dataSnapshot);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Logger.log("資料傳輸中斷");
        }
    };

    private boolean listening = false;


    /**
     * Each constructor sets one of queryRef and ref. createChildListener is called here, so an
     * override runs before the subclass's own fields are initialised.
     */
    public RdTable(Query queryRef) {
        this.queryRef = queryRef;
        childListener = createChildListener();
    }

    public RdTable(DatabaseReference ref) {
        this.ref = ref;
        childListener = createChildListener();
    }

    public void setChangeListener(DataListener listener) {
        this.changeListener = listener;
    }

    public abstract ItemT parseItem(DataSnapshot dataSnapshot, String prevChildName);

    public void addItem(ItemT item) {
        keys.add(item.getKey());
        items.add(item);
    }

    public boolean isAllLoaded() {
        return false;
    }

    public abstract ItemT parseItemUpdate(DataSnapshot dataSnapshot, String prevChildName);

    public void clearItems() {
        keys.clear();
        items.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
     */
    public ItemT getItem(int index) {
        return items.get(index);
    }

    protected ChildEventListener createChildListener() {
        return new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d("dd BaseRdTableRef", "onChildRemoved key: " + dataSnapshot.getKey());
                String key = dataSnapshot.getKey();
                int position = keys.indexOf(key);
                if (position > -1) {
                    keys.remove(position);
                    items.remove(position);
                    if (adapterListener != null) {
                        adapterListener.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    Log.w("dd BaseRdTableRef", "onChildRemoved:unknown_child:" + key);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildName) {
                ItemT item = parseItemUpdate(dataSnapshot, prevChildName);
                if (item == null) {
                    return;
                }

                String key = item.getKey();

                int position = keys.indexOf(key);
                if (position > -1) {
                    items.set(position, item);
                    if (adapterListener != null) {
                        adapterListener.getAdapter().notifyItemChanged(position);
                    }
                } else {
                    Log.w("dd BaseRdTableRef", "onChildChanged:unknown_child:" + key);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("dd BaseRdTableRef", "onCancelled:\n", databaseError.toException());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String prevChildName) {
                Log.d("dd BaseRdTableRef", "onChildMoved key: " + dataSnapshot.getKey());

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildName) {
                ItemT item = parseItem(dataSnapshot, prevChildName);
                if (item == null) {
                    return;
                }
                addItem(item);
                if (adapterListener != null) {
                    adapterListener.getAdapter().notifyItemInserted(items.size() - 1);
                }
            }
        };
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Clearing first keeps rows from doubling, because a newly attached child listener reports
     * every existing child through onChildAdded. If childListener is null, only the value listener
     * is attached, nothing is cleared and listening stays false.
     */
    public void startListening() {
        if(listening)
            return;
        if(ref != null) {
            if (childListener != null) {
                listening = true;
                clearItems();
                ref.addChildEventListener(childListener);
            }
            ref.addValueEventListener(valueListener);
        } else if(queryRef != null) {
            if (childListener != null) {
                listening = true;
                clearItems();
                queryRef.addChildEventListener(childListener);
            }
            queryRef.addValueEventListener(valueListener);
        }
    }

    /**
     * Detaches from the reference startListening chose. Items and loaded are kept, so a restart
     * clears and reloads the rows.
     */
    public void stopListening() {
        if(ref != null) {
            ref.removeEventListener(valueListener);
            if(childListener != null)
                ref.removeEventListener(childListener);
        } else if(queryRef != null) {
            queryRef.removeEventListener(valueListener);
            if(childListener != null)
                queryRef.removeEventListener(childListener);
        }
        listening = false;
    }

}
