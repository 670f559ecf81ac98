/*
 * A shared dialog button listener that closes the dialog whichever button was pressed. It holds no
 * state, so one INSTANCE serves every dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

        public static final DismissListener INSTANCE = new DismissListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
