package solvira.d.c.taskitem;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;

/**
 * Static access to the run records of the prefixed "PrjTaskItemRec" table
 * (<project>/<group>/<item>/<record>, each with its earlier versions under "logs"). A copy of
 * each record is kept under its item's "execList", where the item's cards read them.
 */
public class TaskRecordStore {
    protected static final String TABLE = "PrjTaskItemRec";

    /**
     * A null group or item stops the path at project or group level.
     */
    public static DatabaseReference recordsRef(DatabaseReference root, String prj, String group, String task) {
        DatabaseReference ref = root.child(FirebaseUtil.prefixName(TABLE)).child(prj);
        if (group != null)
            ref = ref.child(group);
        // A task is added only under a group, so (prj, null, task) still stops at project level.
        if (group != null && task != null)
            ref = ref.child(task);
        return ref;
    }

    /**
     * This is the same reference with no ordering or filter, so every record at that level is
     * read.
     */
    public static DatabaseReference recordsQuery(DatabaseReference root, String prj, String group, String task) {
        return recordsRef(root, prj, group, task);
    }

    public static String newKey(DatabaseReference root, String prj, String group, String task) {
        // A push key is made on the client; nothing is written.
        return recordsRef(root, prj, group, task).push().getKey();
    }

    /**
     * Writes the record and its copy under the item in one multi-path write. An edited record's
     * original values are added to its logs; a new record replaces whatever was under its key.
     */
    public static void save(DatabaseReference root, String prj, String group, String task,
                            TaskRecord record, TaskRecord original, FirebaseUtil.ResultCallback callback) {
        String path = recordsRef(root, prj, group, task).child(record.getKey()).getPath();
        HashMap<String, Object> updates = new HashMap<>();
        // A new record is written whole, replacing anything at its key, logs included.
        if (original == null)
            updates.put(path, record.getValues());
        else {
            // An edit writes field by field, so children not in the values, such as "logs", are
            // kept.
            for (String field : record.getValues().keySet())
                updates.put(path + "/" + field, record.getValue(field));
            // Log keys are push keys, which sort by creation time, so the logs sort in edit order.
            updates.put(path + "/logs/" + root.push().getKey(), original.getValues());
        }
        // The copy under the item gets the current values only, never the logs.
        updates.put(TaskItemRepository.execListRef(root, prj, group, task).child(record.getKey()).getPath(),
                record.getValues());
        // The record and its copy are sent as one batch of updates.
        FirebaseHelper.updateChildren(root, updates, callback);
    }

    public static void delete(DatabaseReference root, String prj, String group, String task,
                              TaskRecord record, FirebaseUtil.ResultCallback callback) {
        HashMap<String, Object> updates = new HashMap<>();
        // A null value in the batch removes the node.
        updates.put(recordsRef(root, prj, group, task).child(record.getKey()).getPath(), null);
        updates.put(TaskItemRepository.execListRef(root, prj, group, task).child(record.getKey()).getPath(), null);
        FirebaseHelper.updateChildren(root, updates, callback);
    }

    /**
     * Adds the removal of a project's, group's or item's records (with their logs) to a batch the
     * caller owns; nothing is written here.
     */
    public static void putRemovals(String prj, String group, String item, DatabaseReference root,
                                   HashMap<String, Object> updates) {
        // With a null group, every record of the project is removed; with a null item, those of
        // the whole group.
        updates.put(recordsRef(root, prj, group, item).getPath(), null);
    }
}
