/*
 * Loads a smart-size banner into a LinearLayout as soon as the loader is constructed, using the ad
 * unit id that an AdUnitIdSource supplies. The container is emptied, given a fresh AdView and
 * hidden. An AdListener then shows it on a successful load and keeps it hidden on failure.
 */
package solvira.a.a;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdLoader {
    /**
     * Construction alone starts the request; there is no separate load call, and getAdUnitId is
     * read only once, here.
     */
    public BannerAdLoader(Activity owner, AdView adView, LinearLayout container, AdUnitIdSource adUnitIdSource) {
        String adUnitId = adUnitIdSource.getAdUnitId();
        loadBanner(owner, adView, container, adUnitId);
    }

    private void loadBanner(final Activity owner, final AdView adView, final LinearLayout container, String adUnitId) {
        // Emptying the container first lets a new loader replace an earlier banner rather than add
        // a second one beside it.
        container.removeAllViews();

        // Create an ad.
        final AdView bannerView = new AdView(owner);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId(adUnitId);

        container.addView(bannerView);
        // Stays hidden until the listener's onAdLoaded() callback reveals it. A failed load keeps it
        // hidden.
        container.setVisibility(View.GONE);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                try {
                    container.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                }
            }
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad.
        bannerView.loadAd(adRequest);
    }
}
