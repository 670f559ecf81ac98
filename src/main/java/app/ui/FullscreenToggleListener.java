/*
 * Switches the main screen between fullscreen and normal mode when clicked. It reads the stored
 * fullscreen flag and stores its opposite. It then shows or hides the status and navigation bars
 * with the API the device offers, relabels the menu's button and text to offer the reverse action,
 * and closes the activity's menu dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.widget.AppCompatButton;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.textview.MaterialTextView;

import java.util.Objects;

/**
 * Toggles fullscreen mode and updates the dialog label/icon.
 */
public final class FullscreenToggleListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AppCompatButton button;
    public final MaterialTextView label;
    public FullscreenToggleListener(MainActivity activity, AppCompatButton button, MaterialTextView label) {
        this.activity = activity;
        this.button = button;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        Boolean isFullscreen = activity.getAppSettings().getFullscreen();
        // A null stored flag makes requireNonNull throw before anything changes.
        Objects.requireNonNull(isFullscreen);
        AlertDialog alertDialog;
        if (isFullscreen.booleanValue()) {
            activity.getAppSettings().setFullscreen(false);
            // Show the system bars again
            if (Build.VERSION.SDK_INT >= 30) {
                // On API 30 and later, letting the decor fit system windows again puts content
                // back inside the bars. The insets controller may be null, and then only this call
                // applies.
                activity.getWindow().setDecorFitsSystemWindows(true);
                WindowInsetsController insetsController = activity.getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(2);
                }
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(1792);
            }
            // The button and label now describe what the next click will do, which is enter
            // fullscreen.
            button.setText(activity.getString(R.string.symbol_fullscreen));
            label.setText(activity.getString(R.string.fullscreen));
            alertDialog = activity.menuDialog;
        } else {
            activity.getAppSettings().setFullscreen(true);
            // Hide the system bars
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                activity.getWindow().setDecorFitsSystemWindows(false);
                WindowInsetsController insetsController = activity.getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(2);
                }
            } else {
                View decorView;
                int visibility;
                // Devices below API 30 use system UI visibility flags, and API 19 and later get a
                // different flag value from older devices.
                if (sdk >= 19) {
                    decorView = activity.getWindow().getDecorView();
                    visibility = 5894;
                } else {
                    decorView = activity.getWindow().getDecorView();
                    visibility = 1798;
                }
                decorView.setSystemUiVisibility(visibility);
            }
            button.setText(activity.getString(R.string.symbol_normalscreen));
            label.setText(activity.getString(R.string.close_fullscreen));
            alertDialog = activity.menuDialog;
        }
        // Both branches close the same menu dialog, so every toggle ends with the menu dismissed.
        alertDialog.dismiss();
    }
}
