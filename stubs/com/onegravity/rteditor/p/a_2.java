package com.onegravity.rteditor.p;

import android.content.Context;

/**
 * Stand-in for the rich-text editor's RTApi (obfuscated as p.a_2): the bundle of context, proxy and
 * media factory that an editor manager is created with.
 */
public class a_2
{
    private final Context context;
    private final e_2 proxy;
    private final c_2 mediaFactory;

    /** RTApi(Context, RTProxy, RTMediaFactory) */
    public a_2(Context context, e_2 proxy, c_2 mediaFactory)
    {
        this.context = context;
        this.proxy = proxy;
        this.mediaFactory = mediaFactory;
    }
}
