/*
 * Stateless click handler, shared through one static instance, that closes whichever dialog
 * reports the click, whatever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static {
        DismissDialogListener listener = new DismissDialogListener();
        INSTANCE = listener;
    }
}
