/*
 * Callback taking no arguments that marks startup as set and clears the battery optimization
 * request flag in the prayer screen's settings, then returns Unit. ProgressDismissTask passes it
 * to RomUtils.checkRomSettings after clearing that startup flag.
 */
package app.ui;

import app.ads.SettingsStore;
import com.lorriza.tasbihdigital.PrayTimeActivity;

/**
 * Sets the startup flag and clears the battery optimization request flag.
 */
public final class ResetAppStateLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final PrayTimeActivity activity;
    public ResetAppStateLambda(PrayTimeActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public kotlin.Unit invoke() {
        SettingsStore app = activity.settings;
        app.setStartupSet(true);
        SettingsStore app2 = activity.settings;
        app2.setBatteryOptimizationRequested(false);
        return kotlin.Unit.INSTANCE;
    }
}
