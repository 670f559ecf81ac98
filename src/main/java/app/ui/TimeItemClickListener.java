/*
 * Item click listener for a list of ComboItem choices on the settings screen. It looks up the
 * picked entry in its adapter by position and writes that entry's value, as a string, under the
 * APP_TIME_FORMAT preference key.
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

/** Stores the picked time format in the preferences. */
public final class TimeItemClickListener implements AdapterView.OnItemClickListener {
    public final ComboItemAdapter adapter;
    public final SettingActivity activity;

    public TimeItemClickListener(ComboItemAdapter adapter, SettingActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayAdapter<?> timeAdapter = this.adapter;
        SettingActivity this$0 = this.activity;
        int defaultState = SettingActivity.DEFAULT_STATE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeAdapter, "$timeAdapter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The lookup uses the click position, so the adapter's item order must match the order
        // shown.
        ComboItem item = (ComboItem) timeAdapter.getItem(position);
        SettingsStore ss = this$0.getApp();
        // A null item makes String.valueOf return the text "null", and that text is what gets
        // stored.
        String value = String.valueOf(item == null ? null : item.value);
        PrefsStore ps = ss.prefs;
        // When prefs is null the picked format is dropped without an error.
        if (ps != null) ps.putString(ss.APP_TIME_FORMAT, value);
    }
}
