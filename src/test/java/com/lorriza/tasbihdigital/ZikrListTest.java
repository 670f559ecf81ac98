/*
 * Exercises the zikr list screen, its ZikrDbHelper database and the account's Firebase node under
 * tasbih_list_zikr. setUp clears MainActivity's static fields and the whole cloud tree, and signs
 * an account in through preferences, since all of these outlive a single test. Helpers open the
 * activity, lay out its RecyclerView at a fixed size to read the rows, and confirm the latest
 * AlertDialog. cloud() reads the account's node by draining the looper. Tests cover listing and
 * search, choosing a zikr for the counter, deleting, backup then sync, and the helper's insert,
 * update and lookup rules.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SettingsStore;
import app.data.zikr.Zikr;
import app.data.zikr.ZikrDbHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The zikr list (ListZikrActivity), its local database and its cloud backup / sync. */
@RunWith(RobolectricTestRunner.class)
public class ZikrListTest {
    /**
     * The id stored as the signed-in account, and the child key that cloud() reads under.
     */
    private static final String ACCOUNT = "account-1";
    private final Context context = RuntimeEnvironment.getApplication();
    private SettingsStore settings;
    private ListZikrActivity activity;

    @Before
    public void setUp() {
        MainActivity.currentZikr = null;
        MainActivity.recreatePending = false;
        MainActivity.reinitPending = false;
        // the cloud tree lives for the whole process: start each test from an empty one
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // Drains the looper so the cleared tree is in place before the test writes.
        idle();
        settings = new SettingsStore(context);
        settings.prefs.putString(settings.ACCOUNT_ID, ACCOUNT);
        settings.prefs.putString(settings.ACCOUNT_EMAIL, "user@example.com");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void storePurchase() {
        // The backup and cloud tests set this token before they expect the backup menu or cloud
        // writes. The first test leaves it unset and expects the menu hidden.
        settings.prefs.putString(settings.BILLING_PURCHASED, "purchase-token");
    }

    private Zikr save(String name, int qty, boolean toCloud) {
        // Id "0" lets insertZikr assign the next free id, and null dates are filled in, as
        // insertAssignsIdsFillsDatesAndKeepsExistingRows checks.
        return new ZikrDbHelper(context).insertZikr(new Zikr("0", name, null, null, qty), toCloud);
    }

    private ListZikrActivity open(Intent intent) {
        activity = Robolectric.buildActivity(ListZikrActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private ListZikrActivity open() {
        return open(new Intent(context, ListZikrActivity.class));
    }

    /** The rows as laid out: each row's title, or the no_data text for the placeholder row. */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates row views only during layout. Measuring and laying it out at
        // 1080x1920 makes the rows exist, and only rows that fit that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            // A row without a title view is the placeholder row, which is itself a TextView.
            titles.add(title != null ? title.getText().toString() : ((TextView) row).getText().toString());
        }
        return titles;
    }

    private View row(int i) {
        // rows() is called here for its layout, so that child i exists before it is fetched.
        rows();
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(i);
    }

    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private DataSnapshot cloud() {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("tasbih_list_zikr").child(ACCOUNT).get()
                .addOnSuccessListener(s -> result[0] = s);
        idle();
        return result[0];
    }

    private boolean menuShown(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id).isVisible();
    }

    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the item's action as if it had been chosen, even when the item sits in the overflow
        // menu.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void listShowsSavedZikrOrNoData() throws Exception {
        open();
        assertEquals(List.of(context.getString(R.string.no_data)), rows());
        assertFalse(menuShown(R.id.action_backup));

        // Stored dates use yyyy-MM-dd HH:mm:ss, and the screen reformats them with these patterns:
        // 2024-01-02 03:04:05 shows as 02/01/2024 03:04.
        settings.prefs.putString(settings.APP_DATE_FORMAT, "dd/MM/yyyy");
        settings.prefs.putString(settings.APP_TIME_FORMAT, "HH:mm");
        new ZikrDbHelper(context).insertZikr(new Zikr("0", "Subhanallah", "2024-01-02 03:04:05", "2024-02-03 04:05:06", 1234), false);
        save("Alhamdulillah", 7, false);
        open();
        assertEquals(List.of("Subhanallah", "Alhamdulillah"), rows());
        View first = row(0);
        assertEquals("02/01/2024 03:04", ((TextView) first.findViewById(R.id.description)).getText().toString());
        assertEquals("03/02/2024 04:05", ((TextView) first.findViewById(R.id.description2)).getText().toString());
        // The count is shown with digit grouping for the default locale, e.g. 1234 as "1,234" in
        // an English locale.
        assertEquals(String.format("%,d", 1234), ((TextView) first.findViewById(R.id.qty)).getText().toString());

