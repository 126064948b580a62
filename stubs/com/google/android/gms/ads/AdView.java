package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mobile Ads banner view: an empty view that loads nothing. Each load tells the
 * listener that there is no ad to show.
 */
public class AdView extends FrameLayout
{
    /**
     * Error code of a request that the ad service has no ad for (AdRequest.ERROR_CODE_NO_FILL).
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener = null;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdSize(AdSize size)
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
            // Fails at once within loadAd; real views report later.
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void destroy()
    {
        listener = null;
    }
}
