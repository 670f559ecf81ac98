package app.ui;

import app.dialog.AchievementDialog;

import com.lorriza.tasbihdigital.MainActivity;

/** Notifies the activity and closes the achievement dialog. */
public final class AchieveDialogCallback implements AchievementDialog.OnClickListener {
    public final MainActivity activity;
    public final AchievementDialog achieveDialog;

    public AchieveDialogCallback(MainActivity activity, AchievementDialog achieveDialog) {
        this.activity = activity;
        this.achieveDialog = achieveDialog;
    }

    @Override
    public final void onClick(AchievementDialog it) {
        MainActivity this$0 = this.activity;
        AchievementDialog achieveDialog = this.achieveDialog;
        boolean recreatePending = MainActivity.recreatePending;
        kotlin.jvm.internal.Intrinsics.d(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.d(achieveDialog, "$achieveDialog");
        // The activity is notified before the dialog closes, so its handler still runs while the
        // dialog is showing.
        this$0.onAchievementDismissed();
        achieveDialog.dismiss();
    }
}
