/*
 * Shared stateless dialog button handler that dismisses whichever dialog delivered the click,
 * whatever button index i was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.lorriza.tasbihdigital.MainActivity;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {

  public static final DismissDialogListener2 INSTANCE = new DismissDialogListener2();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
      boolean recreatePending = MainActivity.recreatePending;

    dialogInterface.dismiss();
  }
}
