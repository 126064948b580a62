/*
 * Loads and shows a full-screen interstitial no more often than a minute interval allows. The
 * constructor reads the last show minute from preferences. load checks the interval and, if it has
 * passed, creates the ad and requests it; show displays a loaded ad and writes the new show minute
 * back. The adLoaded flag, set by the listener, lets setIntervalMinutes show a pending ad before
 * reloading.
 */
package solvira.a.a;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import solvira.b.k.PreferenceHelper;
import solvira.util.AccountSettings;

/**
 * Shows an interstitial at most once per interval. The last show time is stored in preferences as
 * a minute count (minutes since 1970).
 */
public class InterstitialAdHelper {
    String adUnitTag = "ad";

    String adUnitId = null;
    Context context;
    PreferenceHelper prefs;

    private InterstitialAd interstitialAd = null;
    private boolean adLoaded = false;
    private int lastShowMinute = 0;

    private int intervalMinutes = 20;

    public InterstitialAdHelper(Context context, String publisher) {
        this.context = context;
        this.adUnitId = "ca-app-pub-" + publisher;

        prefs = AccountSettings.createPrefs();
        this.lastShowMinute = readLastShowMinute(context, prefs, this.adUnitTag);
    }

    private int readLastShowMinute(Context context, PreferenceHelper prefs, String tag) {
        // When nothing is stored, the default 20 comes back as the last show minute, which lies
        // far in the past, so the first load sees the interval as elapsed.
        return prefs.getInt(context, tag, this.intervalMinutes);
    }

    private int writeLastShowMinute(Context context, PreferenceHelper prefs, String tag, int minute) {
        prefs.putInt(context, tag, minute);
        return minute;
    }

    private boolean isIntervalElapsed(int lastMinute, int intervalMinutes) {
        int now = currentMinute();
        // Math.abs treats a stored minute later than now the same as an earlier one. Example with
        // interval 20: last 1000 and now 1015 give 15, so the interval has not elapsed; now 1025
        // gives 25, so it has.
        int diff = Math.abs(now - lastMinute);
        return diff >= intervalMinutes;
    }

    private int storeShowMinute(Context context, PreferenceHelper prefs, String tag) {
        int now = currentMinute();
        writeLastShowMinute(context, prefs, tag, now);
        return now;
    }

    private int currentMinute() {
        // Minutes since 1970, so differences are real minutes, also across midnight.
        return (int) (System.currentTimeMillis() / 60000L);
    }

    public void load() {
        // Inside the interval any earlier ad is dropped, so show does nothing until a later load
        // succeeds.
        if (!isIntervalElapsed(this.lastShowMinute, this.intervalMinutes)) {
            this.adLoaded = false;
            this.interstitialAd = null;
            return;
        }

        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }
        });

        requestAd();

    }

    public void setIntervalMinutes(int value) {
        this.intervalMinutes = value;
        if (this.adLoaded) {
            this.show();
        }
        // If show just displayed the ad, it stored the current minute, so this load requests a new
        // ad only when value is zero or less.
        load();
    }

    public void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requires interstitialAd to have been created by load beforehand.
        interstitialAd.loadAd(adRequest);
    }

    public void show() {
        if (this.interstitialAd == null) {
            return;
        }
        try {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();

                // The show time is saved only after a real show, so a call with no loaded ad
                // leaves the interval untouched.
                this.lastShowMinute = storeShowMinute(this.context, this.prefs, this.adUnitTag);
                this.adLoaded = false;
            }
        } catch (Exception ex) {
        }

    }
}
