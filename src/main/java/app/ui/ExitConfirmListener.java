/*
 * Dialog button listener for the settings screen that sets the static MainActivity.recreatePending
 * flag and then finishes the settings activity. Because the flag is static, it keeps its value
 * after this activity is gone.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.SettingActivity;

/** Marks the main screen for recreation and closes the settings screen. */
public final class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public ExitConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity this$0 = this.activity;
        int defaultState = SettingActivity.DEFAULT_STATE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        MainActivity.recreatePending = true;
        this$0.finish();
    }
}
