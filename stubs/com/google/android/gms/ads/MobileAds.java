package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK entry point. There is no ad service to reach, so
 * initializing does nothing.
 */
public class MobileAds
{
    private MobileAds()
    {
    }

    public static void initialize(Context context, String applicationId)
    {
    }
}
