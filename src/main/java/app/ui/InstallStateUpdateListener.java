/*
 * Reacts to in-app update install states for the main activity. Status 11
 * (InstallStatus.DOWNLOADED) shows an indefinite snackbar with an OK action, status 4
 * (InstallStatus.INSTALLED) unregisters this listener from the update manager, and any other
 * status is only logged.
 */
package app.ui;

import android.util.Log;

import app.ads.UiHelper;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateUpdateListener implements InstallStateUpdatedListener {
    public final MainActivity activity;

    public void onStateUpdate(InstallState state) {
        InstallState installState = (InstallState) state;
        if (installState.installStatus() == 11) {
            MainActivity activity = this.activity;
            UiHelper helper = new UiHelper(activity);
            String message = activity.getString(R.string.updated_successfully);
            // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until the OK action dismisses
            // it.
            Snackbar snackbar = helper.showSnackbar(message, UiHelper.StatusType.DEFAULT, -2);
            snackbar.setAction(activity.getString(R.string.dialog_ok), new SnackbarDismissListener(snackbar));
            snackbar.show();
        } else if (installState.installStatus() == 4) {
            // Stops further callbacks once installation is done; this only takes effect if the
            // listener was registered with this same manager.
            this.activity.getAppUpdateManager().unregisterListener(this);
        } else {
            Log.d(this.activity.logTag, "InstallStateUpdatedListener: state:" + installState.installStatus());
        }

    }

    public InstallStateUpdateListener(MainActivity activity) {
        this.activity = activity;
    }
}
