package com.onegravity.rteditor;

import solvira.projectteam.firebase.R;

/**
 * Stand-in for the rich-text editor's R.id (obfuscated as f_2): the ids of the editor screen's
 * views. The stand-in's resources are compiled with the app's (res/layout/rte_default_editor.xml),
 * so each id is the app's R value.
 */
public final class f_2
{
    public static final int rte_toolbar_container = R.id.rte_toolbar_container;
    public static final int rte_toolbar = R.id.rte_toolbar;
    public static final int rtEditText_1 = R.id.rtEditText_1;
    public static final int btnOK = R.id.rte_btnOK;
    public static final int btnCancel = R.id.rte_btnCancel;

    private f_2()
    {
    }
}
