/*
 * Limits interstitial ads to one per interval, keeping its timing state in the SharedPreferences
 * file ADS_CONFIG. loadAd requests an ad and starts a CountDownTimer. Each tick compares the time
 * since LAST_ADS with nextShowTime and sets READY_SHOW once it is reached. show() displays a
 * loaded ad only while READY_SHOW is true; AdListener then clears the flag, stores LAST_ADS and
 * loads again. adUnitId starts empty and must be assigned before loadAd does anything.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.joda.time.DateTime;

/**
 * A helper class for managing ads
 */
public final class AdsManager {


    public String adUnitId;

    public Context context;
    public PrefsStore prefs;

    public AdsManager(Context context) {
        this.context = context;
        adUnitId = "";
        prefs = new PrefsStore(context, "ADS_CONFIG", 0);
        tag = "MobileAdsHelper";
        tickInterval = 1000L;
        // First install time plus one day; if the package lookup fails, the current time plus one
        // day.
        installDate = new DateTime(getInstallTime()).plusDays(1);
        // The default gap between ads is one hour, 3,600,000 ms.
        nextShowTime = Durations.oneHour;
    }

    public String tag;

    public DateTime installDate;
    public long nextShowTime;
    public long tickInterval;

    public CountDownTimer timer;

    public InterstitialAd interstitialAd;

    /**
     * Falls back to the value taken from a freshly built DateTime when the package manager cannot
     * find this package.
     */
    public final long getInstallTime() {
        long installTime;
        try {
            installTime = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installTime = new DateTime().getMillis();
        }
        return installTime;
    }

    /**
     * Returns 0 when nothing has been recorded. Then the elapsed time computed in onTick equals
     * the current epoch millis, far above one hour, so the first tick reports ready.
     */
    public final long getLastAdsTime() {
        return prefs != null ? prefs.preferences.getLong("LAST_ADS", 0L) : 0L;
    }

    public final void loadAd() {

        String adRequestID = adUnitId;
        // An empty unit id returns before the countdown or any request is started.
        if (adRequestID.length() == 0) return;

        startCountdown(nextShowTime);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();

        // Loading is asynchronous: show() can only use the result after onAdLoaded stores it in
        // interstitialAd.
        InterstitialAd.load(context, adRequestID, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d(tag, "Ad was loaded.");

                interstitialAd = ad;
                Log.d(tag, "onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d(tag, adError.getMessage());

                // Cleared so show() skips until a later load succeeds.
                interstitialAd = null;

                String error =
                        "domain: " + adError.getDomain()
                                + ", code: " + adError.getCode()
                                + ", message: " + adError.getMessage();

                Log.d(tag, "onAdFailedToLoad() with error " + error);
            }
        });
    }

    /**
     * Clears READY_SHOW and stores the current value from DateTime as LAST_ADS, so the next
     * countdown measures from this showing.
     */
    public final void markAdShown() {
        if (prefs != null) prefs.putBoolean("READY_SHOW", false);
        if (prefs != null) prefs.preferences.edit().putLong("LAST_ADS", new DateTime().getMillis()).apply();
    }

    public final void startCountdown(long interval) {
        // Cancels the earlier timer first, so only one timer at a time writes READY_SHOW.
        if (timer != null) timer.cancel();
        timer = null;

        // Stored so onTick compares against this interval and AdListener can restart the countdown
        // with it.
        nextShowTime = interval;

        long millisInFuture = interval;
        long countDownInterval = tickInterval;

        // Runs for interval ms with one tick every tickInterval (1000 ms). One hour gives up to
        // 3600 ticks unless a tick stops it early.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                Log.d(tag, "done!");
                // On finishing, READY_SHOW is set without the elapsed-time check.
                if (prefs != null) prefs.putBoolean("READY_SHOW", true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Time elapsed since the last ad was shown
                DateTime check = new DateTime()
                        .withDurationAdded(getLastAdsTime(), -1);

                // For example, LAST_ADS at 10:00 and now 10:45 gives 45 minutes, under one hour,
                // so not ready; at 11:00 it becomes ready.
                boolean readyShow = check.getMillis() >= nextShowTime;

                Log.d(tag,
                        "(GetLastTimeAds): " + new DateTime(getLastAdsTime()).toString("yyyy-MM-dd HH:mm:ss") +
                                " (NextShowAds): " + new DateTime(getLastAdsTime())
                                .withDurationAdded(nextShowTime, 1).toString("yyyy-MM-dd HH:mm:ss"));

                if (readyShow) {
                    if (prefs != null) prefs.putBoolean("READY_SHOW", true);
                    Log.d(tag, "Ads outdated and ready to show");
                    // Cancelling stops further ticks, so onFinish does not run after this.
                    if (timer != null) timer.cancel();
                }

            }
        };
        timer.start();
    }

    /**
     * Shows the loaded interstitial once READY_SHOW is set; AdListener records the showing and
     * loads the next one.
     */
    public final void show() {
        // All three must hold: an ad is loaded, prefs exist and READY_SHOW is set.
        if (interstitialAd != null && prefs != null && prefs.getBoolean("READY_SHOW", false)) {
            interstitialAd.setFullScreenContentCallback(new AdListener(this));
            // context must be an Activity; any other Context fails with a ClassCastException here.
            interstitialAd.show((Activity) context);
        }
    }

    public static final class Durations {
        public static final Companion Companion = new Companion();

        /**
         * 1,800,000 ms. The constants below are 3,600,000 (one hour), 7,200,000 (two hours) and
         * 86,400,000 (one day).
         */
        public static final long thirtyMinutes = 30 * 60 * 1000L;
        public static final long oneHour = thirtyMinutes * 2;
        public static final long twoHours = 2 * oneHour;
        public static final long oneDay = oneHour * 24;

        public static final class Companion {
        }
    }

}
