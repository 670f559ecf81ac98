/*
 * Handles the back control of the zikr list screen: raises two static flags on MainActivity and
 * then passes the press to the activity's back dispatcher.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.lorriza.tasbihdigital.ListZikrActivity;
import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ListZikrBackListener implements View.OnClickListener {
    public final ListZikrActivity activity;

    public ListZikrBackListener(ListZikrActivity listZikrActivity) {
        this.activity = listZikrActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        // Both flags are set before the back press is dispatched, so they already hold true when
        // navigation leaves this screen.
        MainActivity.reinitPending = true;
        MainActivity.recreatePending = true;
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
