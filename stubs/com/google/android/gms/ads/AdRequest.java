package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request. It carries nothing, as no ad is ever fetched.
 */
public class AdRequest
{
    private AdRequest()
    {
    }

    public static class Builder
    {
        public Builder()
        {
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
