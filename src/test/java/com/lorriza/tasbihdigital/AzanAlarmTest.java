/*
 * Drives the azan path as the system would start it: AzanBroadcast sets an alarm, the test sends
 * the alarm's PendingIntent, the broadcast starts AzanService with ACTION_PLAY and the prayer's
 * audio file as its data, and the service posts notification 12 and plays that file. The helpers
 * write a one-byte file at azan/FAJR.mp3, register media info for it with ShadowMediaPlayer so
 * playback can start, and collect every player created. Other tests cover cancelling an alarm, the
 * close action, the notification for a late start, and the chain from the restart receiver through
 * a JobScheduler job and BackgroundService to ForegroundService and its notification 11.
 */
package com.lorriza.tasbihdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;


import app.ads.SettingsStore;
import app.prayer.ui.adapter.PrayerTime;

import com.lorriza.tasbihdigital.broadcast.AzanBroadcast;
import com.lorriza.tasbihdigital.broadcast.RestartBroadcastReceiver;
import com.lorriza.tasbihdigital.service.AzanService;
import com.lorriza.tasbihdigital.service.BackgroundService;
import com.lorriza.tasbihdigital.service.ForegroundService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Issue 7: azan alarms, the azan service and the keep-alive chain, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class AzanAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the real system services, which record alarms and notifications for the
     * assertions.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    /**
     * Filled by the create listener set in downloadedFajrFile, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    private PrayerTime fajr(DateTime at) {
        // The id is the enum ordinal plus 1, so ids start at 1; the time text is the given time
        // formatted as HH:mm.
        return new PrayerTime(AzanService.PrayerTime.FAJR.ordinal() + 1, app.getString(R.string.time_fajr),
                at.toString("HH:mm"), at, true, true, true, false, false, 0);
    }

    private static void idle() {
        // Runs every task already queued on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets Fajr's alarm and fires it. */
    private ServiceController<AzanService> fireFajrAlarm(Uri expectedFile) throws Exception {
        // The alarm is set for now, so it is already due when fire() sends it.
        new AzanBroadcast().setAlarm(app, fajr(DateTime.now()));
        return fire(alarms.peekNextScheduledAlarm().operation, expectedFile);
    }

    /** Fires the alarm, then runs the service the broadcast asks for. */
    private ServiceController<AzanService> fire(PendingIntent alarm, Uri expectedFile) throws Exception {
        alarm.send();
        // Lets the broadcast receiver run.
        idle();
        // getNextStartedService removes the intent it returns, so each call consumes one recorded
        // start.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AzanService.class.getName(), start.getComponent().getClassName());
        assertEquals(AzanService.ACTION_PLAY, start.getAction());
        assertEquals(expectedFile, start.getData());
        // flags 0 and startId 1; later commands to the same service use higher ids.
        ServiceController<AzanService> service = Robolectric.buildService(AzanService.class, start).create().startCommand(0, 1);
        idle();
        return service;
    }

    private Uri downloadedFajrFile() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "azan/FAJR.mp3");
        file.getParentFile().mkdirs();
        // The file holds one byte; the duration the player reports comes from the media info
        // registered below.
        Files.write(file.toPath(), new byte[] {0});
        Uri uri = Uri.fromFile(file);
        // MediaInfo(60_000, 0) is a duration of 60 s with no preparation delay, so the player can
        // be prepared and started at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The listener is static and stays set; it records every player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return uri;
    }

    @Test
    public void alarmIsScheduledForThePrayerAndCancelled() {
        PrayerTime fajr = fajr(DateTime.now().plusHours(1));
        AzanBroadcast receiver = new AzanBroadcast();
        receiver.setAlarm(app, fajr);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The trigger time equals the prayer's full date in milliseconds.
        assertEquals(fajr.fullDate.getMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        receiver.cancelAlarm(app, fajr);
        // Cancelling with an equal PrayerTime removes the alarm that was set.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsTheAzanNotificationAndPlaysThePrayersFile() throws Exception {
        Uri file = downloadedFajrFile();
        fireFajrAlarm(file);

        // 12 is the id the azan service posts its notification under.
        Notification notification = notifications.getNotification(12);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith(app.getString(R.string.time_fajr)));
        assertEquals(app.getString(R.string.has_come_prayer, app.getString(R.string.time_fajr)),
                notification.extras.getString(Notification.EXTRA_TEXT));
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(app, file), player.getDataSource());
        // STARTED means playback actually began, not just preparation.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void tomorrowsAlarmsKeepTheStoredBellChoiceAndPlayTheDownloadedFile() throws Exception {
        // Reuses PrayerTimesTest's setup to open the prayer screen; tearDown runs in finally so
        // its state is reset even when an assertion fails.
        PrayerTimesTest screen = new PrayerTimesTest();
        screen.setUp();
        try {
            SettingsStore settings = new SettingsStore(app);
            settings.prefs.putBoolean(settings.MAGHRIB_ISPLAY, false);
            // Near midnight, so the alarms the screen schedules are the next day's.
            screen.fixClock(23, 59);
            PrayTimeActivity activity = screen.loadTimesFor(-6.2, 106.8);
            // The extra defaults to true here, so a missing extra would fail this check just as a
            // stored true would.
            assertFalse(PrayerTimesTest.alarmFor(activity, 11).getBooleanExtra("AZAN_PLAY", true));

            Uri file = downloadedFajrFile();
            // Clears earlier recorded starts, so fire() reads the one this alarm causes.
            shadowOf(app).clearStartedServices();
            fire(PrayerTimesTest.scheduledAlarm(activity, 8).operation, file);
            assertEquals(DataSource.toDataSource(app, file), shadowOf(players.get(0)).getDataSource());
            assertTrue(settings.getAzanFileDownloaded());
        } finally {
            screen.tearDown();
        }
    }

    @Test
    public void closeActionStopsThePlayerAndTheService() throws Exception {
        ServiceController<AzanService> service = fireFajrAlarm(downloadedFajrFile());

        // actions[0] is the close action; sending it leads to a service start with ACTION_STOP.
        notifications.getNotification(12).actions[0].actionIntent.send();
        idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(AzanService.ACTION_STOP, stop.getAction());
        // The stop intent goes to the same service instance, with startId 2.
        service.withIntent(stop).startCommand(0, 2);

        // END is the state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(notifications.getNotification(12));
    }

    @Test
    public void lateStartSaysTheAzanIsNotOnTime() {
        // Uri.EMPTY carries no file, and the prayer time lies 10 minutes in the past.
        Intent late = new Intent(AzanService.ACTION_PLAY, Uri.EMPTY, app, AzanService.class)
                .putExtra("AZAN_ID", AzanService.PrayerTime.FAJR.ordinal() + 1)
                .putExtra("AZAN_NAME", app.getString(R.string.time_fajr))
                .putExtra("AZAN_TIME", DateTime.now().minusMinutes(10).getMillis())
                .putExtra("AZAN_PLAY", false);
        Robolectric.buildService(AzanService.class, late).create().startCommand(0, 1);

        Notification notification = notifications.getNotification(12);
        // The late start changes the title's ending and uses azan_not_ontime_desc as the text.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).endsWith(app.getString(R.string.azan_notification_delay)));
        assertEquals(app.getString(R.string.azan_not_ontime_desc), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void restartBroadcastSchedulesTheJobThatStartsTheForegroundService() throws Exception {
        // An explicit broadcast to the receiver, with the action it handles.
        app.sendBroadcast(new Intent(app, RestartBroadcastReceiver.class).setAction("com.lorriza.tasbihdigital"));
        idle();
        // The receiver leaves a pending job with id 1 for BackgroundService.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(BackgroundService.class.getName(), job.getService().getClassName());

        // onStartJob is called directly with null parameters; the resulting service start is read
        // below.
        Robolectric.buildService(BackgroundService.class).create().get().onStartJob(null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());
        ServiceController<ForegroundService> foreground = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);

        // 11 is the id of the foreground notification; its content opens PrayTimeActivity and its
        // first action opens the app's notification settings.
        Notification notification = notifications.getNotification(11);
        assertEquals("FOREGROUND_CHANNEL", notification.getChannelId());
        assertEquals(PrayTimeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());

        // a second start replaces the timer: the first one is stopped
        Field timer = ForegroundService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer first = (Timer) timer.get(foreground.get());
        foreground.startCommand(0, 2);
        assertNotSame(first, timer.get(foreground.get()));
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
        // which shows the second start cancelled the first timer.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() { } }, 1));
        foreground.destroy();
    }
}
