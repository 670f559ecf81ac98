package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

/**
 * Starts an activity with a shared-element transition from the given view.
 */
public final class TransitionHelper {

    public static void startActivityWithTransition(Activity activity, View view, String sharedElementName, Intent intent) {
        // sharedElementName must match a view's transition name in the started activity for the
        // view to be shared.
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, sharedElementName).toBundle());
    }

    private TransitionHelper() {
    }
}
