/*
 * Opens the zikr list screen from the main screen, animating the clicked view into it where the
 * platform allows, then calls saveProgress and cancelLongPress on the main activity.
 */
package app.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.lorriza.tasbihdigital.ListZikrActivity;
import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ListZikrOpenListener implements View.OnClickListener {
    public final MainActivity activity;

    public ListZikrOpenListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        boolean recreatePending = MainActivity.recreatePending;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // An explicit intent that targets ListZikrActivity within this app.
        Intent intent = new Intent(mainActivity, ListZikrActivity.class);
        Intrinsics.checkNotNullExpressionValue(view, "it");
        // Shared element transition where the platform supports it
        if (Build.VERSION.SDK_INT >= 21) {
            // The clicked view is paired with the name shared_element_container, which the opened
            // screen uses to find the view it animates into.
            mainActivity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mainActivity, view, "shared_element_container").toBundle());
        } else {
            mainActivity.startActivity(intent);
        }
        // These run after startActivity returns; startActivity only queues the launch, so both
        // still act on the main screen.
        mainActivity.saveProgress();
        mainActivity.cancelLongPress();
    }
}
