package solvira.firebase;

import com.google.firebase.database.DataSnapshot;

import solvira.adapter.BaseBean;

/**
 * Base of the beans read from database snapshots. A child that is absent reads as null (or 0 for
 * the long form); a number child holding something else throws, so the caller can skip the
 * record. View type 0 marks a group row, any other type a child row.
 */
public class TaskItem extends BaseBean {
    /**
     * Every item is a child row until initValues marks it as a group row.
     */
    protected int viewType = 1;

    public TaskItem() {
        super();
    }

    public static String readString(DataSnapshot snapshot, String child) {
        Object value = snapshot.child(child).getValue();
        // Any stored value comes back as its toString, so numbers are read as text.
        return value == null ? null : value.toString();
    }

    public static Long readLong(DataSnapshot snapshot, String child) {
        Object value = snapshot.child(child).getValue();
        if (value == null) {
            return null;
        }
        // A stored value that is not a number throws ClassCastException here.
        return ((Number) value).longValue();
    }

    public static String parseString(DataSnapshot snapshot, String child) {
        return readString(snapshot, child);
    }

    public static long parseLong(DataSnapshot snapshot, String child) {
        Long value = readLong(snapshot, child);
        // An absent child reads as 0, the same as a stored 0.
        return value == null ? 0L : value;
    }

    /**
     * Marks this item as a group row; the parsed values are kept.
     */
    public void initValues() {
        viewType = 0;
    }

    /**
     * Same effect as initValues.
     */
    public void initFields() {
        initValues();
    }

    public int getViewType() {
        return viewType;
    }
}
