package solvira.data.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.HashMap;

import solvira.d.c.taskitem.TaskGroupStore;
import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;

/**
 * Static access to the project table (prefixed "PrjList") and the project log table (prefixed
 * "PrjListLog": each project's values plus earlier versions under "logs"), both keyed by project.
 */
public class ProjectGroupService {
    /**
     * Project and log nodes live under these names after FirebaseUtil.prefixName, and both are
     * keyed by the same project key.
     */
    protected static final String TABLE = "PrjList";
    protected static final String LOG_TABLE = "PrjListLog";

    public static DatabaseReference projectRef(DatabaseReference root) {
        return root.child(FirebaseUtil.prefixName(TABLE));
    }

    /**
     * The project log table.
     */
    public static DatabaseReference logRef(DatabaseReference root) {
        return root.child(FirebaseUtil.prefixName(LOG_TABLE));
    }

    public static Query queryFor(DatabaseReference root) {
        // The whole project table, with no ordering or filter applied here.
        return projectRef(root);
    }

    public static String newKey(DatabaseReference root) {
        // push() only makes a new unique key on the client; nothing is written until the project
        // is saved.
        return projectRef(root).push().getKey();
    }

    /**
     * Writes the project and its log head in one multi-path write, stamping "itemUpdate" and
     * "dataChange"; with an original (an edit), its values are added to the log as an earlier
     * version.
     */
    public static void saveProject(DatabaseReference root, LogNode project, LogNode original,
                                   FirebaseUtil.ResultCallback callback) {
        project.setValue("itemUpdate", FirebaseUtil.getConfigMap());
        project.setValue("dataChange", FirebaseUtil.getConfigMap());
        // Copied before "logs" is removed, so the project node never carries the earlier versions.
        HashMap<String, Object> values = new HashMap<>(project.getValues());
        values.remove("logs");
        String logPath = logRef(root).child(project.getKey()).getPath();
        HashMap<String, Object> updates = new HashMap<>();
        updates.put(projectRef(root).child(project.getKey()).getPath(), values);
        // The log head is written field by field, so its existing "logs" child survives; one write
        // of the whole map at logPath would replace it.
        for (String field : values.keySet())
            updates.put(logPath + "/" + field, values.get(field));
        if (original != null) {
            HashMap<String, Object> old = new HashMap<>(original.getValues());
            // Dropped so an earlier version never nests the versions before it.
            old.remove("logs");
            updates.put(logPath + "/logs/" + logRef(root).push().getKey(), old);
        }
        FirebaseHelper.updateChildren(root, updates, callback);
    }

    /**
     * Sets the project's "dataChange" time, which members compare with their last view.
     */
    public static void markUpdated(DatabaseReference root, String projectKey) {
        projectRef(root).child(projectKey).child("dataChange").setValue(FirebaseUtil.getConfigMap());
    }

    public static void updateProject(DatabaseReference root, String projectKey) {
        markUpdated(root, projectKey);
    }

    /**
     * Stores now as the member's last view; a user without a member entry has nothing to save.
     */
    public static void saveMemberState(DatabaseReference root, String projectKey, ItemValue member) {
        if (member == null)
            return;
        projectRef(root).child(projectKey).child("members").child(member.getKey())
                .child("time").setValue(FirebaseUtil.getConfigMap());
    }

    /**
     * Removes the project, its log, its groups, items, item logs and run records in one
     * multi-path write; the callback gets 1, or 0 with the error text.
     */
    public static void deleteProject(DatabaseReference root, LogNode project,
                                     FirebaseUtil.ResultCallback callback) {
        HashMap<String, Object> updates = new HashMap<>();
        // Null values in a multi-path update delete those paths.
        TaskGroupStore.addRemovalPaths(project.getKey(), root, updates);
        updates.put(projectRef(root).child(project.getKey()).getPath(), null);
        updates.put(logRef(root).child(project.getKey()).getPath(), null);
        FirebaseHelper.updateChildren(root, updates, callback);
    }
}
