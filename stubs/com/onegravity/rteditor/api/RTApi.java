package com.onegravity.rteditor.api;

import android.content.Context;

/**
 * Stand-in for the rich-text editor's RTApi: the bundle of context, proxy and
 * media factory that an editor manager is created with.
 */
public class RTApi
{
    private final Context context;
    private final RTProxyImpl proxy;
    private final RTMediaFactoryImpl mediaFactory;

    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory)
    {
        this.context = context;
        this.proxy = proxy;
        this.mediaFactory = mediaFactory;
    }
}
