/*
 * A scheduled job that starts ForegroundService and then finishes at once. It starts a foreground
 * service on API 26 and above when the stored setting asks for one, and a plain started service
 * otherwise. When the system stops the job, it sends a broadcast with the action string and runs
 * an unregister task on the main thread one second later. attachBaseContext applies the saved
 * locale in the same way as the list screen.
 */
package com.lorriza.tasbihdigital.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import app.service.callbacks.ReceiverUnregisterTask;
import app.ads.LocaleContextWrapper;
import app.ads.SettingsStore;

import androidx.multidex.MultiDex;

import java.util.Locale;

public final class BackgroundService extends JobService {
    public static final int DEFAULT_VALUE = 0;
    public Intent serviceIntent;
    public SettingsStore app;
    public final String tag = "JobService";
    public final String action = "com.lorriza.tasbihdigital.service";

    // Applies the stored language to the base context
    @Override
    public void attachBaseContext(Context c) {
        // MultiDex is installed before the settings and locale classes are used.
        MultiDex.install(this);
        SettingsStore settings = new SettingsStore(c);
        Locale localeToSwitchTo = settings.getLocale(c);
        settings.setLanguageCode(localeToSwitchTo.getLanguage());
        Locale.setDefault(localeToSwitchTo);
        Resources resources = c.getResources();
        Configuration configuration = resources.getConfiguration();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 24) {
            // The locale is wrapped in a one-element array for the LocaleList constructor on API
            // 24 and above.
            Locale[] locales = {localeToSwitchTo};
            LocaleList localeList = new LocaleList(locales);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = localeToSwitchTo;
        }
        if (sdkInt >= 25) {
            // From API 25 the configured context replaces c. Older releases update the shared
            // Resources in place.
            c = c.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        super.attachBaseContext(new LocaleContextWrapper(c));
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        app = new SettingsStore(this);
        // The intent is built once per service instance and reused by later jobs on that instance.
        if (serviceIntent == null) serviceIntent = new Intent(this, ForegroundService.class);
        // On API 26 and above, a service started with startForegroundService must call
        // startForeground soon after it starts, or the system stops it.
        if (Build.VERSION.SDK_INT >= 26) {
            if (app.getUseForeground()) {
                Log.d(tag, "Service start foreground");
                startForegroundService(serviceIntent);
            } else {
                Log.d(tag, "Service start background");
                startService(serviceIntent);
            }
        } else {

            startService(serviceIntent);
        }
        Log.d(tag, "launchService:  Service is starting....");
        // Returning false reports that no work continues after this method, so the job counts as
        // finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(tag, "Stopping job");
        sendBroadcast(new Intent(action));
        // ReceiverUnregisterTask runs on the main looper 1000 ms after the broadcast is sent, not
        // at once.
        new Handler(Looper.getMainLooper()).postDelayed(new ReceiverUnregisterTask(this), 1000L);
        // Returning false asks the scheduler not to reschedule this job.
        return false;
    }
}
