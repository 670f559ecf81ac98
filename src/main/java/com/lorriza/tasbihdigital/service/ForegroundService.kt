/*
 * Runs a sticky foreground service that ticks a ForegroundTimerTask every 10 s, shows an ongoing
 * prayer-time notification and registers two notification channels. attachBaseContext applies the
 * language chosen in SettingsStore before any string is loaded. onCreate then sets the settings
 * field that onStartCommand and startForegroundMode read. The notification is kept in the
 * companion, so later service instances in the same process reuse it. When the service is
 * destroyed or its task is removed, it broadcasts to RestartBroadcastReceiver and stops the timer.
 */
package com.lorriza.tasbihdigital.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.LocaleList
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import app.ads.LocaleContextWrapper
import app.ads.SettingsStore
import app.service.callbacks.ForegroundTimerTask
import androidx.multidex.MultiDex
import com.lorriza.tasbihdigital.PrayTimeActivity
import com.lorriza.tasbihdigital.R
import com.lorriza.tasbihdigital.broadcast.RestartBroadcastReceiver
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ForegroundService : Service() {

    companion object {
        /**
         * Shared by every instance; stays null until onCreate or onStartCommand builds it.
         */
        var notification : Notification? = null
    }

    private lateinit var app : SettingsStore
    @JvmField val logTag = "ForegroundService"
    @JvmField var tickCount: Int = 0
    private var retryCount: Int = 0

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    override fun onBind(intent : Intent?) : IBinder? {
        return null
    }

    override fun onCreate() {
        val cw = applicationContext
        // Must be set before startForegroundMode and onStartCommand, which read this lateinit
        // field.
        app = SettingsStore(cw)
        Log.d(logTag, "notification=$notification")
        if (notification == null) {
            notification = buildNotification(cw)
        }
        startForegroundMode()
        super.onCreate()
    }

    override fun attachBaseContext(base: Context?) {
        MultiDex.install(this)
        // A local SettingsStore is needed because the app field is only set later, in onCreate.
        val app = SettingsStore(base!!)
        var context: Context = base

        val config = base.resources.configuration
        val resources = base.resources

        // Starts from the device's first configured locale: API 24 and up expose a list, older
        // releases a single locale.
        var curLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales.get(0)
        } else {
            config.locale
        }
        // Only these three stored values change the locale. For example, indonesian gives
        // Locale("in"), Java's legacy code for Indonesian. Any other value, null included, keeps
        // the device locale.
        when (app.defaultLanguage) {
            "arabic" -> curLocale = Locale("ar")
            "english" -> curLocale = Locale.US
            "indonesian" -> curLocale = Locale("in")
        }
        // Stores the resolved code, e.g. ar or en, back in the settings.
        app.languageCode = curLocale.language

        Locale.setDefault(curLocale)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(curLocale)
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
        } else {
            config.locale = curLocale
        }
        // API 25 and up get a new context built from the changed configuration; older releases
        // update the base resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context = base.createConfigurationContext(config)
        } else {
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        super.attachBaseContext(LocaleContextWrapper(context))
    }

    override fun onDestroy() {
        Log.d(logTag, "onDestroy: Service is destroyed")
        // The explicit component means only RestartBroadcastReceiver receives this broadcast,
        // which is sent before the timer is cancelled.
        val broadcastIntent = Intent(
            this,
            RestartBroadcastReceiver::class.java
        )
        broadcastIntent.action = "com.lorriza.tasbihdigital"
        sendBroadcast(broadcastIntent)
        // Cancelling stops the timer thread from running the task after the service is gone.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d(logTag, "onTaskRemoved: Service is removed")
        val broadcastIntent = Intent(
            this,
            RestartBroadcastReceiver::class.java
        )
        broadcastIntent.action = "com.lorriza.tasbihdigital"
        sendBroadcast(broadcastIntent)
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onStartCommand(intent : Intent?, flags: Int, startId : Int): Int {
        // The first run is 10 s after the start and then every 10 s after that; a timer from an
        // earlier start is stopped first.
        timer?.cancel()
        timer = Timer()
        val task = ForegroundTimerTask(this)
        timerTask = task
        timer?.schedule(task, 10000L, 10000L)
        Log.d(logTag, "onStartCommand use Foreground: ${app.useForeground}")

        if (notification == null) {
            val cw = applicationContext
            notification = buildNotification(cw)
        }
        startForegroundMode()
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    fun buildNotification(context: Context): Notification {
        // The package is put under the legacy app_package and app_uid keys and under the newer
        // extra key, so the settings screen can find the app on both old and new releases.
        val settingIntent = Intent()
        settingIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS

        settingIntent.putExtra("app_package", packageName)
        settingIntent.putExtra("app_uid", applicationInfo.uid)

        settingIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName)

        // FLAG_IMMUTABLE is required on API 31 and up.
        val open_setting_notification: PendingIntent = PendingIntent.getActivity(
            this.applicationContext,
            99,
            settingIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val openPrayTime = Intent(this, PrayTimeActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP brings back an existing PrayTimeActivity and delivers this
        // intent with action UPDATE_CURRENT, instead of stacking a new copy.
        openPrayTime.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        openPrayTime.action = "UPDATE_CURRENT"
        val pendingIntentPray = PendingIntent.getActivity(this, 0, openPrayTime, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val b: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // FOREGROUND_CHANNEL is low importance, with no sound or vibration; the ongoing
                // notification built below posts to it.
                val channel = NotificationChannel(
                    "FOREGROUND_CHANNEL",
                    getString(R.string.azan_service_title),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.setSound(null, null)
                channel.canShowBadge()
                channel.setShowBadge(true)
                channel.enableLights(true)
                channel.enableVibration(false)
                channel.description = getString(R.string.azan_service_notification)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Creating a channel whose id already exists doesn't change its importance or
                // sound. Edits here only take effect on fresh installs or after the channel is
                // deleted.
                mNotificationManager.createNotificationChannel(channel)
                val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                val sound: Uri = Settings.System.DEFAULT_NOTIFICATION_URI
                // AZAN_CHANNEL is high importance, with the default notification sound and
                // vibration. It is registered here, but the notification built in this method uses
                // FOREGROUND_CHANNEL.
                val chan2 = NotificationChannel(
                    "AZAN_CHANNEL",
                    getString(R.string.azan_sound),
                    NotificationManager.IMPORTANCE_HIGH
                )
                chan2.canShowBadge()
                chan2.setShowBadge(true)
                chan2.setSound(sound, audioAttributes)
                chan2.description = getString(R.string.azan_sound_notification)
                chan2.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                chan2.enableVibration(true)
                chan2.enableLights(true)

                mNotificationManager.createNotificationChannel(chan2)
                Log.d(logTag, "Notification channel created")
            }
            NotificationCompat.Builder(this, "FOREGROUND_CHANNEL").apply {
                setSmallIcon(R.drawable.ic_access_time)
                setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.azan_service_desc)))
                setContentTitle(getString(R.string.azan_service_title))
                setContentText(getString(R.string.azan_service_desc))
                setShowWhen(false)
                setSilent(true)
                setSound(null)
                setAutoCancel(true)
                setContentIntent(pendingIntentPray)
                addAction(
                    R.drawable.ic_settings,
                    resources.getString(R.string.title_setting),
                    open_setting_notification
                )
                setChannelId("FOREGROUND_CHANNEL")
            }
        }
        else {
            // Channels don't exist before API 26, so priority and setOngoing are set on the
            // notification itself.
            NotificationCompat.Builder(this)
                .apply {
                setSmallIcon(this@ForegroundService.applicationInfo.icon)
                setContentTitle(getString(R.string.azan_service_title))
                setContentText(getString(R.string.azan_service_desc))
                setOngoing(true)
                setShowWhen(false)
                setSilent(true)
                setSound(null)
                setAutoCancel(true)
                priority=Notification.PRIORITY_MIN
                setContentIntent(pendingIntentPray)
                addAction(
                    R.drawable.ic_setting_png,
                    resources.getString(R.string.title_setting),
                    open_setting_notification
                )
            }
        }
        return b.build()
    }

    private fun startForegroundMode() {
        try {
            // The flag is only logged, so a null setting doesn't skip startForeground.
            val isForeground = app.useForeground
            Log.d(logTag, "Use foreground notification: $isForeground")
            // Only API 26 and up call startForeground, with notification id 11, and set the
            // startup flag; below that the service is never promoted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(11, notification)
                    app.setStartupSet(true)
            }
        } catch (e: Exception) {}
    }
}
