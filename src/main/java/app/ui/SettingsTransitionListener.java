/*
 * Click handler that launches an intent supplied by its creator. On API 21 and later it uses
 * TransitionHelper for a shared element transition from the clicked view; below that it calls
 * plain startActivity.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.util.TransitionHelper;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsTransitionListener implements View.OnClickListener {

    public SettingsTransitionListener(MainActivity activity, Intent settingIntent) {
        this.activity = activity;
        this.settingIntent = settingIntent;
    }

    @Override
    public final void onClick(View view) {
        final MainActivity activity = this.activity;
        // Unlike the settings button listener, it neither builds the intent nor saves progress or
        // cancels a long press; it only starts the activity.
        final Intent intent = this.settingIntent;
        boolean recreatePending = MainActivity.recreatePending;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(intent, "$settingIntent");
        // This name is passed to the helper as the shared element name and must be non-null, as
        // the parameter check below enforces.
        String sharedElement = "shared_element_container";
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(sharedElement, "sharedElementName");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // shared element transitions need API 21
        if (Build.VERSION.SDK_INT >= 21) {
            TransitionHelper.startActivityWithTransition(activity, view, sharedElement, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public final MainActivity activity;

    public final Intent settingIntent;
}
