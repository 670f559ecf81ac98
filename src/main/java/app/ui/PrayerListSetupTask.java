/*
 * Runnable that fills the prayer list of a PrayTimeActivity. If the activity's SettingsStore holds
 * a stored prayer-time list, that list and the stored day are copied into the activity. Otherwise
 * the activity gets an empty list and a new SearchFilterState. The task then builds a
 * PrayerTimeAdapter over the activity's prayerTimes and calls updatePrayerData. Last, it gives the
 * RecyclerView a divider, a vertical LinearLayoutManager and that adapter.
 */
package app.ui;

import android.util.Log;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SettingsStore;
import app.prayer.ui.adapter.PrayerTime;
import app.prayer.ui.adapter.PrayerTimeAdapter;
import app.prayer.ui.adapter.SearchFilterState;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import java.util.ArrayList;
import java.util.List;

/** Loads the stored prayer times (or empty defaults) and sets up the prayer list. */
public final class PrayerListSetupTask implements Runnable {
    public final PrayTimeActivity activity;
    public final RecyclerView recyclerView;

    public PrayerListSetupTask(PrayTimeActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        PrayTimeActivity this$0 = this.activity;
        RecyclerView recyclerView = this.recyclerView;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        SettingsStore settings = this$0.settings;
        // settings must be set before run. A null field throws an uninitialized-property exception
        // named "app", and the throw null after it is never reached.
        if (settings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }
        // getPrayTimeList is called again below, and that second result is also checked for null.
        if (settings.getPrayTimeList() != null) {
            SettingsStore arr = this$0.settings;
            if (arr == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            List<PrayerTime> prayerTimes = arr.getPrayTimeList();
            kotlin.jvm.internal.Intrinsics.checkNotNull(prayerTimes);
            this$0.setPrayerTimes(prayerTimes);
            SettingsStore settings2 = this$0.settings;
            if (settings2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            SearchFilterState prayDay = settings2.getPrayDay();
            // When a list is stored, a stored day must be present as well; a null day makes
            // checkNotNull throw a NullPointerException.
            kotlin.jvm.internal.Intrinsics.checkNotNull(prayDay);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(prayDay, "<set-?>");
            this$0.prayDate = prayDay;
            // This logs the activity's list after setPrayerTimes has replaced it.
            Log.d(this$0.logTag, kotlin.jvm.internal.Intrinsics.stringPlus("Class: ", this$0.prayerTimes));
        } else {
            // With no stored list, later code gets a non-null empty list and a blank day instead
            // of null.
            this$0.setPrayerTimes(new ArrayList());
            SearchFilterState emptyDay = new SearchFilterState();
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(emptyDay, "<set-?>");
            this$0.prayDate = emptyDay;
        }
        // The adapter reads the prayerTimes field only after one of the branches above has set it.
        this$0.prayerAdapter = new PrayerTimeAdapter(this$0.prayerTimes, NoOpItemFunction.INSTANCE, new PrayTimeUpdateFunction(this$0));
        this$0.updatePrayerData();
        // An orientation of 1 is vertical for both DividerItemDecoration and LinearLayoutManager.
        // The false argument keeps the list in normal, not reversed, order.
        recyclerView.addItemDecoration(new DividerItemDecoration(this$0, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this$0, 1, false));
        PrayerTimeAdapter adapter = this$0.prayerAdapter;
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prayerAdapter");
            throw null;
        }
    }
}
