/*
 * Starts the stored intent from the main activity on a click. On API 21 and above the clicked view
 * becomes the shared element named "shared_element_container" in a scene transition; on older
 * versions the intent starts without animation options.
 */
package app.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

public final class PrayIntentClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Intent intent;

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        Intent intent = this.intent;
        if (Build.VERSION.SDK_INT >= 21) {
            // Shared element transition into the opened screen
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, view, "shared_element_container");
            // The options bundle must reach startActivity for the transition to apply; a plain
            // startActivity opens the screen without it.
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }

    }

    public PrayIntentClickListener(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
