/*
 * Click listener on the main screen that opens the given list intent. On API 21 and up it passes
 * the activity, the clicked view, the transition name "shared_element_container" and the intent to
 * TransitionHelper.startActivityWithTransition. On older versions it calls startActivity with no
 * transition.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.util.TransitionHelper;

import com.lorriza.tasbihdigital.MainActivity;

/** Opens the list screen, with a shared element transition where supported. */
public final class SharedTransitionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Intent listIntent;

    public SharedTransitionClickListener(MainActivity activity, Intent listIntent) {
        this.activity = activity;
        this.listIntent = listIntent;
    }

    @Override
    public final void onClick(View view) {
        MainActivity this$0 = this.activity;
        Intent listIntent = this.listIntent;
        boolean recreatePending = MainActivity.recreatePending;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listIntent, "$listIntent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter("shared_element_container", "sharedElementName");
        // The clicked view must be non-null, because it is passed on as the shared element.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listIntent, "intent");
        // Activity shared-element transitions need API 21. The fallback opens the same intent, so
        // only the animation differs.
        if (Build.VERSION.SDK_INT >= 21) {
            TransitionHelper.startActivityWithTransition(this$0, view, "shared_element_container", listIntent);
        } else {
            this$0.startActivity(listIntent);
        }
    }
}
