package com.onegravity.rteditor.p;

import android.app.Activity;

/**
 * Stand-in for the rich-text editor's RTProxyImpl (obfuscated as p.e_2): the activity through which
 * the editor would open its own screens. This stand-in opens none.
 */
public class e_2
{
    private final Activity activity;

    /** RTProxyImpl(Activity) */
    public e_2(Activity activity)
    {
        this.activity = activity;
    }
}
