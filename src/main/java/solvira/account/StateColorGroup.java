/*
 * Represents a group of project states: the group's own state fields plus child states under "c".
 * The children are mirrored into the map registered as the group's "c" value. Index 0 returns the
 * group itself and 1..getChildCount() return its children, matching the adapter's layout of a
 * header followed by rows. Children come either from a snapshot's "c" node or from explicit keys,
 * as the seeder adds them with push keys.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StateColorGroup extends ProjectState {
    private List<ProjectState> stateChildren = new ArrayList<>();
    private HashMap<String, Object> childValues = new HashMap<>();
    private List<String> childKeys = new ArrayList<>();

    public StateColorGroup(long tableId, long state, String stateName, long colorForeground,
                           long colorStart, long colorMiddle, long colorEnd) {
        super(tableId, state, stateName, colorForeground, colorStart, colorMiddle, colorEnd);
        setValue("c", childValues);
    }

    public StateColorGroup(DataSnapshot snapshot) {
        super(snapshot);
        setValue("c", childValues);
        key = snapshot.getKey();
        DataSnapshot cNode = snapshot.child("c");
        for (DataSnapshot child : cNode.getChildren()) {
            ProjectState state = new ProjectState(child);
            addChild(child.getKey(), state);
        }
    }

    @Override
    public ProjectState getChild(int index) {
        if (index == 0) {
            return this;
        }
        return getStateChildren().get(index - 1);
    }

    public void addChild(String key, ProjectState child) {
        getStateChildren().add(child);
        childKeys.add(key);
        // Keyed by database key, so re-adding an existing key replaces its values in the map while
        // the list gains a second entry.
        childValues.put(key, child.getValues());
    }

    @Override
    public int getChildCount() {
        return stateChildren.size();
    }

    public List<ProjectState> getStateChildren() {
        return stateChildren;
    }
}
