/*
 * Callback that builds a snackbar showing the prayer time info text through UiHelper, adds an OK
 * action that dismisses it via SnackbarDismissListener, and shows it.
 */
package app.ui;

import app.ads.UiHelper;
import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the info snackbar used by the prayer time screen.
 */
public final class ShowInfoSnackbarLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final UiHelper app;
    public final PrayTimeActivity activity;
    public ShowInfoSnackbarLambda(UiHelper app, PrayTimeActivity activity) {
        super(0);
        this.app = app;
        this.activity = activity;
    }

    @Override
    public kotlin.Unit invoke() {
        UiHelper app = this.app;
        String str = activity.getString(R.string.prayer_time_info);
        // The action is attached after creation because the dismiss listener needs the snackbar
        // instance it will close.
        Snackbar snackbar = UiHelper.showSnackbarWithDefaults(app, str, null, 0, 6);
        snackbar.setAction(activity.getString(R.string.dialog_ok), new SnackbarDismissListener(snackbar));
        snackbar.show();
        return kotlin.Unit.INSTANCE;
    }
}
