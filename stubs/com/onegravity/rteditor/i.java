package com.onegravity.rteditor;

import solvira.projectteam.firebase.R;

/**
 * Stand-in for the rich-text editor's R.string (obfuscated as i): the texts of the "save changes?"
 * prompt, compiled with the app's resources (res/values/rteditor.xml).
 */
public final class i
{
    public static final int rt_Alert = R.string.rt_Alert;
    public static final int rt_SaveAlert = R.string.rt_SaveAlert;

    private i()
    {
    }
}
