/*
 * Runnable holding a ConstraintLayout and a child view; it removes that view from the layout when
 * run.
 */
package app.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorriza.tasbihdigital.MainActivity;

/** Removes a view from its layout. */
public final class RemoveViewTask implements Runnable {
    public final ConstraintLayout layout;
    public final View view;

    public RemoveViewTask(ConstraintLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void run() {
        ConstraintLayout this$0 = this.layout;
        View tempView = this.view;
        boolean recreatePending = MainActivity.recreatePending;
        // ViewGroup.removeView does nothing when the view is not a child of this layout.
        this$0.removeView(tempView);
    }
}
