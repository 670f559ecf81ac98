/*
 * Task cancel callback for the prayer time screen that only writes a debug log line under the
 * activity's log tag.
 */
package app.ui;

import android.util.Log;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.google.android.gms.tasks.OnCanceledListener;

import kotlin.jvm.internal.Intrinsics;

public final class PrayLocationCancelListener implements OnCanceledListener {
    public final PrayTimeActivity activity;

    public PrayLocationCancelListener(PrayTimeActivity prayTimeActivity) {
        this.activity = prayTimeActivity;
    }

    /**
     * There is no retry and no message to the user, so a cancelled task shows up only in the log.
     */
    @Override
    public final void onCanceled() {
        PrayTimeActivity prayTimeActivity = this.activity;
        Intrinsics.checkNotNullParameter(prayTimeActivity, "this$0");
        Log.d(prayTimeActivity.logTag, "Cancel location listener");
    }
}
