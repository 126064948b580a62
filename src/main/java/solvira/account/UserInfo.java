package solvira.account;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.FirebaseEntity;

public class UserInfo extends FirebaseEntity {

    public UserInfo() {
    }

    public UserInfo(DataSnapshot snapshot) {
        this();
        key = snapshot.getKey();
        setField(snapshot.getKey(), (String) snapshot.e());
    }

    private void setField(String key, String value) {
        setValue(key, value);
    }
}
