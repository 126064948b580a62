package solvira.b;

import solvira.projectteam.firebase.R;

/**
 * Colour ids used by number, with the values of the resources they name.
 */
public final class ThemeAttrs {
    /**
     * This value is that of R, so it changes whenever the resources change.
     */
    public static final int colorControlActivated = R.color.colorControlActivated;
}
