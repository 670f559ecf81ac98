/*
 * Click listener that dismisses the snackbar given at construction; the clicked view is ignored,
 * so every click dismisses that same snackbar.
 */
package app.ui;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarDismissListener4 implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarDismissListener4(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        BaseTransientBottomBar snackbar = this.snackbar;
        Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
        snackbar.dismiss();
    }
}
