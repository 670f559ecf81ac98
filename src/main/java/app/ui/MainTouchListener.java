package app.ui;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;

/**
 * Handles on-screen touch events for the main counter button.
 */
public final class MainTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public MainTouchListener(MainActivity activity) { this.activity = activity; }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Set the icon and text overlay pressed
        activity.getPushButton().setPressed(true);
        activity.getSmartButton().setPressed(true);
        int actionMasked = event.getActionMasked();

        // Touch circle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Get the main container
            ConstraintLayout mainContainer = activity.findViewById(R.id.main_container);
            // Inflate the touch layout, this is the image that
            // will show behind the tap for a moment
            View touchView = activity.getLayoutInflater().inflate(R.layout.touch, null);
            View buttonSelectable = touchView.findViewById(R.id.buttonSelectable);
            mainContainer.addView(touchView);

            // Position the touch view around the touch point
            touchView.setX(event.getRawX() - 60);
            touchView.setY(event.getRawY() - 60);

            buttonSelectable.setPressed(true);
            buttonSelectable.invalidate();

            // Remove the touch view after a 300ms delay
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new RemoveViewTask(mainContainer, touchView), 300L);
        }

        String cmdTag = "TouchAction";
        // Time since the initial down, measured on the event clock, used for the long press
        // thresholds.
        long duration = event.getEventTime() - event.getDownTime();
        String message;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            message = "Action was DOWN";
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            Log.d(cmdTag, "Action was UP");
            Log.d(cmdTag, "Is Pressed : " + v.isPressed());

            if (v.isPressed()) {
                // Releasing during an active long press only cancels it when held less than 2000
                // ms and never counts.
                if (activity.longPressActive) {
                    // Long Click
                    activity.getPushButton().setPressed(true);
                    activity.getSmartButton().setPressed(true);
                    activity.longPressActive = true;
                    Log.d(cmdTag, "Is Long Pressed : " + true);
                    Log.d(cmdTag, "ReleaseDuraton: " + duration);
                    if (activity.longPressActive && duration < 2000L) {
                        activity.cancelLongPress();
                    }
                    return true;
                }

                Log.d(cmdTag, "LongClickReleaseDuraton: " + duration);
                // A release after more than 2000 ms is kept as a long press and does not increment
                // the counter.
                if (duration > 2000L) {
                    activity.longPressActive = true;
                    activity.getPushButton().setPressed(true);
                    activity.getSmartButton().setPressed(true);
                    return true;
                }

                if (!activity.longPressActive) {
                    activity.getPushButton().setPressed(true);
                    activity.getSmartButton().setPressed(true);
                    // Only a short press without an active long press increments the shared static
                    // counter.
                    MainActivity.counter++;
                    // Update the counter
                    activity.updateCounter();
                    // Release the pressed state
                    activity.getPushButton().setPressed(false);
                    activity.getSmartButton().setPressed(false);
                }
                activity.getPushButton().setPressed(false);
                activity.getSmartButton().setPressed(false);
                activity.longPressActive = false;
                CountDownTimer countDownTimer = activity.longPressTimer;
                // With no timer, returns right after resetting the pressed state and the long
                // press flag.
                if (countDownTimer == null) {
                    return false;
                }
                countDownTimer.cancel();
            }
            return false;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            Log.d(cmdTag, "Action was MOVE. Down: " + duration);
            // Movement beyond 400 ms after down marks a long press, so the following UP does not
            // count.
            if (duration > 400L) {
                activity.longPressActive = true;
                return true;
            }
            activity.longPressActive = false;
            return true;
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            message = "Action was CANCEL";
        } else if (actionMasked == MotionEvent.ACTION_OUTSIDE) {
            message = "Movement occurred outside bounds of current screen element";
        } else {
            return false;
        }

        Log.d(cmdTag, message);
        return false;
    }
}
