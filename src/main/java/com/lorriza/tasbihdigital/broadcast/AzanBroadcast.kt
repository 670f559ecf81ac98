/*
 * Schedules, cancels and handles exact wake-up alarms for prayer times, and turns each fired alarm
 * into a play or stop command for AzanService. setAlarm packs a PrayerTime's id, title, time and
 * play flag into a broadcast aimed back at this receiver, keyed by the prayer id. cancelAlarm
 * rebuilds a matching broadcast to remove that alarm. When the alarm fires, onReceive wakes the
 * device, maps the title to a per-prayer MP3 under the app's external files directory, and passes
 * the extras, with that file as data, to startAzanService.
 */
package com.lorriza.tasbihdigital.broadcast

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.util.Log
import androidx.annotation.RequiresPermission
import app.prayer.ui.adapter.PrayerTime
import com.lorriza.tasbihdigital.R
import com.lorriza.tasbihdigital.service.AzanService
import com.lorriza.tasbihdigital.service.AzanService.Companion.ACTION_PLAY
import com.lorriza.tasbihdigital.service.AzanService.Companion.ACTION_STOP
import org.joda.time.DateTime
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class AzanBroadcast : BroadcastReceiver() {
    val logTag: String = "AzanBroadcast"

    /**
     * Used only to format alarm times in log messages, in the device's default locale.
     */
    val dateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    @SuppressLint("UnspecifiedImmutableFlag")
    fun cancelAlarm(context: Context, azan: PrayerTime) {
        // Alarms are matched on component, action and request code, not on extras, so this bare
        // ACTION_PLAY intent with the same prayerId finds the alarm that setAlarm registered.
        val intent = Intent(context, AzanBroadcast::class.java)
        intent.action = ACTION_PLAY

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            azan.prayerId,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        Log.d(logTag, "Alarm canceled : ${azan.title} at : ${dateFormat.format(azan.fullDate.millis)}")
    }

    /**
     * Builds the path <external files dir>/azan/<NAME>.mp3 from the enum value; for example, FAJR
     * gives .../azan/FAJR.mp3. The file is not checked for existence here.
     */
    fun getAzanFile(context: Context, name: AzanService.PrayerTime): File {
        val root = File("${context.getExternalFilesDir(null)?.absolutePath}/azan")
        return when (name) {
            AzanService.PrayerTime.FAJR -> File("${root.path}/FAJR.mp3")
            AzanService.PrayerTime.DUHR -> File("${root.path}/DUHR.mp3")
            AzanService.PrayerTime.ASR -> File("${root.path}/ASR.mp3")
            AzanService.PrayerTime.MAGHRIB -> File("${root.path}/MAGHRIB.mp3")
            AzanService.PrayerTime.ISHA -> File("${root.path}/ISHA.mp3")
            AzanService.PrayerTime.IMSAK -> File("${root.path}/IMSAK.mp3")
        }
    }

    @SuppressLint(
        "NewApi", "UnspecifiedImmutableFlag", "UnspecifiedImmutableFlag",
        "UnspecifiedImmutableFlag", "MissingPermission"
    )
    fun setAlarm(context: Context, azan: PrayerTime) {
        val service = context.getSystemService(Context.ALARM_SERVICE)
        val alarmManager = service as? AlarmManager
        val intent = Intent(context, AzanBroadcast::class.java)
        intent.putExtra("AZAN_ID", azan.prayerId)
        intent.putExtra("AZAN_NAME", azan.title)
        intent.putExtra("AZAN_TIME", azan.fullDate.millis)
        intent.putExtra("AZAN_PLAY", azan.play)
        intent.action = ACTION_PLAY
        Log.d(logTag, "Alarm set : ${intent.extras}")
        // The prayerId is the request code, so each prayer has its own alarm slot. Setting the
        // same id again replaces the earlier alarm, and FLAG_CANCEL_CURRENT makes the new extras
        // take effect.
        val pendingIntent =
            PendingIntent.getBroadcast(context, azan.prayerId, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val SDK_INT = Build.VERSION.SDK_INT
        if (SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager?.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                azan.fullDate.millis,
                pendingIntent
            )
            // The exact call replaces the inexact one just registered for the same PendingIntent,
            // so the alarm fires at the exact time and may fire while the device is idle.
            alarmManager?.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                azan.fullDate.millis,
                pendingIntent
            )
        } else if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // As above, the later setExact() replaces set() for the same PendingIntent.
            alarmManager?.set(AlarmManager.RTC_WAKEUP, azan.fullDate.millis, pendingIntent)
            alarmManager?.setExact(AlarmManager.RTC_WAKEUP, azan.fullDate.millis, pendingIntent)
        } else {
            // Before KitKat, set() already fires at the exact time given.
            alarmManager?.set(AlarmManager.RTC_WAKEUP, azan.fullDate.millis, pendingIntent)
        }
        Log.d(logTag, "Alarm set: ${azan.title} at : ${dateFormat.format(azan.fullDate.millis)}")
    }

    @SuppressLint("SimpleDateFormat")
    override fun onReceive(context: Context, intent: Intent?) {
        // The intent may be null, so every extra below is nullable. AZAN_ID defaults to 0 and
        // AZAN_PLAY to true.
        val action = intent?.action
        Log.d(logTag, "Alarm receive broadcast ACTION: $action")
        acquireWakeLock(context)
        val azanId = intent?.getIntExtra("AZAN_ID", 0)
        val azanName = intent?.getStringExtra("AZAN_NAME")
        // With no AZAN_TIME extra the time falls back to now.
        val azanTime = intent?.getLongExtra("AZAN_TIME", DateTime().millis)
        val azanPlay = intent?.getBooleanExtra("AZAN_PLAY", true)

        // The stored title, with tomorrow's " (tomorrow)" suffix removed, is matched against
        // localized string resources, so the file chosen depends on the current locale; an
        // unmatched or null title yields Uri.EMPTY.
        val uri = when (azanName?.removeSuffix(" (" + context.getString(R.string.tomorrow) + ")")) {
            context.getString(R.string.time_fajr) -> {
                Uri.fromFile(getAzanFile(context, AzanService.PrayerTime.FAJR))
            }
            context.getString(R.string.time_dhuhr) -> {
                Uri.fromFile(getAzanFile(context, AzanService.PrayerTime.DUHR))
            }
            context.getString(R.string.time_asr) -> {
                Uri.fromFile(getAzanFile(context, AzanService.PrayerTime.ASR))
            }
            context.getString(R.string.time_maghrib) -> {
                Uri.fromFile(getAzanFile(context, AzanService.PrayerTime.MAGHRIB))
            }
            context.getString(R.string.time_isha) -> {
                Uri.fromFile(getAzanFile(context, AzanService.PrayerTime.ISHA))
            }
            context.getString(R.string.time_imsak) -> {
                Uri.fromFile(getAzanFile(context, AzanService.PrayerTime.IMSAK))
            }
            else ->
                Uri.EMPTY
        }

        // Only ACTION_PLAY and ACTION_STOP go on to start the service. Any other action returns
        // here after the wake lock has already been taken. The stop command carries no AZAN_PLAY
        // extra.
        val playIntent = when (action) {
            ACTION_PLAY -> {
                Intent(ACTION_PLAY, uri, context.applicationContext, AzanService::class.java).apply {
                    putExtra("AZAN_ID", azanId)
                    putExtra("AZAN_NAME", azanName)
                    putExtra("AZAN_TIME", azanTime)
                    putExtra("AZAN_PLAY", azanPlay)
                }
            }
            ACTION_STOP -> {
                Intent(ACTION_STOP, uri, context.applicationContext, AzanService::class.java).apply {
                    putExtra("AZAN_ID", azanId)
                    putExtra("AZAN_NAME", azanName)
                    putExtra("AZAN_TIME", azanTime)
                }
            }
            else -> return
        }
        startAzanService(context.applicationContext, playIntent)
    }

    /**
     * For playback it takes the wake lock again, then starts AzanService. From API 26 the service
     * is started with startForegroundService, which obliges it to call startForeground soon after.
     * Intents with any other action are ignored.
     */
    fun startAzanService(context: Context?, intent: Intent) {
        Log.d(logTag, "Service started. Intent action: ${intent.action}")
        when (intent.action) {
            ACTION_PLAY -> {
                acquireWakeLock(context)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context?.startService(intent)
                } else {
                    context?.startForegroundService(intent)
                }
            }
            ACTION_STOP -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context?.startService(intent)
                } else {
                    context?.startForegroundService(intent)
                }
            }
        }
    }


    // Wakes the screen for a short time when the device is not interactive.
    @RequiresPermission("android.permission.WAKE_LOCK")
    fun acquireWakeLock(context: Context?) {
        // A null context fails here with a NullPointerException, even though the parameter is
        // nullable.
        val pm = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!pm.isInteractive) {
                // Taken only while the screen is off. The full lock with ACQUIRE_CAUSES_WAKEUP
                // turns the screen on, and the partial lock keeps the CPU running. Each lock
                // releases itself after 10000 ms, which is 10 seconds.
                var wl: PowerManager.WakeLock =
                    pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or
                                PowerManager.ON_AFTER_RELEASE,
                        "WAKEUP:AZAN"
                    )
                wl.acquire(10000)
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKEUP:AZAN")
                wl.acquire(10000)
            }
        }
    }
}
