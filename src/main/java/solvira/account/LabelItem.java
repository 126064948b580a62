/*
 * Holds one translation entry read from a database node: the snapshot key plus its itemKey and
 * itemText fields, stored as bean values.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.NestedItem;

public class LabelItem extends NestedItem<LabelItem> {
    public LabelItem() {
        super();
    }

    public LabelItem(DataSnapshot snapshot) {
        key = snapshot.getKey();
        setKeyAndText(readString(snapshot, "itemKey"), readString(snapshot, "itemText"));
    }

    private void setKeyAndText(String key, String text) {
        setValue("itemKey", key);
        setValue("itemText", text);
    }
}
