/*
 * Click handler that sends a back press to the prayer-time activity's back dispatcher. Registered
 * back callbacks run first; if there are none, the default back behaviour applies, such as
 * finishing the activity.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PrayTimeClickListener implements View.OnClickListener {
  public final PrayTimeActivity activity;

  public PrayTimeClickListener(PrayTimeActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    final ComponentActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.getOnBackPressedDispatcher().onBackPressed();
  }
}
