/*
 * Item click listener for a list of ComboItem choices on the settings screen. It looks up the
 * picked entry in its adapter by position and writes that entry's value, as a string, under the
 * APP_DATE_FORMAT preference key.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import app.prayer.ui.adapter.ComboItem;
import app.prayer.ui.adapter.ComboItemAdapter;

import com.lorriza.tasbihdigital.SettingActivity;

/** Stores the picked date format in the preferences. */
public final class DateItemClickListener implements AdapterView.OnItemClickListener {
    public final ComboItemAdapter dateAdapter;
    public final SettingActivity activity;

    public DateItemClickListener(ComboItemAdapter dateAdapter, SettingActivity activity) {
        this.dateAdapter = dateAdapter;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayAdapter<?> dateAdapter = this.dateAdapter;
        SettingActivity this$0 = this.activity;
        int defaultState = SettingActivity.DEFAULT_STATE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dateAdapter, "$dateAdapter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The lookup uses the click position, so the adapter's item order must match the order
        // shown.
        ComboItem item = (ComboItem) dateAdapter.getItem(position);
        SettingsStore ss = this$0.getApp();
        // A null item makes String.valueOf return the text "null", and that text is what gets
        // stored.
        String value = String.valueOf(item == null ? null : item.value);
        PrefsStore ps = ss.prefs;
        // When prefs is null the choice is dropped without an error.
        if (ps != null) ps.putString(ss.APP_DATE_FORMAT, value);
    }
}
