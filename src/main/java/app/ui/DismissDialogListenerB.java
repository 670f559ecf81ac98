/*
 * Stateless dialog button handler reused through the single INSTANCE. Any button click simply
 * dismisses the dialog it came from.
 */
package app.ui;

import android.content.DialogInterface;

import com.lorriza.tasbihdigital.MainActivity;

public final class DismissDialogListenerB implements DialogInterface.OnClickListener {

    public static final DismissDialogListenerB INSTANCE = new DismissDialogListenerB();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
      boolean recreatePending = MainActivity.recreatePending;

      dialogInterface.dismiss();

    }
}
