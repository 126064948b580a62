package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads listener. The ad stand-ins only ever report a failed load.
 */
public abstract class AdListener
{
    public AdListener()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLoaded()
    {
    }
}
