/*
 * Starts a stub prayer-time server, writes its two URLs into the app's preferences, and launches
 * whichever activity the manifest's launch intent names. It then prints every shown text view. The
 * server is stopped in finally, so a failed assertion does not leave it running.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.SettingsStore;
import app.stub.PrayerTimesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start on its host, Robolectric: the stub prayer-time server on 127.0.0.1, the settings
 * pointed at it, then the launcher activity of the manifest; prints what the counter screen shows.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PrayerTimesServer server = new PrayerTimesServer().start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            SettingsStore settings = new SettingsStore(context);
            settings.prefs.putString(settings.PRAY_TIME_URL, server.getPrayTimeUrl());
            settings.prefs.putString(settings.AZAN_AUDIO_URL, server.getAzanAudioUrl());

            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Resolving the class from the launch intent keeps the test on the manifest's launcher
            // instead of a fixed activity class.
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            // Moves the main looper's clock forward 1500 ms and runs the tasks due by then, so
            // delayed startup work has run before anything is printed.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

            System.out.println("== " + activity.getTitle() + " (" + main.getSimpleName() + ")");
            print(activity.getWindow().getDecorView());
            TextView counter = activity.findViewById(R.id.textCounter);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
            // The expected text is the stored format applied to 0; for example, a format of "%d"
            // gives "0".
            assertEquals(String.format(settings.getTasbihFormat(), 0), counter.getText().toString());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden branches
        // are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print an empty name, because getResourceEntryName cannot resolve
            // View.NO_ID.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
