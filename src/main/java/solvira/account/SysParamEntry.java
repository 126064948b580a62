/*
 * Wraps one string child of the system node, using the child's name both as item key and as field
 * name.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.FirebaseEntity;

public class SysParamEntry extends FirebaseEntity {

    public SysParamEntry() {
    }

    public SysParamEntry(DataSnapshot snapshot) {
        this();
        key = snapshot.getKey();
        setField(snapshot.getKey(), (String) snapshot.getValue());
    }

    private void setField(String key, String value) {
        setValue(key, value);
    }
}
