package com.onegravity.rteditor;

import solvira.projectteam.firebase.R;

/**
 * Stand-in for the rich-text editor's R.layout (obfuscated as g_2): the editor screen's layout,
 * compiled with the app's resources as res/layout/rte_default_editor.xml.
 */
public final class g_2
{
    public static final int default_editor = R.layout.rte_default_editor;

    private g_2()
    {
    }
}
