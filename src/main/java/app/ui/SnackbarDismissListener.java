/*
 * Click listener that holds a specific snackbar, so its action button closes that same snackbar.
 * The clicked view is ignored.
 */
package app.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Dismisses a snackbar when its action is clicked.
 */
public final class SnackbarDismissListener implements View.OnClickListener {
    public final Snackbar snackbar;
    public SnackbarDismissListener(Snackbar snackbar) { this.snackbar = snackbar; }

    @Override
    public final void onClick(View view) {
        snackbar.dismiss();
    }
}
