/*
 * Keeps database children as groups in a list aligned with their keys. It maps them onto flat row
 * indexes in which each group takes one header row plus one row per child. A child listener
 * parses, appends, replaces or removes groups and tells the adapter from AdapterListener which
 * flat rows changed. A value listener forwards each whole snapshot to the adapter listener and the
 * change listener. startListening attaches to altRef when it is set, otherwise to queryRef.
 */
package solvira.firebase;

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

import solvira.b.k.Logger;

public abstract class GroupedRdTable<GroupT extends ItemT, ItemT extends NestedItem<ItemT>> {
    protected DatabaseReference ref = null;
    /**
     * Set by the first value event and never cleared here, so only the first snapshot can take the
     * empty-data branch.
     */
    protected boolean loaded = false;
    protected DatabaseReference altRef = null;
    protected Query queryRef = null;
    protected List<String> keys = new ArrayList<>();
    protected List<GroupT> groups = new ArrayList<>();
    protected ChildEventListener childListener = null;
    protected DataListener changeListener = null;
    protected AdapterListener adapterListener = null;
    /**
     * A snapshot with data, or any snapshot after an earlier one was seen, goes to the adapter
     * listener and then the change listener. An empty first snapshot marks loaded and is forwarded
     * the same way unless isAllLoaded returns true; the default returns false.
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


    public GroupedRdTable(DatabaseReference ref) {
        this.ref = ref;
        childListener = createChildListener();
    }

    public abstract GroupT parseGroup(DataSnapshot dataSnapshot, String prevChildName);

    public abstract GroupT parseGroupUpdate(DataSnapshot dataSnapshot, String prevChildName);

    /**
     * Group and key are appended together, so keys.indexOf(key) equals the group's list position.
     */
    public void addGroup(GroupT group) {
        keys.add(group.getKey());
        groups.add(group);
    }

    public boolean isAllLoaded() {
        return false;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.adapterListener = listener;
    }

    public void clearGroups() {
        keys.clear();
        groups.clear();
    }

    /**
     * Walks the groups, subtracting each block size of childCount + 1. With child counts 2 and 0
     * the blocks are 3 and 1 rows: index 3 becomes 0 in the second block and returns that group,
     * while index 4 runs past the end and returns null.
     */
    public GroupT getGroup(int index) {
        for(int i=0; i< groups.size(); i++) {
            int count = groups.get(i).getChildCount() + 1;
            if(index < count)
                return groups.get(i);
            index = index - count;
        }
        return null;
    }

    /**
     * Same walk as getGroup, but returns getChild at the offset inside the group's block, where
     * offset 0 is the header row; for child counts 2 and 0, index 1 gives getChild(1) of the first
     * group.
     */
    public ItemT getItem(int index) {
        for(int i=0; i< groups.size(); i++) {
            int count = groups.get(i).getChildCount() + 1;
            if(index < count)
                return groups.get(i).getChild(index);
            index = index - count;
        }
        return null;
    }

    public void setChangeListener(DataListener listener) {
        this.changeListener = listener;
    }

    // clears the adapter listener whatever is passed in
    public void clearAdapterListener(AdapterListener listener) {
        this.adapterListener = null;
    }

    protected ChildEventListener createChildListener() {
        return new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d("dd BaseRdTableGroupModeRef", "onChildRemoved key: " + dataSnapshot.getKey());
                String key = dataSnapshot.getKey();
                int position = keys.indexOf(key);
                if (position > -1) {
                    keys.remove(position);
                    groups.remove(position);
                    if (adapterListener != null) {
                        adapterListener.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    Log.w("dd BaseRdTableGroupModeRef", "onChildRemoved:unknown_child:" + key);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildName) {
                ItemT item = parseGroupUpdate(dataSnapshot, prevChildName);
                if (item == null) {
                    return;
                }

                String key = item.getKey();

                int position = keys.indexOf(key);
                if (position > -1) {
                    // firstIndex ends as the flat row of this group's header, which is the sum of
                    // the earlier block sizes.
                    int firstIndex = 0;
                    for(int i=0; i< position; i++) {
                        firstIndex  += groups.get(i).getChildCount() + 1;
                    }
                    // The offset is taken from the group being replaced. For example, earlier
                    // groups with 2 and 1 children give firstIndex 3 + 2 = 5; a result of 2
                    // notifies a change at row 7, and a result of -2 notifies a removal at row 7.
                    int childIndex = groups.get(position).indexOfChild(item);

                    int dataPosition = firstIndex + childIndex;
                    boolean shouldNotify = true;
                    // a negative child index selects the other adapter notification
                    if(childIndex < 0 ){
                        shouldNotify = false;
                        dataPosition = firstIndex + (childIndex * -1);
                    }
                    groups.set(position, (GroupT)item);
                    if (adapterListener != null) {
                        RecyclerView.Adapter adapter = adapterListener.getAdapter();
                        if(shouldNotify) {
                            adapter.notifyItemChanged(dataPosition);
                        } else {
                            adapter.notifyItemRemoved(dataPosition);
                        }
                    }
                } else {
                    Log.w("dd BaseRdTableGroupModeRef", "onChildChanged:unknown_child:" + key);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("dd BaseRdTableGroupModeRef", "onCancelled:\n", databaseError.toException());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String prevChildName) {
                Log.d("dd BaseRdTableGroupModeRef", "onChildMoved key: " + dataSnapshot.getKey());

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildName) {
                // Added groups are appended to the end, whatever the previous child name says; the
                // header and child rows are announced at the group's first flat row.
                GroupT group = parseGroup(dataSnapshot, prevChildName);
                if (group == null) {
                    return;
                }
                addGroup(group);
                if (adapterListener != null) {
                    // getItemCount already includes the new group, so the range starts at the
                    // total minus rows. For a total of 5 before, a group with 2 children gives
                    // rows 3 and a total of 8, so 3 rows are inserted at row 5.
                    int rows = group.getChildCount() + 1;
                    adapterListener.getAdapter().notifyItemRangeInserted(getItemCount() - rows, rows);
                }
            }
        };
    }

    public int getItemCount() {
        int count = 0;
        for(int i=0; i< groups.size(); i++) {
            count += (groups.get(i).getChildCount() + 1);
        }
        return count;
    }

    /**
     * If neither altRef nor queryRef is set, nothing is attached and listening stays false. Groups
     * are cleared first because a new child listener replays existing children as onChildAdded.
     */
    public void startListening() {
        if(listening)
            return;
        if(altRef != null) {
            listening = true;
            clearGroups();
            altRef.addChildEventListener(childListener);
            altRef.addValueEventListener(valueListener);
        } else if(queryRef != null) {
            listening = true;
            clearGroups();
            queryRef.addChildEventListener(childListener);
            queryRef.addValueEventListener(valueListener);
        }
    }

    /**
     * Detaches from the same reference startListening chose; groups and loaded are kept.
     */
    public void stopListening() {
        if(altRef != null) {
            altRef.removeEventListener(valueListener);
            altRef.removeEventListener(childListener);
        } else if(queryRef != null) {
            queryRef.removeEventListener(valueListener);
            queryRef.removeEventListener(childListener);
        }
        listening = false;
    }

}
