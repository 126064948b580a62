/*
 * Loads project-state groups from the database as StateColorGroup objects, each holding
 * ProjectState children, and turns parse failures into null groups instead of exceptions. Static
 * lookups by state number read the states map and fall back to a default state or to the number's
 * text.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solvira.firebase.FirebaseUtil;
import solvira.firebase.GroupedRdTable;

public class ProjectStateCache extends GroupedRdTable<StateColorGroup, ProjectState> {

    public ProjectStateCache(DatabaseReference dbRef) {
        super(dbRef);
        // The secondary reference is the state node that StateColorSeeder derives from the same
        // base reference.
        altRef = StateColorSeeder.stateNode(ref);
    }

    private StateColorGroup parseGroup(DataSnapshot snapshot) {
        StateColorGroup group = null;
        try {
            group = new StateColorGroup(snapshot);
        } catch (Exception e) {
        }
        return group;
    }

    public static Map<Long, ProjectState> states = new HashMap<>();

    /**
     * Unknown numbers get a fresh default ProjectState, so this never returns null.
     */
    public static ProjectState getState(Long state) {
        if (states.containsKey(state)) {
            return states.get(state);
        }
        return new ProjectState();
    }

    /**
     * Known numbers pass their stored name through TranslationStore; unknown ones fall back to
     * their decimal text, e.g. state 7 with no entry yields "7".
     */
    public static String getStateName(Long state) {
        if (states.containsKey(state)) {
            return TranslationStore.translate(states.get(state).getString("stateName"));
        }

        return state.toString();
    }

    @Override
    public StateColorGroup parseGroup(DataSnapshot snapshot, String key) {
        return parseGroup(snapshot);
    }

    public void saveState(int position, ProjectState state, FirebaseUtil.ResultCallback callback) {
        StateColorSeeder.writeStateColor(ref, state.getKey(), state, callback);
    }

    @Override
    public boolean isAllLoaded() {
        // When asked whether loading is complete, it seeds the default state colors at ref and
        // then always answers true.
        StateColorSeeder.seedStateColors(ref);
        return true;
    }

    @Override
    public StateColorGroup parseGroupUpdate(DataSnapshot snapshot, String key) {
        return parseGroup(snapshot);
    }

    /**
     * Flattens all groups into one map keyed by each child's "state" value; if two children share
     * a state, the one met later in group order wins.
     */
    public Map<Long, ProjectState> groupByState() {
        Map<Long, ProjectState> groupedMap = new HashMap<>();
        for (int i=0; i<groups.size(); i++) {
            List<ProjectState> items = groups.get(i).getStateChildren();
            for (int j=0; j<items.size(); j++) {
                Long value = items.get(j).getLong("state");
                groupedMap.put(value, items.get(j));
            }
        }
        return groupedMap;
    }
}
