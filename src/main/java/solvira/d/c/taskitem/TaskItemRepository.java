/*
 * Static helpers that read and write task items in a realtime database tree, with item data under
 * prefixName(TABLE)/project/group/item and history under prefixName(LOG_TABLE)/project/group/item.
 * updateItem compares the old and new values, writes the old values as a pushed log record when
 * they differ, and only then copies a fixed set of fields onto the stored item in a transaction.
 * deleteItem, saveItem and markRemoval build one path-to-value map so that item, log and
 * TaskRecordStore paths change in a single updateChildren call. Results reach a ResultCallback as
 * code 1 on success or 0 with the error message.
 */
package solvira.d.c.taskitem;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;
import solvira.firebase.FirebaseUtil.ResultCallback;
import solvira.data.AttachmentUtil;
import solvira.data.model.taskitem.TaskItem;
import solvira.adapter.Bean;
import solvira.b.k.MapComparator;

public class TaskItemRepository {

    /**
     * The callback may be null; it gets 1 after the transaction completes, or 0 with a message if
     * the log write or the transaction fails.
     */
    public static void updateItem(DatabaseReference root, final String projectKey, String groupKey,
                                  final TaskItem oldItem, TaskItem newItem,
                                  final ResultCallback callback) {
        // check data change
        final DatabaseReference itemRef = itemRef(root, projectKey, groupKey)
                .child(oldItem.getKey());

        // Copies are taken so that removing itemUpdate below does not change the items' own maps;
        // shallow copies are enough because only a top-level key is dropped.
        HashMap<String, Object> oldValues = (HashMap<String, Object>) oldItem.getValues().clone();
        HashMap<String, Object> newValues = (HashMap<String, Object>) newItem.getValues().clone();
        // itemUpdate is left out of the comparison, so if only that field differs the maps compare
        // equal, no log record is written, and the code goes straight to the transaction.
        oldValues.remove("itemUpdate");
        newValues.remove("itemUpdate");

        if(!MapComparator.mapsEqual(oldValues, newValues)) {
            DatabaseReference itemLogsRef =
                    logsRef(root, projectKey, groupKey, oldItem.getKey());
            // push() makes a new unique child key, so each change gets its own record under logs
            // instead of overwriting the last one.
            DatabaseReference newRecordRef = itemLogsRef.child(
                    itemLogsRef.push().getKey());

            // log item's data
            FirebaseHelper.setMap(newRecordRef, oldItem.getValues(),
                    new ResultCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            // The transaction runs only after the log write succeeds; if logging
                            // fails, the stored item stays unchanged and 0 is reported.
                            if(1 == code) {
                                applyItemTransaction(itemRef, newItem, callback);
                            } else {
                                if(callback != null)
                                    callback.onResult(0, msg);
                            }
                        }
                    });
        }
        else {
            // update item value to firebase
            applyItemTransaction(itemRef, newItem, callback);
        }
    }

    /**
     * Deletes root/parent/key for any parent path, reporting 1 or 0 with the error message.
     */
    public static void removeEntry(DatabaseReference root, String parent,
                              final Bean bean,
                              final ResultCallback callback) {
        DatabaseReference beanRef = root.child(parent).child(bean.getKey());
        beanRef.removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError,
                                   DatabaseReference databaseReference) {
                if(databaseError != null) {
                    if(callback != null)
                        callback.onResult(0, databaseError.getMessage());
                }
                else {
                    if(callback != null)
                        callback.onResult(1, null);
                }
            }
        });
    }

    /**
     * All deletions go into one map and one updateChildren call, so the item, its log node and
     * whatever TaskRecordStore adds are removed together or not at all.
     */
    public static void deleteItem(DatabaseReference rootRef, String projectKey, String groupKey, Bean bean,
                                  final ResultCallback callback) {
        HashMap<String, Object> multiValues = new HashMap<>();
        // remove item
        DatabaseReference eItemRef = itemRef(rootRef, projectKey, groupKey)
                .child(bean.getKey());
        // remove item logs
        DatabaseReference eLogRef = logRef(rootRef, projectKey, groupKey)
                .child(bean.getKey());
        // Keys are full path strings and a null value deletes that path.
        multiValues.put(eItemRef.getPath().toString(), null);
        multiValues.put(eLogRef.getPath().toString(), null);

        // TaskRecordStore.putRemovals gets the same map, so whatever entries it adds are written
        // in the same update as the item and its log.
        TaskRecordStore.putRemovals(projectKey, groupKey, bean.getKey(), rootRef, multiValues);

        rootRef.updateChildren(multiValues, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError,
                                         DatabaseReference databaseReference) {
                if(databaseError != null) {
                    if(callback != null)
                        callback.onResult(0, databaseError.getMessage());
                }
                else {
                    if(callback != null)
                        callback.onResult(1, null);
                }
            }
        });
    }

    public static void saveItem(DatabaseReference rootRef, String projectKey, String groupKey, Bean bean,
                                final ResultCallback callback) {
        HashMap<String, Object> multiValues = new HashMap<>();
        // save item
        DatabaseReference eItemRef = itemRef(rootRef, projectKey, groupKey)
                .child(bean.getKey());
        multiValues.put(eItemRef.getPath().toString(), bean.getValues());

        // save item logs
        DatabaseReference eLogRef = logRef(rootRef, projectKey, groupKey)
                .child(bean.getKey());
        // The log node gets the same value map as the item itself.
        multiValues.put(eLogRef.getPath().toString(), bean.getValues());

        rootRef.updateChildren(multiValues, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError,
                                         DatabaseReference databaseReference) {
                if(databaseError != null) {
                    if(callback != null)
                        callback.onResult(0, databaseError.getMessage());
                }
                else {
                    if(callback != null)
                        callback.onResult(1, null);
                }
            }
        });
    }

    /**
     * Overwrites only the listed fields of the stored item; any other children under the item,
     * such as attach or execList, are left as they are.
     */
    private static void applyItemTransaction(DatabaseReference itemRef,
                                             final TaskItem item,
                                             final ResultCallback callback) {
        itemRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // When nothing is stored, the data is returned unchanged, so an absent item is not
                // recreated from the listed fields.
                if(currentData.getValue() == null) {
                    return Transaction.success(currentData);
                }

                String keys[] = {"title", "state",
                        "sDate", "sTime", "eDate", "eTime",
                        "note", "manager","managerId", "itemUpdate",
                        "itemBegin", "itemEnd", "itemTimeCost",
                        "progress", "reminder", "reminderTime", "cycleMode", "cycleTime"};
                for (int i = 0; i < keys.length; i++) {
                    // If the item yields null for a key, setValue(null) removes that child from
                    // the stored item.
                    currentData.child(keys[i]).setValue(item.getValue(keys[i]));
                }
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError,
                                   boolean committed,
                                   DataSnapshot dataSnapshot) {
                // The code depends only on whether an error is present; the committed flag is not
                // consulted.
                if(databaseError != null) {
                    if(callback != null)
                        callback.onResult(0, databaseError.getMessage());
                }
                else {
                    if(callback != null)
                        callback.onResult(1, null);
                }
            }
        });
    }

    /**
     * The depth read depends on which keys are null: both null scans every group of the project, a
     * group alone scans its items, and otherwise one item is read. Each attachment is built from
     * its child key and the name it stores.
     */
    public static void loadAttachments(DatabaseReference rootRef,
                                       String projectKey,
                                       String groupKey,
                                       String itemKey,
                                       final AttachmentUtil.ResultCallback callback) {
        final ArrayList attachList = new ArrayList<>();
        // With groupKey null but itemKey set, the read goes to TABLE/project/itemKey and is
        // handled by the single-item branch.
        DatabaseReference item = itemRef(rootRef, projectKey, groupKey);

        if (itemKey != null) {
            item = item.child(itemKey);
        }

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // At project level, the children are groups and their children are items, so
                    // there are two loops before reaching attach.
                    if (groupKey == null && itemKey == null) {
                        Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                        while (it.hasNext()) {
                            DataSnapshot snap = it.next();
                            Iterator<DataSnapshot> itemIt = snap.getChildren().iterator();
                            while (itemIt.hasNext()) {
                                DataSnapshot item = itemIt.next();

                                Iterator<DataSnapshot> attachIt = item.child("attach").getChildren().iterator();
                                while (attachIt.hasNext()) {
                                    DataSnapshot attSnap = attachIt.next();
                                    attachList.add(AttachmentUtil.create(
                                            attSnap.getKey(),
                                            (String) attSnap.child("name").getValue()));
                                }
                            }
                        }
                    }
                    else if (groupKey != null && itemKey == null) {
                        // At group level, the children are items directly.
                        Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                        while (it.hasNext()) {
                            DataSnapshot item = it.next();

                            Iterator<DataSnapshot> attachIt = item.child("attach").getChildren().iterator();
                            while (attachIt.hasNext()) {
                                DataSnapshot attSnap = attachIt.next();
                                attachList.add(AttachmentUtil.create(
                                        attSnap.getKey(),
                                        (String) attSnap.child("name").getValue()));
                            }
                        }
                    }
                    else {
                        // Single item: its own attach node is read.
                        Iterator<DataSnapshot> attachIt = dataSnapshot.child("attach").getChildren().iterator();
                        while (attachIt.hasNext()) {
                            DataSnapshot attSnap = attachIt.next();
                            attachList.add(AttachmentUtil.create(
                                    attSnap.getKey(),
                                    (String) attSnap.child("name").getValue()));
                        }
                    }

                    if (callback != null) {
                        // Code 1 is reported even when no attachments were found, with an empty
                        // list.
                        callback.onResult(1, attachList);
                    }
                }
                catch (Exception ex) {
                    if(callback != null) {
                        callback.onResult(0, null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if(callback != null) {
                    callback.onResult(0, null);
                }
            }
        };
        // A single-value listener fires once and is then removed, so later changes are not
        // reported.
        item.addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Writes nothing itself: it adds null entries for the whole group's items and logs, or the
     * whole project's when groupKey is null, to the caller's map, and the caller must apply that
     * map with updateChildren.
     */
    public static void markRemoval(final String projectKey,
                                   final String groupKey,
                                   DatabaseReference rootRef,
                                   final HashMap<String, Object> multiMap) {
        TaskRecordStore.putRemovals(projectKey, groupKey, null, rootRef, multiMap);
        // remove item logs
        multiMap.put(logRef(rootRef, projectKey, groupKey)
                .getPath().toString(), null);

        // remove item
        multiMap.put(itemRef(rootRef, projectKey, groupKey)
                .getPath().toString(), null);
    }

    /**
     * Creates a new push key under the group's item node.
     */
    public static String newItemKey(DatabaseReference rootRef, String projectKey,
                                      String groupKey) {
        // push().getKey() makes the key on the client without writing anything at that path.
        return itemRef(rootRef, projectKey, groupKey).push().getKey();
    }

    /**
     * Returns TABLE/project/group/item/execList; with a null groupKey, the item is looked up
     * directly under the project.
     */
    public static DatabaseReference execListRef(DatabaseReference rootRef, String projectKey,
                                               String groupKey, String itemKey) {
        return itemRef(rootRef, projectKey, groupKey).child(itemKey)
                .child("execList");
    }

    /**
     * With a null groupKey the reference stops at the project, which markRemoval uses to clear
     * every group's logs at once.
     */
    public static DatabaseReference logRef(DatabaseReference rootRef, String projectKey,
                                                  String groupKey) {
        DatabaseReference ref = rootRef.child(FirebaseUtil.prefixName(LOG_TABLE))
                .child(projectKey);
        if(groupKey != null)
            ref = ref.child(groupKey);
        return ref;
    }

    /**
     * This is where updateItem pushes the old values, one child per change.
     */
    public static DatabaseReference logsRef(DatabaseReference rootRef, String projectKey,
                                               String groupKey, String itemKey) {
        return logRef(rootRef, projectKey, groupKey)
                .child(itemKey).child("logs");
    }

    public static DatabaseReference itemRef(DatabaseReference rootRef, String projectKey,
                                               String groupKey) {
        DatabaseReference ref = rootRef.child(FirebaseUtil.prefixName(TABLE))
                .child(projectKey);
        if(groupKey != null)
            ref = ref.child(groupKey);
        return ref;
    }

    /**
     * Unlike itemRef, this appends groupKey without checking it for null.
     */
    public static DatabaseReference attachmentRef(DatabaseReference rootRef, String projectKey,
                                                    String groupKey, String itemKey) {
        return rootRef.child(FirebaseUtil.prefixName(TABLE))
                .child(projectKey)
                .child(groupKey)
                .child(itemKey)
                .child("attach");
    }

    /**
     * Both table names are passed through FirebaseUtil.prefixName before they are used as
     * top-level children.
     */
    protected static final String TABLE = "PrjTaskItem";
    protected static final String LOG_TABLE = "PrjTaskItemLog";
}
