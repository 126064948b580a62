/*
 * Builds a translation group from a database node. The group holds the node's own text value plus
 * one LabelItem for each entry under its "c" child. Position 0 stands for the group itself and
 * positions 1..getChildCount() for its children. Each child's value map is mirrored into the map
 * stored under "c". indexOfChild compares two groups position by position.
 */
package solvira.account;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solvira.adapter.BaseBean;

public class ItemGroup extends LabelItem {
    protected List<LabelItem> children = new ArrayList<>();
    /**
     * Access order is off, so children keep the order in which they were read from the snapshot.
     */
    private LinkedHashMap<String, Object> childMap = new LinkedHashMap<>(16, 0.75f, false);

    public ItemGroup(DataSnapshot snapshot) {
        collapse();
        setValue("c", childMap);

        key = snapshot.getKey();
        // The group's own text is stored under its own key, e.g. node "UserRole" holding "User
        // Role".
        setValue(key, readString(snapshot, key));
        DataSnapshot cNode = snapshot.child("c");
        for (DataSnapshot child : cNode.getChildren()) {
            LabelItem item = new LabelItem(child);
            addChild(item);
        }
    }

    private boolean sameValues(Map<String, Object> v1, Map<String, Object> v2) {
        if (v1.size() != v2.size()) {
            return false;
        }
        for (String k: v1.keySet()) {
            // The nested child map is skipped here, because children are compared separately by
            // position.
            if ("c".equals(k)) {
                continue;
            }
            if (!v1.get(k).equals(v2.get(k))) {
                return false;
            }
        }
        return true;
    }

    // Returns the first position whose values differ, or the negated position of a child the other group lacks
    @Override
    public int indexOfChild(Object object) {
        ItemGroup other = (ItemGroup)object;
        int diffIndex = 0;
        List<String> otherKeys = new ArrayList<>();
        for (int i = 0; i < other.getChildCount(); i++) {
            otherKeys.add(other.getChildren().get(i).getKey());
        }
        // The loop runs up to getChildCount() inclusive because index 0 is the group itself.
        for (int i = 0; i <= getChildCount(); i++) {
            if (getChildCount() == other.getChildCount()) {
                if (!sameValues(getChild(i).getValues(), other.getChild(i).getValues())) {
                    diffIndex = i;
                    break;
                }
            } else {
                BaseBean child = getChild(i);
                if (i != 0) {
                    String key = child.getKey();
                    for (int oi = 0; oi < other.getChildCount(); oi++) {
                        if (!otherKeys.contains(key)) {
                            // Example: own keys [a,b,c], other keys [a,c]. At i=2, b is missing,
                            // so diffIndex becomes -2. The break leaves only the inner loop, so a
                            // later missing key would replace that value.
                            diffIndex = i * -1;
                            break;
                        }
                    }
                } else {
                    if (!sameValues(child.getValues(), other.getChild(i).getValues())) {
                        diffIndex = i;
                        break;
                    }
                }

            }
        }

        return diffIndex;
    }

    @Override
    public LabelItem getChild(int index) {
        if (index == 0) {
            return this;
        }
        return getChildren().get(index - 1);
    }

    public void addChild(LabelItem child) {
        getChildren().add(child);
        childMap.put(child.getKey(), child.getValues());
    }

    @Override
    public int getChildCount() {
        return getChildren().size();
    }

    public List<LabelItem> getChildren() {
        return children;
    }
}
