/*
 * Locates the project state node and writes its default contents. seedStateColors builds two
 * groups, each a state-0 header with child states under "c" keyed by fresh push keys, and sends
 * both in one updateChildren call. writeStateColor saves a single state bean into its group. The
 * group node names "1" and "2" match each group's table id and the itemType used when a single
 * state is written.
 */
package solvira.account;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

import solvira.adapter.Bean;
import solvira.firebase.FirebaseHelper;
import solvira.firebase.FirebaseUtil;

public class StateColorSeeder {
    public static DatabaseReference stateNode(DatabaseReference rootRef) {
        return rootRef.child(FirebaseUtil.prefixName("PrjStateInfo"));
    }

    public static String stateNodeName() {
        // This is the path form of the node, used for multi-path updates; the group number is
        // appended directly, as in stateNodeName() + "1".
        return FirebaseUtil.buildPath("PrjStateInfo");
    }

    // Generates a new push key under the state node (or under the given child)
    public static String newStateKey(DatabaseReference rootRef, String childName) {
        DatabaseReference ref = stateNode(rootRef);
        if (childName != null) {
            ref = ref.child(childName);
        }
        // push() creates the key on the client without writing anything, so keys can be gathered
        // before the single update.
        return ref.push().getKey();
    }

    public static void writeStateColor(DatabaseReference ref, String stateKey,
                                       Bean bean, FirebaseUtil.ResultCallback callback) {
        // Example: itemType 2 and key k give the path "2/c/k" under the state node.
        String path = String.format("%1$s/c/%2$s", bean.getLong("itemType"), stateKey);
        FirebaseHelper.setMap(stateNode(ref).child(path),
                bean.getValues(), callback);
    }

    public static void seedStateColors(DatabaseReference rootRef) {
        Map<String, Object> updates = new HashMap<>();
        // State 0 marks this entry as the group header, which the adapter shows as a sticky
        // header.
        StateColorGroup itemGroup = new StateColorGroup(1L, 0L, "Project/Task State", -16777216L, -3552060L, 0L, 0L);
        itemGroup.addChild(newStateKey(rootRef, "1"), new ProjectState(1L, 500L, "wait", -16777216L, -3552060L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "1"), new ProjectState(1L, 501L, "start", -16777216L, -1853461L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "1"), new ProjectState(1L, 502L, "pause", -16777216L, -2924L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "1"), new ProjectState(1L, 503L, "other", -16777216L, -4005889L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "1"), new ProjectState(1L, 550L, "end", -16777216L, -2951760L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "1"), new ProjectState(1L, 599L, "finish", -16777216L, -3552060L, 0L, 0L));
        // All children are added before getValues is read, so the group's values carry its "c" map
        // of child states.
        updates.put(stateNodeName() + "1", itemGroup.getValues());
        itemGroup = new StateColorGroup(2L, 0L, "Task Control", -16777216L, -6441217L, 0L, 0L);
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 1L, "report", -16777216L, -6441217L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 2L, "response", -16777216L, -6441217L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 10L, "issue", -16777216L, -213517L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 20L, "feedback", -16777216L, -1853461L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 30L, "acknowledged", -16777216L, -12923L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 40L, "confirmed", -16777216L, -2924L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 50L, "assigned", -16777216L, -4005889L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 80L, "resolved", -16777216L, -2951760L, 0L, 0L));
        itemGroup.addChild(newStateKey(rootRef, "2"), new ProjectState(2L, 90L, "closed", -16777216L, -3552060L, 0L, 0L));
        updates.put(stateNodeName() + "2", itemGroup.getValues());
        // A single multi-path updateChildren call writes both groups atomically.
        rootRef.updateChildren(updates);
    }
}
