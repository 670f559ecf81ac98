/*
 * Opens BillingActivity with Robolectric, waits one second for it to start the sign-in activity
 * for a result, answers that with a result code and account extras, and idles so billing answers
 * with whatever BillingClient.testNextPurchase queued. Each test then checks which frame shows
 * (loader, error or success), the dialog text, and what SettingsStore keeps: the account email,
 * the purchase and the token. One test starts from MainActivity's menu and follows a granted
 * purchase back to a recreated counter screen that has no remove-ads entry and no interstitials.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.SettingsStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Pro purchase screen (BillingActivity) as the menu's "remove ads" entry starts it. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static state on MainActivity and the show count outlive a test, so they are cleared
        // before each one.
        MainActivity.currentZikr = null;
        MainActivity.recreatePending = false;
        MainActivity.reinitPending = false;
        InterstitialAd.shownCount = 0;
        // The default answer is USER_CANCELED with no purchase, so a test that queues nothing sees
        // an aborted payment.
        BillingClient.testNextPurchase(BillingClient.BillingResponseCode.USER_CANCELED, null);
    }

    /** Opens the screen, lets the sign-in start (1 s later), answers it, then lets billing answer. */
    private BillingActivity open(Intent intent, int resultCode, Intent data) {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // The loader shows right after setup, before any sign-in answer.
        assertEquals(View.VISIBLE, activity.frameLoader.getVisibility());
        // Advances the clock by one second so the delayed sign-in launch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity shadow = shadowOf(activity);
        // Delivers the result to the activity as the answer to the request it started.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        // Lets the billing callbacks queued on the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private BillingActivity open(int resultCode, Intent data) {
        return open(new Intent(context, BillingActivity.class), resultCode, data);
    }

    /** What the Google account chooser returns. */
    private static Intent account() {
        return new Intent().putExtra("email", "user@example.com").putExtra("id", "1001")
                .putExtra("displayName", "User").putExtra("idToken", "google-id-token");
    }

    private static Purchase purchase(boolean acknowledged) throws JSONException {
        // purchaseState 0 with the given acknowledged flag; purchase(false) has to be acknowledged
        // by the screen before it reports success.
        return new Purchase("{\"productId\":\"pro\",\"purchaseToken\":\"pro-token\",\"purchaseState\":0,"
                + "\"acknowledged\":" + acknowledged + "}", "signature");
    }

    /** The menu's "remove ads" entry, or null. */
    private static View removeAdsEntry(MainActivity activity) {
        // Each click builds the menu dialog's entries afresh.
        activity.menuButton.performClick();
        ViewGroup entries = activity.menuDialog.findViewById(R.id.linear_layout);
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.title);
            if (title != null && activity.getString(R.string.remove_ads).contentEquals(title.getText())) {
                return entries.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void unpaidRunEndsInErrorFrameAndStoresNothing() {
        // A signed-in account but the default cancelled purchase: the email is stored while the
        // purchase and token stay null.
        BillingActivity activity = open(Activity.RESULT_OK, account());

        assertEquals(View.VISIBLE, activity.frameError.getVisibility());
        assertEquals(activity.getString(R.string.payment_aborted), activity.loadingTitle.getText().toString());
        SettingsStore settings = new SettingsStore(context);
        assertEquals("user@example.com", settings.getAccountEmail());
        assertNull(settings.getBillingPurchased());
        assertNull(settings.getBillingToken());

        // The back button finishes the screen.
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPurchaseIsAcknowledgedStoredAndRestartShowsPro() throws JSONException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 1.6 s lets the counter screen's delayed startup work run before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        removeAdsEntry(main.get()).performClick();
        // The intent the menu entry started is reused to open billing, so it carries whatever
        // MainActivity put in it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        MainActivity before = main.get();
        // The counter screen is paused and stopped, as when the billing screen covers it.
        main.pause().stop();

        BillingClient.testNextPurchase(BillingClient.BillingResponseCode.OK, purchase(false));
        BillingActivity billing = open(intent, Activity.RESULT_OK, account());
        // the success tick and dialog come from the acknowledge answer
        assertEquals(View.VISIBLE, billing.frameSuccess.getVisibility());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(billing.getString(R.string.item_purchased_content), dialog.getContentText());
        // Confirming the dialog comes before the stored token and purchase are checked.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        SettingsStore settings = new SettingsStore(context);
        assertEquals("pro-token", settings.getBillingToken());
        assertTrue(settings.getBillingPurchased().contains("pro-token"));

        // The restart button finishes the billing screen.
        billing.findViewById(R.id.restart_button).performClick();
        assertTrue(billing.isFinishing());
        main.restart().start().resume();
        // Two seconds lets the returning counter screen recreate itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotSame(before, main.get()); // the counter screen recreated, with Pro
        // A resume would show a due interstitial, so a count of 0 shows that Pro suppresses it.
        main.pause().resume();
        assertNull(removeAdsEntry(main.get()));
        assertEquals(0, InterstitialAd.shownCount);
    }

    @Test
    public void ownedItemIsRestored() throws JSONException {
        // An owned, already acknowledged purchase: the screen restores it and shows
        // item_already_purchased_content.
        BillingClient.testNextPurchase(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, purchase(true));
        BillingActivity activity = open(Activity.RESULT_OK, account());

        assertEquals(View.VISIBLE, activity.frameSuccess.getVisibility());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.item_already_purchased_content), dialog.getContentText());
        SettingsStore settings = new SettingsStore(context);
        assertEquals("pro-token", settings.getBillingToken());
        assertNotNull(settings.getBillingPurchased());
        // The idToken from the sign-in result is stored under GOOGLE_TOKEN.
        assertEquals("google-id-token", settings.prefs.getString(settings.GOOGLE_TOKEN, null));
    }

    @Test
    public void cancelledSignInShowsErrorFrame() {
        // A cancelled sign-in with no data.
        BillingActivity activity = open(Activity.RESULT_CANCELED, null);

        assertEquals(View.VISIBLE, activity.frameError.getVisibility());
        assertTrue(activity.loadingTitle.getText().toString().startsWith(activity.getString(R.string.request_aborted)));
        // No email is stored; the getter returns an empty string rather than null.
        assertEquals("", new SettingsStore(context).getAccountEmail());
    }
}
