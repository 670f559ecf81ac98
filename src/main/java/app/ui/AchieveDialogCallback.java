/*
 * Button listener, bound to a main-screen activity and one achievement dialog, that dismisses that
 * dialog when pressed. The activity reference is only null-checked.
 */
package app.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorriza.tasbihdigital.MainActivity;

/** Closes the achievement dialog (its cancel button). */
public final class AchieveDialogCallback implements SweetAlertDialog.OnSweetClickListener {
    public final MainActivity activity;
    public final SweetAlertDialog achieveDialog;

    public AchieveDialogCallback(MainActivity activity, SweetAlertDialog achieveDialog) {
        this.activity = activity;
        this.achieveDialog = achieveDialog;
    }

    @Override
    public final void onClick(SweetAlertDialog it) {
        MainActivity this$0 = this.activity;
        SweetAlertDialog achieveDialog = this.achieveDialog;
        boolean recreatePending = MainActivity.recreatePending;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(achieveDialog, "$achieveDialog");
        // Only this dialog is closed; no counter or preference state is changed here.
        achieveDialog.dismiss();
    }
}
