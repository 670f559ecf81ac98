/*
 * Drives the settings activity under Robolectric through its widgets and reads the results back
 * through a SettingsStore opened on that same activity. The click, slide and pick helpers each act
 * on a view found by id and then drain the main looper, so any work the listeners post has run
 * before a test reads the store. The language tests chain a dropdown pick, the snackbar action and
 * the restart dialog, then check the static MainActivity.recreatePending flag. The final test
 * keeps a live MainActivity next to the settings screen to show that a switch change reaches its
 * volume-key handling.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ads.SettingsStore;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 4: every control of the settings screen, as the app opens it, and the counter screen following it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private SettingActivity activity;
    /**
     * The read side of every check: assertions go through this store instead of reading the
     * widgets, so they prove that a value was written.
     */
    private SettingsStore settings;

    @Before
    public void openSettings() {
        // setup() takes a fresh activity through create, start and resume, so each test begins
        // from the screen as the app opens it.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings = new SettingsStore(activity);
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper; without this, work posted by
        // listeners, snackbars or dialogs would still be pending when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void slide(int id, float value) {
        ((Slider) activity.findViewById(id)).setValue(value);
        idle();
    }

    private void pick(int id, int position) {
        // The dropdown is the edit text inside the TextInputLayout that carries the given id, not
        // the layout itself.
        AutoCompleteTextView field = (AutoCompleteTextView) ((TextInputLayout) activity.findViewById(id)).getEditText();
        // Showing the popup first gives the list a selection to set; performCompletion then
        // applies that entry as a user tap would. The position is zero-based, so pick(id, 1)
        // chooses the second entry.
        field.showDropDown();
        idle();
        field.setListSelection(position);
        idle();
        field.performCompletion();
        idle();
    }

    /** Picks Arabic, then presses the snackbar's OK: the restart dialog is open. */
    private AlertDialog askToRestartInArabic() {
        pick(R.id.selectLanguage, 1);
        assertEquals("arabic", settings.getDefaultLanguage());
        // These are the Material library's own ids for the snackbar's message and button, found in
        // the activity's view tree.
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.message_clang), message.getText().toString());
        click(com.google.android.material.R.id.snackbar_action);
        // The dialog returned is the last AlertDialog shown in the process, here the one opened by
        // the snackbar action.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fullscreenSwitchIsStored() {
        // One click flips the switch from its starting state, and the store must then read true.
        click(R.id.switchFullScreen);
        assertTrue(settings.getFullscreen());
    }

    @Test
    public void smartTouchSwitchIsStored() {
        // After a single click this switch, like the vibration and volume switches below, must
        // read false.
        click(R.id.switchSmartTouch);
        assertFalse(settings.getSmartTouch());
    }

    @Test
    public void vibrationSwitchIsStored() {
        click(R.id.switchVibration);
        assertFalse(settings.getVibrateOnTouch());
    }

    @Test
    public void volumeKeySwitchIsStored() {
        click(R.id.switchVolume);
        assertFalse(settings.getUseVolume());
    }

    @Test
    public void touchVibrationSliderIsStored() {
        // The value must fit the slider's range and step as the layout defines them, or the
        // Material Slider rejects it.
        slide(R.id.sliderVibrateNormal, 120f);
        assertEquals(120f, settings.getVibrateOnTouchValue(), 0f);
    }

    @Test
    public void targetVibrationSliderIsStored() {
        slide(R.id.sliderVibrateTarget, 2000f);
        assertEquals(2000f, settings.getVibrateOnTargetValue(), 0f);
    }

    @Test
    public void longPressSliderIsStored() {
        slide(R.id.sliderVibrateLongPress, 500f);
        assertEquals(500f, settings.getTargetLongPressValue(), 0f);
    }

    @Test
    public void dateFormatDropdownStoresThePattern() {
        // The store holds the date pattern behind entry 1, not the label the dropdown shows.
        pick(R.id.selectDateFormat, 1);
        assertEquals("yyyy-MM-dd", settings.getDateFormat());
    }

    @Test
    public void timeFormatDropdownStoresThePattern() {
        pick(R.id.selectTimeFormat, 2);
        assertEquals("hh:mm a", settings.getTimeFormat());
    }

    @Test
    public void languageRestartClosesSettingsAndRecreatesTheCounterScreenInThatLanguage() {
        // Leaves a counter screen created and then paused, sitting behind the settings screen as
        // it would after navigation.
        ActivityController<MainActivity> counter = Robolectric.buildActivity(MainActivity.class).setup().pause();
        // The flag is static and outlives earlier tests in the same process, so it is cleared
        // before the check.
        MainActivity.recreatePending = false;
        askToRestartInArabic().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(MainActivity.recreatePending);

        // Resuming the counter consumes the flag: the screen is recreated, and its first locale
        // must now have the language code "ar".
        counter.resume();
        idle();
        assertFalse(MainActivity.recreatePending);
        assertEquals("ar", counter.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void languageRestartNoOnlyClosesTheDialog() {
        MainActivity.recreatePending = false;
        AlertDialog dialog = askToRestartInArabic();
        // The negative button must close only the dialog. Settings stays open and no recreation is
        // flagged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(MainActivity.recreatePending);
    }

    @Test
    public void toolbarCloseButtonClosesSettings() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button has no id to look up, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) child.performClick();
        }
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void counterScreenFollowsTheVolumeKeySwitch() {
        // A counter screen built alongside the settings screen, with both reading the same stored
        // preferences.
        MainActivity counter = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        TextView text = counter.findViewById(R.id.textCounter);
        String before = text.getText().toString();
        // onKeyDown returns true when the counter takes the volume key and counts, which changes
        // the shown text.
        assertTrue(counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        assertFalse(before.equals(text.getText().toString()));

        click(R.id.switchVolume);
        String counted = text.getText().toString();
        // After the switch is turned off, the key is refused (false), which leaves it to the
        // system, and the count stays as it was.
        assertFalse(counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        assertEquals(counted, text.getText().toString());
    }
}
