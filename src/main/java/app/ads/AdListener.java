/*
 * Handles the full-screen events of an interstitial shown by AdsManager.show() and writes the
 * outcome back into the manager's shared fields. A showing or a dismissal records LAST_ADS and
 * clears READY_SHOW. A dismissal or a failure drops the used ad and requests a new one.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdListener extends FullScreenContentCallback {

    public final AdsManager manager;

    public AdListener(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.markAdShown();
        Log.d(manager.tag, "Ad was dismissed.");
        manager.interstitialAd = null;

        // Load another interstitial ad.
        manager.loadAd();

        // Restarts the countdown with the same interval, so the next READY_SHOW is measured from
        // the LAST_ADS just written.
        if (manager.timer != null)
            manager.startCountdown(manager.nextShowTime);

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d(manager.tag, "Ad failed to show.");

        // Cleared so show() cannot try the same failed ad again before a new one loads.
        manager.interstitialAd = null;
        // Load another interstitial ad.
        manager.loadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // markAdShown runs again on dismissal, so LAST_ADS ends at the dismissal time.
        manager.markAdShown();
        Log.d(manager.tag, "Ad showed fullscreen content.");
    }

}
