/*
 * Builds "add" and "edit" labels from string resources: either the verb alone, or the verb, a
 * space and a name given as a resource id or as a string.
 */
package solvira.util;

import android.content.Context;

import solvira.projectteam.firebase.R;

public class ActionLabels {
    public static String getAddLabel(Context context) {
        return context.getString(R.string.add);
    }

    public static String getAddLabel(Context context, int nameRes) {
        return formatAddLabel(context, context.getString(nameRes));
    }

    public static String formatAddLabel(Context context, String name) {
        // The positional format puts the localized verb first and the name second, so a verb "Add"
        // and a name "Task" give "Add Task".
        return String.format("%1$s %2$s", new Object[]{context.getString(R.string.add), name});
    }

    public static String getEditLabel(Context context) {
        return context.getString(R.string.edit);
    }

    public static String getEditLabel(Context context, int nameRes) {
        return formatEditLabel(context, context.getString(nameRes));
    }

    public static String formatEditLabel(Context context, String name) {
        return String.format("%1$s %2$s", new Object[]{context.getString(R.string.edit), name});
    }
}
