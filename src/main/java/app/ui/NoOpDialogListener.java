/*
 * Shared, stateless dialog button listener, used through INSTANCE, whose click handler changes
 * nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.lorriza.tasbihdigital.MainActivity;

/** Dialog click listener that does nothing. */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean dummy = MainActivity.recreatePending;
    }
}
