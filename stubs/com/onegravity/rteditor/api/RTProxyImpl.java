package com.onegravity.rteditor.api;

import android.app.Activity;

/**
 * Stand-in for the rich-text editor's RTProxyImpl: the activity through which
 * the editor would open its own screens. This stand-in opens none.
 */
public class RTProxyImpl
{
    private final Activity activity;

    public RTProxyImpl(Activity activity)
    {
        this.activity = activity;
    }
}
