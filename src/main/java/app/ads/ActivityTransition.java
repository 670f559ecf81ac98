/*
 * Sets up a Material container-transform shared-element animation on an activity's whole content
 * view, so the screen grows out of, and shrinks back into, a matching view on the screen that
 * launched it. Callers set the name with the chained setTransitionName and then call
 * applyTransitions. applyTransitions does nothing when the name is null or empty, or below API
 * level 21.
 */
package app.ads;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.lorriza.tasbihdigital.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

public final class ActivityTransition {

    public final Activity activity;

    public ActivityTransition(Activity activity) {
        this.activity = activity;
    }

    public String transitionName;

    /**
     * Returns this so the name can be set and applyTransitions called in one chained expression.
     */
    public final ActivityTransition setTransitionName(String sharedElementName) {
        this.transitionName = sharedElementName;
        return this;
    }

    public final void applyTransitions() {
        // With no name there is nothing to pair with the launching screen, so no window feature or
        // transition is installed.
        if ((transitionName == null || transitionName.length() == 0)) return;
        if (Build.VERSION.SDK_INT >= 21) {
            // Must run before the activity's content is set, because Android rejects
            // requestFeature once content has been added.
            activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

            // The content frame takes the caller's name, which must equal the shared element name
            // used by the launching activity.
            activity.findViewById(android.R.id.content).setTransitionName(transitionName);
            int colorSurface;

            activity.setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());

            Window enterWindow = activity.getWindow();

            MaterialContainerTransform enterTransform = new MaterialContainerTransform();
            // The theme's colorSurface, resolved against the content view, fills the container and
            // both ends, so the morphing shape shows one color throughout.
            colorSurface = MaterialColors.getColor(activity.findViewById(android.R.id.content), R.attr.colorSurface);
            enterTransform.setContainerColor(colorSurface);
            enterTransform.setStartContainerColor(colorSurface);
            enterTransform.setEndContainerColor(colorSurface);
            enterTransform.addTarget(android.R.id.content);
            // The enter animation lasts 300 ms, and the return below is shorter at 250 ms.
            enterTransform.setDuration(300L);

            enterWindow.setSharedElementEnterTransition(enterTransform);

            Window returnWindow = activity.getWindow();

            MaterialContainerTransform returnTransform = new MaterialContainerTransform();
            // The return transform is built separately from the enter one, with the same color and
            // target.
            colorSurface = MaterialColors.getColor(activity.findViewById(android.R.id.content), R.attr.colorSurface);
            returnTransform.setContainerColor(colorSurface);
            returnTransform.setStartContainerColor(colorSurface);
            returnTransform.setEndContainerColor(colorSurface);
            returnTransform.addTarget(android.R.id.content);
            returnTransform.setDuration(250L);
            returnWindow.setSharedElementReturnTransition(returnTransform);

        }
    }

}
