/*
 * Starts MainActivity, the counter screen, and exercises each of its controls. These are taps, the
 * push button, volume keys, long-press repeat, the target dialog and its warning, saving and
 * resetting a zikr, the theme and fullscreen toggles, the menu entries, double back and resume.
 * MainActivity keeps the counter, the current zikr and the recreate and reinit flags in static
 * fields that outlive any one activity instance, so tests reset them first and then read and set
 * them directly. start() advances the looper clock past the startup delays before any interaction.
 * Persisted results are checked through fresh SettingsStore and ZikrDbHelper instances over the
 * same application context.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import app.ads.SettingsStore;
import app.data.zikr.Zikr;
import app.data.zikr.ZikrDbHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The counter screen (MainActivity) as the app starts it, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class CounterScreenTest {
    /**
     * One application context is shared by the activity, the settings store and the database
     * helper, so all of them see the same preferences and database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive the lifecycle, such as pause and resume, after start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Building a new activity does not touch these statics, so a count, zikr or pending flag left
     * by one test would otherwise leak into the next.
     */
    @Before
    public void resetStatics() {
        MainActivity.counter = 0;
        MainActivity.currentZikr = null;
        MainActivity.recreatePending = false;
        MainActivity.reinitPending = false;
    }

    /**
     * The default night mode in AppCompatDelegate is process-wide, so the theme test's
     * MODE_NIGHT_NO would otherwise carry into later tests.
     */
    @After
    public void followSystemNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // the 1 s splash, then the 500 ms first-run task
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        return activity;
    }

    private MainActivity start() {
        return start(new Intent(context, MainActivity.class));
    }

    private String counterText() {
        return activity.counterText.getText().toString();
    }

    /**
     * Builds the expected text from the stored format: a stored "%04d" would turn 1 into "0001".
     */
    private String format(int n) {
        return String.format(new SettingsStore(context).getTasbihFormat(), n);
    }

    /**
     * Sends a real down/up pair 50 ms apart at (5, 5) instead of performClick, so a listener that
     * reacts to touch events rather than clicks still sees the tap.
     */
    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * The second argument is false in every call here; callers keep the returned Zikr for its
     * zikrId.
     */
    private Zikr storedZikr(String name, int qty) {
        return new ZikrDbHelper(context).insertZikr(new Zikr("0", name, null, null, qty), false);
    }

    @Test
    public void appStartsFromLauncherAndShowsCounterInStoredFormat() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent resolving to MainActivity shows the manifest makes it the entry
        // point.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        start(launch);
        assertEquals(View.GONE, activity.findViewById(R.id.startup_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        assertEquals(format(0), counterText());
    }

    @Test
    public void firstRunMeasuresFormatAndCopiesOldActivityRows() {
        ZikrDbHelper db = new ZikrDbHelper(context);
        // Creates the older table layout before start so the first-run task finds a row to copy
        // into the zikr store.
        db.getWritableDatabase().execSQL("CREATE TABLE activity (activity_desc TEXT, activity_value INTEGER)");
        db.getWritableDatabase().execSQL("INSERT INTO activity VALUES ('Tasbih', 12)");
        start();
        SettingsStore settings = new SettingsStore(context);
        // The raw preference is read with an empty default, so the match fails if first run stored
        // no format; the pattern accepts zero-padded forms such as "%05d".
        assertTrue(settings.prefs.preferences.getString(settings.APP_TASBIH_FORMAT, "").matches("%0\\d+d"));
        assertFalse(settings.getShowSplash());
        // The copied row keeps activity_desc as its name and activity_value as its quantity.
        Zikr copied = new ZikrDbHelper(context).getAllZikr().get(0);
        assertEquals("Tasbih", copied.zikrName);
        assertEquals(12, copied.qty.intValue());
    }

    @Test
    public void tapPushButtonAndVolumeKeyEachCountOne() {
        start();
        tap(activity.smartButton);
        assertEquals(1, MainActivity.counter);
        assertEquals(format(1), counterText());
        // An ordinary count vibrates for 80 ms, unlike the 1500 ms at the target.
        assertEquals(80, shadowOf(activity.vibrator).getMilliseconds());
        activity.pushButton.performClick();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The tap, the push-button click and the volume-up key each add one: 1 + 1 + 1 = 3.
        // onKeyDown returning true means the key was consumed.
        assertEquals(3, MainActivity.counter);
    }

    @Test
    public void longPressCountsEveryIntervalUntilReleased() {
        start();
        activity.pushButton.performLongClick();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS); // ticks at 0, 900 and 1800 ms
        assertEquals(3, MainActivity.counter);
        activity.pushButton.performClick(); // the release ends it without an extra count
        // Two more seconds with no further count show the repeat stopped with the release.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(3, MainActivity.counter);
    }

    @Test
    public void targetDialogStoresTargetWithinBoundsAndRefusesLarger() {
        start();
        activity.targetButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputLayout field = dialog.findViewById(R.id.textTarget);
        EditText edit = field.getEditText();
        // The maximum as text is the longest value the range filter lets through.
        String max = String.valueOf(activity.maxCounter);
        edit.setText(max);
        edit.getText().append("9"); // refused by the range filter
        assertEquals(max, edit.getText().toString());
        edit.getText().replace(0, max.length(), "5"); // a replaced selection is checked as the new text
        assertEquals("5", edit.getText().toString());

        // With the filters removed, an over-maximum value reaches the positive button's own check
        // instead of being refused while typing.
        edit.setFilters(new android.text.InputFilter[0]);
        edit.setText(String.valueOf(activity.maxCounter + 1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error formats the maximum with grouping separators, e.g. 100000 becomes "100,000" in
        // an English locale, and the dialog stays open.
        assertEquals(activity.getString(R.string.set_target_overload, String.format("%,d", activity.maxCounter)), field.getError().toString());
        assertTrue(dialog.isShowing());

        // A valid 40 closes the dialog, sets the screen's target, stores it and confirms with a
        // toast.
        edit.setText("40");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(40, activity.targetCount);
        assertEquals(40, new SettingsStore(context).getTargetValue().intValue());
        assertEquals(activity.getString(R.string.target_set, "40"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reachingTargetExactlyOpensWarningWhoseResetClearsAndCancelCloses() {
        start();
        // The counter is put one below the target so that a single tap lands exactly on it.
        MainActivity.counter = activity.targetCount - 1;
        tap(activity.smartButton);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog.getAlertType());
        assertEquals(1500, shadowOf(activity.vibrator).getMilliseconds());
        // Confirming the warning is the reset: counter and text go back to zero.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(0, MainActivity.counter);
        assertEquals(format(0), counterText());

        // Starting at the target, a tap goes to target + 1. The latest dialog is still the first
        // one, so the warning fires only on reaching the target exactly.
        MainActivity.counter = activity.targetCount;
        tap(activity.smartButton); // past the target: no dialog
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        MainActivity.counter = activity.targetCount - 1;
        tap(activity.smartButton);
        SweetAlertDialog second = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the warning and leaves the count at the target.
        second.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertFalse(second.isShowing());
        assertEquals(activity.targetCount, MainActivity.counter);
    }

    @Test
    public void saveAsksForTitleThenInsertsAndLaterUpdates() {
        start();
        MainActivity.counter = 4;
        // The static counter is set directly, and updateCounter refreshes the screen from it
        // before the save.
        activity.updateCounter();
        activity.saveButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputLayout title = dialog.findViewById(R.id.textTitle);
        // An empty title gives a "required" error built from the field's hint, and nothing is
        // saved.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.required, title.getHint()), title.getError().toString());
        assertNull(MainActivity.currentZikr);

        title.getEditText().setText("Morning");
        // With a title the row is inserted with the current count of 4 and becomes the current
        // zikr.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Zikr saved = MainActivity.currentZikr;
        assertEquals("Morning", saved.zikrName);
        assertEquals(4, saved.qty.intValue());
        assertEquals(activity.getString(R.string.saved_zikr, "Morning"), ShadowToast.getTextOfLatestToast());

        // Once a current zikr exists, saving asks for no title and updates the same row: 4 + 1 tap
        // = 5 under the same id.
        tap(activity.smartButton);
        activity.saveButton.performClick();
        assertEquals(5, new ZikrDbHelper(context).getZikrById(saved.zikrId).qty.intValue());
        assertEquals(saved.zikrId, MainActivity.currentZikr.zikrId);
    }

    @Test
    public void resetSavesProgressThenClearsCounter() {
        start();
        Zikr zikr = storedZikr("Evening", 0);
        MainActivity.currentZikr = zikr;
        for (int i = 0; i < 3; i++) tap(activity.smartButton);
        // Reset writes the three counts to the current row before clearing counter, text and
        // current zikr.
        activity.resetButton.performClick();
        assertEquals(3, new ZikrDbHelper(context).getZikrById(zikr.zikrId).qty.intValue());
        assertEquals(0, MainActivity.counter);
        assertEquals(format(0), counterText());
        assertNull(MainActivity.currentZikr);
        assertEquals(activity.getString(R.string.counter_reset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeDialogStoresAndAppliesNightMode() {
        start();
        activity.themeButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioButton) dialog.findViewById(R.id.night_mode_off)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted night-mode change and any recreation run before reading the results.
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, new SettingsStore(context).getNightModeAt());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // With night mode now off, the button offers turning it on.
        assertEquals(activity.getString(R.string.button_night_text_on), activity.themeButton.getText().toString());
    }

    @Test
    public void fullscreenToggleAndMenuEntryStoreTheChoice() {
        start();
        activity.fullscreenButton.performClick();
        // The toolbar button flips the stored flag from its default to true; the menu entry below
        // flips it back.
        assertTrue(new SettingsStore(context).getFullscreen());
        activity.menuButton.performClick();
        ViewGroup entries = activity.menuDialog.findViewById(R.id.linear_layout);
        entries.getChildAt(6).performClick(); // fullscreen entry
        assertFalse(new SettingsStore(context).getFullscreen());
        assertFalse(activity.menuDialog.isShowing());
    }

    @Test
    public void menuEntriesStartTheirScreensAndClosingRestoresCount() {
        // The stored zikr is made current before start, so dismissing the menu has a row with
        // quantity 9 to restore from.
        MainActivity.currentZikr = storedZikr("Dhikr", 9);
        start();
        // Counts toasts so far, so the dismissal can be shown to add exactly one.
        int toasts = ShadowToast.shownToastCount();
        activity.menuButton.performClick();
        activity.menuDialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(9, MainActivity.counter);
        assertEquals(activity.getString(R.string.continue_zikr, "Dhikr"), ShadowToast.getTextOfLatestToast());

        activity.menuButton.performClick();
        ViewGroup entries = activity.menuDialog.findViewById(R.id.linear_layout);
        // Entries sit at even child indexes of the menu layout: 0, 2 and 4 for these three
        // screens, then 8, 10, 14, 16 and 18 below.
        Class<?>[] screens = {CompassActivity.class, PrayTimeActivity.class, ListZikrActivity.class};
        for (int i = 0; i < screens.length; i++) {
            entries.getChildAt(2 * i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        entries.getChildAt(8).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        entries.getChildAt(10).performClick(); // suggestion mail: no mail app here, a snackbar instead
        assertNull(shadowOf(activity).getNextStartedActivity());
        entries.getChildAt(14).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        entries.getChildAt(16).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        entries.getChildAt(18).performClick();
        // Sharing goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceWithin700msFinishes() {
        start();
        activity.onBackPressed();
        // Waiting 800 ms lets the 700 ms window lapse, so the second press only shows the hint
        // again. The third press, 300 ms later, is within the window and finishes.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.tap_twice), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeRestoresStoredCountAndRecreatesWhenFlagged() {
        start(); // the first run's upgrade task clears the counter once
        MainActivity.currentZikr = storedZikr("Tahlil", 7);
        // A pause and resume reloads the counter from the current zikr's stored quantity and says
        // so in a toast.
        controller.pause().resume();
        assertEquals(7, MainActivity.counter);
        assertEquals(format(7), counterText());
        assertEquals(activity.getString(R.string.continue_zikr, "Tahlil"), ShadowToast.getTextOfLatestToast());

        // With both flags set, resume clears them and recreates the activity, so the controller
        // now holds a different instance.
        MainActivity.recreatePending = true;
        MainActivity.reinitPending = true;
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(MainActivity.recreatePending || MainActivity.reinitPending);
        assertNotSame(activity, controller.get());
    }
}
