package com.onegravity.rteditor;

import solvira.projectteam.firebase.R;

/**
 * Stand-in for the rich-text editor's R.style (obfuscated as j): the editor screen's theme, compiled
 * with the app's resources (res/values/rteditor.xml).
 */
public final class j
{
    public static final int RTE_ThemeLight = R.style.RTE_ThemeLight;

    private j()
    {
    }
}
