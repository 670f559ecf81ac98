package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

/**
 * Reloads the main screen, then cancels any long press in progress.
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.resetCounter();
        activity.cancelLongPress();
    }

    public ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
