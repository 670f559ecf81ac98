package app.ui;

import app.ads.UiHelper;
import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the info snackbar used by the prayer time screen.
 */
public final class ShowInfoSnackbarLambda extends e.l.b.c_2 implements e.l.a.a {
    public final UiHelper app;
    public final PrayTimeActivity activity;
    public ShowInfoSnackbarLambda(UiHelper app, PrayTimeActivity activity) {
        super(0);
        this.app = app;
        this.activity = activity;
    }

    @Override
    public Object a() {
        UiHelper app = this.app;
        String str = activity.getString(R.string.prayer_time_info);
        // The flags value 6 tells the helper to use its own defaults for the null and zero
        // arguments.
        Snackbar snackbar = UiHelper.showSnackbarWithDefaults(app, str, null, 0, 6);
        // The OK action only dismisses the snackbar.
        snackbar.j(activity.getString(R.string.dialog_ok), new SnackbarDismissListener(snackbar));
        snackbar.k();
        return e.h.a;
    }
}
