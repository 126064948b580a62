package com.onegravity.rteditor.p;

import android.content.Context;

/**
 * Stand-in for the rich-text editor's RTMediaFactoryImpl (obfuscated as p.c_2): where embedded media
 * would be stored. This stand-in edits text only and stores no media.
 */
public class c_2
{
    private final Context context;
    private final boolean externalStorage;

    /** RTMediaFactoryImpl(Context, boolean externalStorage) */
    public c_2(Context context, boolean externalStorage)
    {
        this.context = context;
        this.externalStorage = externalStorage;
    }
}
