/*
 * Database item for one project state holding a type, a state number, a display name and four
 * color values as named fields. It can be built with defaults, from explicit values, or from a
 * DataSnapshot whose key becomes the item key.
 */
package solvira.account;

import android.graphics.Color;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.NestedItem;

public class ProjectState extends NestedItem<ProjectState> {

    public ProjectState() {
        // Defaults: every numeric field is -1 except colorStart, which is Color.BLACK, and the
        // name is empty.
        setValues(-1, -1, "", -1, Color.BLACK,
                -1, -1);
    }

    public ProjectState(long itemType, long state, String stateName,
                  long colorForeground, long colorStart, long colorMiddle, long colorEnd) {
        setValues(itemType, state, stateName, colorForeground, colorStart, colorMiddle, colorEnd);
    }

    public ProjectState(DataSnapshot snapshot) {
        key = snapshot.getKey();
        setValues(parseLong(snapshot,"itemType"),
                parseLong(snapshot, "state"),
                parseString(snapshot, "stateName"),
                parseLong(snapshot, "colorForeground"),
                parseLong(snapshot, "colorStart"),
                parseLong(snapshot, "colorMiddle"),
                parseLong(snapshot, "colorEnd")
                );
    }

    /**
     * Writes all seven fields under the same names the snapshot constructor reads, so every
     * constructor yields items with matching field keys.
     */
    private void setValues(long itemType, long state, String stateName,
                           long colorForeground, long colorStart, long colorMiddle, long colorEnd) {
        setValue("itemType", itemType);
        setValue("state", state);
        setValue("stateName", stateName);
        setValue("colorForeground", colorForeground);
        setValue("colorStart", colorStart);
        setValue("colorMiddle", colorMiddle);
        setValue("colorEnd", colorEnd);
    }
}
