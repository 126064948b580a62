package solvira.b;

import solvira.projectteam.firebase.R;

/**
 * Layout ids used by number, with the values of the resources they name.
 */
public final class LayoutIds {
    /**
     * These values are those of R, so they change whenever the resources change.
     */
    public static final int drawer_frame = R.layout.drawer_frame;
    public static final int file_listshow = R.layout.file_listshow;
    public static final int file_row = R.layout.file_row;
}
