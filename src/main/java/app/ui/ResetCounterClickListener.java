/*
 * Forwards each click on the attached view to the main activity it holds. The view argument is
 * ignored, so one instance can serve several views.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

/**
 * Resets the counter, then cancels any long press in progress.
 */
public final class ResetCounterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.resetCounter();
        activity.cancelLongPress();
    }

    public ResetCounterClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
