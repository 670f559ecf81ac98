/*
 * Stateless dialog button listener, shared through the single INSTANCE, that dismisses whichever
 * dialog sent the click.
 */
package app.ui;

import android.content.DialogInterface;

import com.lorriza.tasbihdigital.SettingActivity;

/** Dialog click listener that dismisses the dialog. */
public final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    public static final DismissDialogListener3 INSTANCE = new DismissDialogListener3();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int dummy = SettingActivity.DEFAULT_STATE;
        dialog.dismiss();
    }
}
