/*
 * Click handler that dismisses the Snackbar passed to its constructor, so each instance is tied to
 * one snackbar.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarDismissListener3 implements View.OnClickListener {

  public SnackbarDismissListener3(Snackbar snackbar) {
    this.snackbar= snackbar ;
  }

    @Override
    public final void onClick(View view) {
    Snackbar snackbar = this.snackbar;

      boolean recreatePending = MainActivity.recreatePending;

    Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
    // The clicked view is ignored, and only the stored snackbar is dismissed.
    snackbar.dismiss();

  }

  public final Snackbar snackbar;


}
