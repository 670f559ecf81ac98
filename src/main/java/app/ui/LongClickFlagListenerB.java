/*
 * Same long-press handling as the other flag listener. The first long press sets longPressActive
 * and starts the timer, and later ones do nothing until something clears the flag.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LongClickFlagListenerB implements View.OnLongClickListener {

    public LongClickFlagListenerB(MainActivity mainActivity) {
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
        // The event is reported as not consumed, so the view may still run its own long-click
        // handling.
        return false;
    }

    public final MainActivity activity;
}
