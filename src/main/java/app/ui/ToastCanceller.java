package app.ui;

import android.widget.Toast;

import com.lorriza.tasbihdigital.MainActivity;

/**
 * Cancels the displayed toast after the delay and resets state.
 */
public final class ToastCanceller implements Runnable {
    public final MainActivity activity;
    public final Toast toast;
    public ToastCanceller(MainActivity activity, Toast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public final void run() {
        // Clearing the flag means a later back press starts the double-press check again instead
        // of counting as the second press.
        activity.backPressedOnce = false;
        toast.cancel();
    }
}
