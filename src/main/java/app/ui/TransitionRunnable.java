package app.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;

/**
 * Runs the startup to main transition animation.
 */
public final class TransitionRunnable implements Runnable {
    public final ConstraintLayout container;
    public final ConstraintLayout startupContainer;
    public final ConstraintLayout mainContainer;
    public final e.l.a.a onFinish;
    public final MainActivity activity;
    public TransitionRunnable(ConstraintLayout container, ConstraintLayout startupContainer, ConstraintLayout mainContainer, e.l.a.a onFinish, MainActivity activity) {
        this.container = container;
        this.startupContainer = startupContainer;
        this.mainContainer = mainContainer;
        this.onFinish = onFinish;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Transition startup to main layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d.c.b.b.e0.a.i transition = new d.c.b.b.e0.a.i();
            View copyright = activity.findViewById(R.id.app_copyright);
            transition.D = copyright;
            transition.E = mainContainer;
            transition.addTarget(mainContainer);
            transition.setPathMotion(new d.c.b.b.e0.a.h());
            // Mode 3 sets how the transition fades between the two views; it is only set for API
            // 21 and above.
            transition.C = 3;
            transition.setDuration(500L);
            TransitionManager.beginDelayedTransition(container, transition);
        }

        // Visibility changes follow beginDelayedTransition so the transition animates them; on
        // older versions they swap instantly.
        startupContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);

        // The database upgrade waits 500 ms, matching the transition duration, so it starts after
        // the animation.
        new Handler(Looper.getMainLooper()).postDelayed(new DatabaseUpgradeTask(activity), 500L);
        onFinish.a();
    }
}
