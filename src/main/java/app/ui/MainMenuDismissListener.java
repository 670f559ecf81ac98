/*
 * Runs whenever the main menu dialog is dismissed, whatever closed it, calling the activity's
 * showAds2 and then restoreCurrentZikr in that order. MainMenuClickListener registers it after the
 * dialog is shown.
 */
package app.ui;

import android.content.DialogInterface;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainMenuDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public MainMenuDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        boolean recreatePending = MainActivity.recreatePending;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.showAds2();
        mainActivity.restoreCurrentZikr();
    }
}
