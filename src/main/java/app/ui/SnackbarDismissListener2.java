/*
 * Click handler that dismisses the snackbar it was built with, whichever view is clicked; a null
 * snackbar fails the check before dismissing.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarDismissListener2 implements View.OnClickListener {
  /**
   * Fixed at construction, so each listener serves exactly one snackbar.
   */
  public final Snackbar snackbar;

  public SnackbarDismissListener2(Snackbar snackbar) {
    this.snackbar = snackbar;
  }

  @Override public final void onClick(View v) {
    BaseTransientBottomBar snackbar = this.snackbar;
    boolean z = MainActivity.recreatePending;
    Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
    snackbar.dismiss();
  }
}