        // a search shows the matching rows, and the placeholder when nothing matches
        search("alham");
        assertEquals(List.of("Alhamdulillah"), rows());
        search("xyz");
        assertEquals(List.of(context.getString(R.string.no_data)), rows());
    }

    private void search(String query) throws InterruptedException {
        // The filtering and its wait are delegated to the search helper in PrayerTimesTest, run on
        // the list's adapter.
        PrayerTimesTest.search((Filterable) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter(), query);
    }

    @Test
    public void continueSelectsZikrAndCounterShowsItsCount() {
        Zikr saved = save("Subhanallah", 33, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the clock 1600 ms so the counter's delayed startup work has run before the list
        // button is clicked.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        main.get().findViewById(R.id.buttonList).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ListZikrActivity.class.getName(), started.getComponent().getClassName());
        // Pausing and stopping the counter mirrors it sitting behind the opened list.
        main.pause().stop();

        open(started);
        row(0).performClick();
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Subhanallah"));
        confirm();
        // Confirming sets the static current zikr to the chosen row and finishes the list screen.
        assertEquals(saved.zikrId, MainActivity.currentZikr.zikrId);
        assertTrue(activity.isFinishing());

        // Bringing the counter back must show the chosen zikr's count of 33, formatted by the
        // counter's own formatCounter.
        main.restart().start().resume();
        idle();
        assertEquals(main.get().formatCounter(33), main.get().counterText.getText().toString());
    }

    @Test
    public void deleteRemovesRowCloudCopyAndCurrentZikr() {
        storePurchase();
        // With a purchase stored and toCloud true, the insert also writes a copy to the account's
        // cloud node; the looper is drained before counting it.
        Zikr saved = save("Subhanallah", 33, true);
        idle();
        assertEquals(1, countChildren(cloud()));
        // Making it the counter's current zikr means the delete must also clear that static field.
        MainActivity.currentZikr = saved;

        open();
        row(0).findViewById(R.id.deleteButton).performClick();
        idle();
        confirm();

        assertNull(new ZikrDbHelper(context).getZikrById(saved.zikrId));
        assertEquals(List.of(context.getString(R.string.no_data)), rows());
        // exists() is false once the account's node has no children left.
        assertFalse(cloud().exists());
        assertNull(MainActivity.currentZikr);
    }

    @Test
    public void backupThenSyncIntoEmptyDatabaseBringsRowsBack() {
        storePurchase();
        save("Subhanallah", 33, false);
        save("Allahu Akbar", 99, false);
        open();
        assertTrue(menuShown(R.id.action_backup));
        menu(R.id.action_backup);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The SweetAlertDialog's success type is the signal that the backup finished.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        assertEquals(2, countChildren(cloud()));
        dialog.dismiss();

        // a new device: nothing stored locally
        new ZikrDbHelper(context).getWritableDatabase().delete("list_zikr", null, null);
        open();
        assertEquals(List.of(context.getString(R.string.no_data)), rows());
        menu(R.id.action_sync);
        assertEquals(List.of("Subhanallah", "Allahu Akbar"), rows());
        // Sync brings records back with their stored ids: the second row saved got id "2" and a
        // count of 99.
        assertEquals(99, (int) new ZikrDbHelper(context).getZikrById("2").qty);
    }

    private static int countChildren(DataSnapshot snapshot) {
        int n = 0;
        // getChildren is only iterable, so the children are counted by looping over them.
        for (DataSnapshot ignored : snapshot.getChildren()) n++;
        return n;
    }

    @Test
    public void insertAssignsIdsFillsDatesAndKeepsExistingRows() {
        ZikrDbHelper db = new ZikrDbHelper(context);
        Zikr first = db.insertZikr(new Zikr("0", "Subhanallah", null, null, 33), false);
        // The first row in an empty table gets id "1", and both dates are filled with the current
        // time in yyyy-MM-dd HH:mm:ss form.
        assertEquals("1", first.zikrId);
        assertTrue(first.createDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(first.updateDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // a record with a known id (from the cloud) keeps it; an id already stored is left alone
        assertEquals("5", db.insertZikr(new Zikr("5", "Allahu Akbar", "2024-01-02 03:04:05", null, 9), false).zikrId);
        // Id "3" is kept even though it is lower than the "5" already stored.
        assertEquals("3", db.insertZikr(new Zikr("3", "Alhamdulillah", null, null, 3), false).zikrId);
        // An id that is already stored makes the insert return null, and the stored row keeps its
        // name.
        assertNull(db.insertZikr(new Zikr("1", "Other", null, null, 1), false));
        assertEquals("Subhanallah", db.getZikrById("1").zikrName);
        // Three rows remain: ids 1, 5 and 3.
        assertEquals(3, db.getAllZikr().size());
        // a missing id is a failure: nothing is returned
        assertNull(db.insertZikr(new Zikr(null, "No id", null, null, 1), false));
    }

    @Test
    public void updateStoresNameCountAndTimeAndQueryByIdFindsOnlyStoredRows() {
        ZikrDbHelper db = new ZikrDbHelper(context);
        Zikr saved = db.insertZikr(new Zikr("0", "Subhanallah", "2000-01-01 00:00:00", "2000-01-01 00:00:00", 1), false);
        // The update passes null dates: the stored createDate is kept and updateDate is set to the
        // current time.
        Zikr updated = db.updateZikr(new Zikr(saved.zikrId, "Subhanallah wa bihamdihi", null, null, 100));
        assertEquals("Subhanallah wa bihamdihi", updated.zikrName);
        assertEquals(100, (int) updated.qty);
        assertEquals("2000-01-01 00:00:00", updated.createDate);
        assertFalse(updated.updateDate.startsWith("2000"));
        // The returned object must equal a fresh read of the same id.
        assertEquals(updated, db.getZikrById(saved.zikrId));

        assertNull(db.getZikrById("42"));
        assertNull(db.getZikrById(""));
        assertNull(db.getZikrById(null));
        // The test expects an update of an id that is not stored to end in a NullPointerException.
        try {
            db.updateZikr(new Zikr("42", "Unknown", null, null, 1));
            throw new AssertionError("an update of an unknown id must fail");
        } catch (NullPointerException expected) {
            assertNotNull(expected);
        }
    }
}
