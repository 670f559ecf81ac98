/*
 * Each test builds the counter screen with Robolectric, advances the main looper's clock by a set
 * time so delayed startup work runs, and then drives pause and resume. Afterwards it checks
 * InterstitialAd.shownCount, the ADS_CONFIG preferences and the update type that
 * AppUpdateManagerFactory records. MainActivity's static flags, the show count and the reported
 * update availability are reset around each test, so no test sees the state of another.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ads.SettingsStore;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Interstitial ads and the in-app update check on the counter screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        // These statics outlive an activity instance and a test, so they are cleared before each
        // test.
        MainActivity.currentZikr = null;
        MainActivity.recreatePending = false;
        InterstitialAd.shownCount = 0;
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.UPDATE_NOT_AVAILABLE);
    }

    @After
    public void noUpdate() {
        // Reset again after the test, so a test that reports an update available does not affect
        // later tests in the same process.
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.UPDATE_NOT_AVAILABLE);
    }

    private MainActivity startAndWait(long waitMs) {
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by waitMs, running every task due in that time.
        ShadowLooper.idleMainLooper(waitMs, TimeUnit.MILLISECONDS);
        return controller.get();
    }

    private SharedPreferences adsPrefs() {
        return context.getSharedPreferences("ADS_CONFIG", Context.MODE_PRIVATE);
    }

    @Test
    public void interstitialShownOnceReady() {
        startAndWait(2000); // no ad shown in the last hour: ready at the first tick
        assertEquals(0, InterstitialAd.shownCount);
        // The first tick only marks the ad as ready; nothing is shown until the next resume.
        assertTrue(adsPrefs().getBoolean("READY_SHOW", false));

        // The ad shows on resume; READY_SHOW is then cleared and LAST_ADS is set to the show time.
        controller.pause().resume();
        assertEquals(1, InterstitialAd.shownCount);
        assertFalse(adsPrefs().getBoolean("READY_SHOW", true));
        assertTrue(adsPrefs().getLong("LAST_ADS", 0) > 0);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five seconds later is still within the hour, so another resume shows nothing.
        controller.pause().resume(); // within the hour: not again
        assertEquals(1, InterstitialAd.shownCount);
    }

    @Test
    public void noInterstitialNorRemoveAdsEntryWhenProStored() {
        SettingsStore settings = new SettingsStore(context);
        // Purchase and token are stored before the screen starts, so it reads them during
        // creation.
        settings.prefs.putString(settings.BILLING_PURCHASED, "pro");
        settings.prefs.putString(settings.BILLING_TOKEN, "token");
        MainActivity activity = startAndWait(2000);
        controller.pause().resume();
        // Opening the menu builds its entries; dismiss and idle let the dismissal finish before
        // the checks.
        activity.menuButton.performClick();
        activity.menuDialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(0, InterstitialAd.shownCount);

        ViewGroup entries = activity.menuDialog.findViewById(R.id.linear_layout);
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.title);
            // Entries without a title view are skipped; no entry may carry the remove-ads title.
            assertFalse(title != null && activity.getString(R.string.remove_ads).contentEquals(title.getText()));
        }
    }

    @Test
    public void availableUpdateStartsFlowOncePerWindow() {
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        // 3500 ms lets the delayed update check run.
        startAndWait(3500);
        assertEquals(Integer.valueOf(AppUpdateType.FLEXIBLE), AppUpdateManagerFactory.getStartedUpdateType());
        // After the check, the stored last-check time lies in the future, and it ends the window
        // in which no new flow starts.
        assertTrue(new SettingsStore(context).getLastCheck() > System.currentTimeMillis());

        // The update is reported available again, so only the stored window can keep a second flow
        // from starting.
        AppUpdateManagerFactory.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        controller.pause().resume();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Null: the resume within the window starts no update flow.
        assertNull(AppUpdateManagerFactory.getStartedUpdateType());
    }
}
