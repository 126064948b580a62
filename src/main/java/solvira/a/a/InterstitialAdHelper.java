package solvira.a.a;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import solvira.b.k.PreferenceHelper;
import solvira.util.AccountSettings;

/**
 * Shows an interstitial at most once per interval. The last show time is stored in preferences as
 * an HHmm integer.
 */
public class InterstitialAdHelper {
    String adUnitTag = "ad";

    String adUnitId = null;
    Context ad;
    PreferenceHelper prefs;

    private InterstitialAd interstitialAd = null;
    private boolean adLoaded = false;
    private int showCount = 0;

    private int intervalMinutes = 20;

    public InterstitialAdHelper(Context context, String publisher) {
        this.ad = context;
        this.adUnitId = "ca-app-pub-" + publisher;

        prefs = AccountSettings.createPrefs();
        // Despite its name, showCount holds the HHmm time of the last show.
        this.showCount = readShowCount(context, prefs, this.adUnitTag);
    }

    private int readShowCount(Context context, PreferenceHelper prefs, String tag) {
        int last = prefs.getInt2(context, tag, this.intervalMinutes);
        return last;
    }

    private int writeShowCount(Context context, PreferenceHelper prefs, String tag, int hhmm) {
        prefs.putInt2(context, tag, hhmm);
        return hhmm;
    }

    private boolean isIntervalElapsed(int hhmm1, int minute) {
        int hhmm = currentHhmm();
        // Takes the difference of two HHmm integers, ignoring order: 1030 and 1050 give 20.
        int diff = Math.abs(hhmm - hhmm1);
        return diff >= minute;
    }

    private int incrementShowCount(Context context, PreferenceHelper prefs, String tag) {
        int hhmm = currentHhmm();
        writeShowCount(context, prefs, tag, hhmm);
        return hhmm;
    }

    private int currentHhmm() {
        Calendar calendar = Calendar.getInstance();
        // Reads the 24-hour time as an int, so 09:05 becomes 905.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
        return Integer.valueOf(simpleDateFormat.format(calendar.getTime()));
    }

    public void load() {
        // Too early: clear the ad so show() does nothing.
        if (!isIntervalElapsed(this.showCount, this.intervalMinutes)) {
            this.adLoaded = false;
            this.interstitialAd = null;
            return;
        }

        interstitialAd = new InterstitialAd(this.ad);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
            }

            @Override
            public void d() {
                adLoaded = true;
            }
        });

        requestAd();

    }

    /**
     * Show first, since load() may clear interstitialAd.
     */
    public void setIntervalMinutes(int value) {
        this.intervalMinutes = value;
        if (this.adLoaded) {
            this.show();
        }
        load();
    }

    /**
     * Needs interstitialAd to have been created by load().
     */
    public void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequest);
    }

    public void show() {
        if (this.interstitialAd == null) {
            return;
        }
        try {
            if (this.interstitialAd.b()) {
                this.interstitialAd.c();

                // Stores the show time so the next load() waits a full interval again.
                this.showCount = incrementShowCount(this.ad, this.prefs, this.adUnitTag);
                this.adLoaded = false;
            }
        } catch (Exception ex) {
        }

    }
}
