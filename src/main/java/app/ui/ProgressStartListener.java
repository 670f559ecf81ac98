/*
 * Click listener on the prayer-time screen that makes the activity's progress bar visible, resets
 * it to 0 and then asks the activity for location updates, so the indicator is already showing
 * when the request starts.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.lorriza.tasbihdigital.PrayTimeActivity;

/** Shows and resets the progress indicator, then requests location updates. */
public final class ProgressStartListener implements View.OnClickListener {
    public final PrayTimeActivity activity;

    public ProgressStartListener(PrayTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        PrayTimeActivity this$0 = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        ProgressBar progressBar = this$0.progressBar;
        // progressBar must be set before a click. Otherwise an uninitialized-property exception
        // named "progress" is thrown and no updates are requested.
        if (progressBar == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        // 0 is View.VISIBLE.
        progressBar.setVisibility(0);
        com.google.android.material.progressindicator.BaseProgressIndicator indicator = this$0.progressBar;
        if (indicator == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        // Resetting to 0 clears any progress left from an earlier request.
        indicator.setProgress(0);
        this$0.requestLocationUpdates();
    }
}
