/*
 * Builds a smart-size banner inside a given LinearLayout and replaces whatever the layout held.
 * The layout becomes visible only after the ad network reports a successful load. showBanner is
 * the public entry point, and each call creates a fresh AdView whose ad unit id comes from
 * InterstitialAdUnitProvider.
 */
package solvira.a.a;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdLoader extends AdLoader2 {
    private void loadBannerView(final Activity owner, final AdView adView, final LinearLayout container) {
        // Clearing the container first means repeated calls replace the old banner instead of
        // stacking a second one beside it.
        container.removeAllViews();

        // Create an ad.
        final AdView bannerView = new AdView(owner);
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId(new InterstitialAdUnitProvider().getAdUnitId());

        // Hidden before the view is added. Only the listener's onAdLoaded() callback makes it visible.
        container.setVisibility(View.GONE);
        container.addView(bannerView);

        // Any exception thrown while these callbacks change visibility is caught and ignored.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    container.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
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


    public void showBanner(Activity owner, AdView adView, LinearLayout container) {
        loadBannerView(owner, adView, container);
    }


}
