package solvira.data.model;

import com.google.firebase.database.DataSnapshot;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import solvira.firebase.NestedItem;

/**
 * The project record. Its values mirror the project node ("title", "state", "createName",
 * "sDate", "eDate", "dataChange", ...) and hold the member entries as a map under "members",
 * so a project saved into a Bundle keeps its members.
 */
public class LogNode extends NestedItem<LogNode> {

    public LogNode() {
        super();
    }

    /**
     * Every child except "logs" becomes a value; the log entries are read by ProjectLog.
     */
    public LogNode(DataSnapshot snapshot) {
        this();
        key = snapshot.getKey();
        for (DataSnapshot child : snapshot.getChildren()) {
            // The logs are skipped so that they don't travel with the project's values.
            if (!"logs".equals(child.getKey()))
                setValue(child.getKey(), child.getValue());
        }
    }

    /**
     * The members by user key, each an ItemValue; empty when the project has none.
     */
    public Map<String, Object> getMembers() {
        Map<String, Object> members = new LinkedHashMap<>();
        Object stored = getValue("members");
        if (stored instanceof Map) {
            // The keys are cast to String; each stored entry is read into an ItemValue, with
            // defaults for missing parts.
            for (Object userKey : ((Map) stored).keySet())
                members.put((String) userKey, new ItemValue((String) userKey, ((Map) stored).get(userKey)));
        }
        return members;
    }

    /**
     * Adds or changes a member's role, keeping the member's last view time.
     */
    public void setMember(String uid, long role) {
        // The member map is copied and stored under "members" before it is returned, and this
        // change is made to that stored copy.
        HashMap<String, Object> stored = storedMembers();
        // A new member has no entry yet, so the view time starts at 0.
        ItemValue old = new ItemValue(uid, stored.get(uid));
        stored.put(uid, new ItemValue(uid, role, old.getTime()).toMap());
    }

    public void removeMember(String uid) {
        storedMembers().remove(uid);
    }

    /**
     * A missing or non-map "members" value starts as an empty map.
     */
    private HashMap<String, Object> storedMembers() {
        Object stored = getValue("members");
        HashMap<String, Object> map = new HashMap<>();
        if (stored instanceof Map)
            map.putAll((Map<String, Object>) stored);
        setValue("members", map);
        return map;
    }

    public boolean isOwner(String uid) {
        // getMembers holds only ItemValue entries, so this cast holds. A user who is not a member
        // is not an owner.
        ItemValue member = (ItemValue) getMembers().get(uid);
        return member != null && member.getRole() == ItemValue.OWNER;
    }

    public boolean isManager(String uid) {
        // A user who is not a member is not a manager.
        ItemValue member = (ItemValue) getMembers().get(uid);
        return member != null && member.getRole() == ItemValue.MANAGER;
    }
}
