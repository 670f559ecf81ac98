/*
 * Routes a view click to the activity's back-press dispatcher, so a tap behaves like the system
 * back action, including any back callbacks registered on that dispatcher.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.ListZikrActivity;

public final class BackClickListener implements View.OnClickListener {
    public final ListZikrActivity activity;

    @Override
    public final void onClick(View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public BackClickListener(ListZikrActivity activity) {
        this.activity = activity;
    }
}
