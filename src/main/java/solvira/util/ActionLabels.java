package solvira.util;

import android.content.Context;

import solvira.projectteam.firebase.R;

public class ActionLabels {
    public static String getAddLabel(Context context) {
        return context.getString(R.string.add);
    }

    public static String getAddLabel(Context context, int i) {
        return formatAddLabel(context, context.getString(i));
    }

    public static String formatAddLabel(Context context, String str) {
        return String.format("%1$s %2$s", new Object[]{context.getString(R.string.add), str});
    }

    public static String getEditLabel(Context context) {
        return context.getString(R.string.edit);
    }

    public static String getEditLabel(Context context, int i) {
        return formatEditLabel(context, context.getString(i));
    }

    public static String formatEditLabel(Context context, String str) {
        return String.format("%1$s %2$s", new Object[]{context.getString(R.string.edit), str});
    }
}
