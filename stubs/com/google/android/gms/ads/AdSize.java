package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads banner size.
 */
public class AdSize
{
    /**
     * Stands for SMART_BANNER.
     */
    public static final AdSize g = new AdSize();

    private AdSize()
    {
    }
}
