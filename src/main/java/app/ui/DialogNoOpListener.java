/*
 * Supplies one stateless dialog button listener whose click handler does nothing, and the shared
 * INSTANCE serves every caller.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Shared no-op listener for dialog buttons.
 */
public final class DialogNoOpListener implements DialogInterface.OnClickListener {
    public static final DialogNoOpListener INSTANCE = new DialogNoOpListener();
    @Override public final void onClick(DialogInterface dialogInterface, int i) { }
}
