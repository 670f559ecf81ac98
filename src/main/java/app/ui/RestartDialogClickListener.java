/*
 * Snackbar action on the settings screen: it dismisses the snackbar and asks whether to restart,
 * with a restart button wired to ExitConfirmListener and a no button wired to
 * DismissDialogListener3.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.lorriza.tasbihdigital.R;
import com.lorriza.tasbihdigital.SettingActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class RestartDialogClickListener implements View.OnClickListener {
    public final Snackbar snackbar;
    public final SettingActivity activity;

    public RestartDialogClickListener(Snackbar snackbar, SettingActivity settingActivity) {
        this.snackbar = snackbar;
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        BaseTransientBottomBar snackbar = this.snackbar;
        SettingActivity settingActivity = this.activity;
        Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
        Intrinsics.checkNotNullParameter(settingActivity, "this$0");
        // The snackbar is dismissed first, so it does not stay shown while the dialog is open.
        snackbar.dismiss();
        // A new dialog is built on every click; its message comes from restart_dialog_message, and
        // the one shared DismissDialogListener3 instance handles the no button.
        new AlertDialog.Builder(settingActivity).setMessage(settingActivity.getString(R.string.restart_dialog_message)).setPositiveButton(R.string.restart, new ExitConfirmListener(settingActivity)).setNegativeButton(R.string.no, DismissDialogListener3.INSTANCE).show();
    }
}
