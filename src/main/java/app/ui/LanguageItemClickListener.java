/*
 * Item click listener for the language choices on the settings screen. It stores the picked
 * DisplayValuePair's value under APP_LANG, then builds a warning snackbar through UiHelper. The
 * snackbar's OK action is given a RestartDialogClickListener holding the snackbar and the
 * activity. The preference is written before the snackbar appears, so the choice is kept whether
 * or not the action is tapped.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import app.ads.UiHelper;
import app.prayer.ui.adapter.ComboOptionAdapter;
import app.prayer.ui.adapter.DisplayValuePair;

import com.lorriza.tasbihdigital.R;
import com.lorriza.tasbihdigital.SettingActivity;
import com.google.android.material.snackbar.Snackbar;

/** Stores the picked language and shows a snackbar that offers a restart. */
public final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    public final ComboOptionAdapter languageAdapter;
    public final SettingActivity activity;
    public final AutoCompleteTextView languageView;

    public LanguageItemClickListener(ComboOptionAdapter languageAdapter, SettingActivity activity, AutoCompleteTextView languageView) {
        this.languageAdapter = languageAdapter;
        this.activity = activity;
        this.languageView = languageView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayAdapter<?> languageAdapter = this.languageAdapter;
        SettingActivity this$0 = this.activity;
        AutoCompleteTextView $this$apply = this.languageView;
        int defaultState = SettingActivity.DEFAULT_STATE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(languageAdapter, "$languageAdapter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$apply, "$this_apply");
        // The entry is found by click position; a null entry is stored as the text "null".
        DisplayValuePair value = (DisplayValuePair) languageAdapter.getItem(position);
        SettingsStore ss = this$0.getApp();
        String value2 = String.valueOf(value == null ? null : value.value);
        PrefsStore ps = ss.prefs;
        // When prefs is null nothing is stored, but the snackbar below is still shown.
        if (ps != null) ps.putString(ss.APP_LANG, value2);
        UiHelper uiHelper = new UiHelper(this$0);
        String string = $this$apply.getResources().getString(R.string.message_clang);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.message_clang)");
        Snackbar restartMsg = UiHelper.showSnackbarWithDefaults(uiHelper, string, UiHelper.StatusType.WARNING, 0, 4);
        // The action label comes from R.string.ok, read through the text view's resources.
        restartMsg.setAction($this$apply.getResources().getString(R.string.ok), new RestartDialogClickListener(restartMsg, this$0));
        // show is called after setAction so the action button is present when the snackbar
        // appears.
        restartMsg.show();
    }
}
