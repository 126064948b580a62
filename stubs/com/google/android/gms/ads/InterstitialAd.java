package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads full-screen ad: it loads nothing, so it is never loaded and never
 * shows. Each load tells the listener that there is no ad to show.
 */
public class InterstitialAd
{
    private AdListener listener = null;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        if (listener != null)
        {
            listener.onAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded()
    {
        // Fixed false, unlike a loaded real ad.
        return false;
    }

    /**
     * With no ad loaded there is nothing to show.
     */
    public void show()
    {
    }
}
