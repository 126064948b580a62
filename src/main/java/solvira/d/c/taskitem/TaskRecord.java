/*
 * Holds one run record of a task item as named values in the NestedItem store. It can start empty,
 * with state 1 and a fresh itemUpdate value, or it can be read field by field from a snapshot.
 * setFields writes the shared set of fields, and updateTimestamp refreshes itemUpdate before a
 * save.
 */
package solvira.d.c.taskitem;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.IgnoreExtraProperties;

import solvira.firebase.FirebaseUtil;
import solvira.firebase.NestedItem;

/**
 * One run record of a task item, read from a snapshot of the records table or the item's
 * "execList" copy.
 */
@IgnoreExtraProperties
public class TaskRecord extends NestedItem<TaskRecord> {

    /**
     * A new record starts with state 1, and its itemUpdate holds the map returned by
     * FirebaseUtil.getConfigMap.
     */
    public TaskRecord() {
        setValue("state", 1L);
        updateTimestamp();
    }

    public TaskRecord(DataSnapshot dataSnapshot) {
        // The defaults are set first and then overwritten by the snapshot's state and itemUpdate
        // through setFields.
        this();
        key = dataSnapshot.getKey();
        setFields(
                readString (dataSnapshot, "title"),
                readLong (dataSnapshot, "state"),
                readString (dataSnapshot, "createId"),
                readString (dataSnapshot, "createName"),
                readString (dataSnapshot, "createDate"),
                readString (dataSnapshot, "assignedId"),
                readString (dataSnapshot, "assignedName"),
                readString (dataSnapshot, "note"),
                readLong (dataSnapshot, "itemUpdate"));
        // reportKey is copied only when the snapshot has that child, so records without it get no
        // such value.
        if (dataSnapshot.hasChild("reportKey"))
            setValue("reportKey", readString (dataSnapshot, "reportKey"));
    }

    public void setFields(String title, Long state, String createId,
                          String createName, String createDate, String assignedId,
                          String assignedName, String note, Long itemUpdate) {
        setValue("title", title);
        setValue("state", state);
        setValue("createId", createId);
        setValue("createName", createName);
        setValue("createDate", createDate);
        setValue("assignedId", assignedId);
        setValue("assignedName", assignedName);
        setValue("note", note);
        setValue("itemUpdate", itemUpdate);
    }

    /**
     * Replaces itemUpdate with the getConfigMap value; the edit screen calls this just before
     * saving.
     */
    public void updateTimestamp() {
        setValue("itemUpdate", FirebaseUtil.getConfigMap());
    }

}
