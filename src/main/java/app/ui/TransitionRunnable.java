/*
 * Switches the main activity from its startup layout to the main layout, animating the change on
 * Lollipop and later. It then schedules the database upgrade task and invokes the finish callback.
 */
package app.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.transition.platform.MaterialArcMotion;
import com.google.android.material.transition.platform.MaterialContainerTransform;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the startup to main transition animation.
 */
public final class TransitionRunnable implements Runnable {
    public final ConstraintLayout container;
    public final ConstraintLayout startupContainer;
    public final ConstraintLayout mainContainer;
    public final Function0<Unit> onFinish;
    public final MainActivity activity;
    public TransitionRunnable(ConstraintLayout container, ConstraintLayout startupContainer, ConstraintLayout mainContainer, Function0<Unit> onFinish, MainActivity activity) {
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
            MaterialContainerTransform transition = new MaterialContainerTransform();
            View copyright = activity.findViewById(R.id.app_copyright);
            transition.setStartView(copyright);
            transition.setEndView(mainContainer);
            transition.addTarget(mainContainer);
            transition.setPathMotion(new MaterialArcMotion());
            transition.setFadeMode(MaterialContainerTransform.FADE_MODE_THROUGH);
            transition.setDuration(500L);
            // beginDelayedTransition must run before the visibility changes below, so that they
            // are captured and animated. On older devices the layouts switch instantly.
            TransitionManager.beginDelayedTransition(container, transition);
        }

        startupContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);

        // The upgrade task is posted 500 ms later, the same length as the transition, while
        // onFinish runs at once, before that task.
        new Handler(Looper.getMainLooper()).postDelayed(new DatabaseUpgradeTask(activity), 500L);
        onFinish.invoke();
    }
}
