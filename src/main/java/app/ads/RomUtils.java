package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.material.snackbar.Snackbar;
import com.lorriza.tasbihdigital.R;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Some phone makers' systems stop background apps, and with them the azan alarms, unless the user lets
 * the app start on its own. On those phones this tells the user so and offers the maker's autostart or
 * battery settings screen; the callback runs once the prompt is gone, or at once on other phones.
 */
public final class RomUtils {
    // Maker (Build.MANUFACTURER in lower case), then the package and activity of its settings screen.
    private static final String[][] SETTINGS_SCREENS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"redmi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"realme", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"oneplus", "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"asus", "com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings"},
            {"samsung", "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
    };

    public final Activity activity;

    public RomUtils(Activity activity) {
        this.activity = activity;
    }

    /** The maker's settings screen on this phone, or null when the maker is not listed or the screen is missing. */
    public Intent getSettingsIntent() {
        // Locale.ROOT keeps the lower-casing the same whatever the user's language, so the
        // lower-case makers in the table still match; a null maker matches no row.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String[] screen : SETTINGS_SCREENS) {
            if (screen[0].equals(maker)) {
                Intent intent = new Intent().setComponent(new ComponentName(screen[1], screen[2]));
                // Only a screen that resolves on this phone is returned. A listed maker whose
                // screen is absent falls through the loop and gets null.
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    return intent;
                }
            }
        }
        return null;
    }

    /** On the main thread: shows the prompt with the settings action where it applies, then runs onDone. */
    public void showAutostartPrompt(Function0<Unit> onDone) {
        Intent intent = getSettingsIntent();
        // Without a screen there is no prompt, and onDone runs at once on the calling thread.
        if (intent == null) {
            onDone.invoke();
            return;
        }
        Snackbar snackbar = new UiHelper(activity).showSnackbar(activity.getString(R.string.azan_not_ontime_desc),
                UiHelper.StatusType.WARNING, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(activity.getString(R.string.title_setting), view -> activity.startActivity(intent));
        // LENGTH_INDEFINITE never times out, so onDone waits for a dismissal: a swipe, or a tap on
        // the action, which also dismisses the bar.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                onDone.invoke();
            }
        });
        snackbar.show();
    }

    /** The same from any thread (the azan download thread calls it): the prompt goes to the main thread. */
    public void checkRomSettings(Function0<Unit> onDone) {
        // Both paths of showAutostartPrompt then run on the main thread, so onDone does too, never
        // on the caller's thread.
        new Handler(Looper.getMainLooper()).post(() -> showAutostartPrompt(onDone));
    }
}
