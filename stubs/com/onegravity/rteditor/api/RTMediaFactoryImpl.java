package com.onegravity.rteditor.api;

import android.content.Context;

/**
 * Stand-in for the rich-text editor's RTMediaFactoryImpl: where embedded media
 * would be stored. This stand-in edits text only and stores no media.
 */
public class RTMediaFactoryImpl
{
    private final Context context;
    private final boolean externalStorage;

    public RTMediaFactoryImpl(Context context, boolean externalStorage)
    {
        this.context = context;
        this.externalStorage = externalStorage;
    }
}
