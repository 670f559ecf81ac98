/*
 * Long-press handler that starts the activity's long-press timer once. It uses longPressActive as
 * a guard, so repeated long presses do not restart the timer while the flag stays true.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LongClickFlagListener implements View.OnLongClickListener {

  public LongClickFlagListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public final boolean onLongClick(View view) {
    MainActivity mainActivity = this.activity;
    boolean recreatePending = MainActivity.recreatePending;
    Intrinsics.checkNotNullParameter(mainActivity, "this$0");

    if (!mainActivity.longPressActive) {
      Log.d("LongClick", "YES");
      mainActivity.longPressActive = true;
      // 86400000 ms = one day
      mainActivity.startLongPressTimer(86400000L);
    }
    // Returning false leaves the long click unconsumed for the view's other handling.
    return false;
  }

  public final MainActivity activity;


}
