/*
 * Handles toolbar menu clicks for PrayTimeActivity. The refresh item shows the activity's progress
 * bar reset to 0 and then asks the activity for location updates. The notification item registers
 * two notification channels on Android 8 and above, one silent and low importance, one high
 * importance with sound. It then opens the system notification settings screen for this app, on
 * every version. Every click is reported as handled, including item ids this listener does not
 * match.
 */
package app.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.lorriza.tasbihdigital.PrayTimeActivity
import com.lorriza.tasbihdigital.R

class PrayTimeMenuListener(private val activity: PrayTimeActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh_location -> {
                // The bar is made visible and reset before the request, so progress reported
                // afterwards starts from zero.
                activity.progressBar.visibility = View.VISIBLE
                activity.progressBar.progress = 0
                activity.requestLocationUpdates()
            }
            R.id.action_notification -> {
                // Channels exist only from Android 8; on older versions this branch is skipped and
                // only the settings screen opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationManager =
                        activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // A silent channel: low importance, no sound and no vibration, but with lights
                    // and a badge.
                    val foreground = NotificationChannel(
                        "FOREGROUND_CHANNEL",
                        activity.getString(R.string.azan_service_title),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    foreground.setSound(null, null)
                    foreground.canShowBadge()
                    foreground.setShowBadge(true)
                    foreground.enableLights(true)
                    foreground.enableVibration(false)
                    foreground.description =
                        activity.getString(R.string.azan_service_notification)
                    foreground.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    // Creating a channel whose id already exists does not overwrite importance or
                    // sound the user has changed, so each tap re-registers both channels without
                    // resetting them.
                    notificationManager.createNotificationChannel(foreground)

                    // These attributes go with the azan channel's sound below.
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                    // The system's default notification tone serves as the azan channel's sound.
                    val defaultNotificationTune: Uri =
                        android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
                    // High importance, so this channel makes a sound and can show as a heads-up
                    // alert, with vibration and lights on.
                    val azanSound = NotificationChannel(
                        "AZAN_CHANNEL",
                        activity.getString(R.string.azan_sound),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    azanSound.canShowBadge()
                    azanSound.setShowBadge(true)
                    azanSound.setSound(defaultNotificationTune, audioAttributes)
                    azanSound.description =
                        activity.getString(R.string.azan_sound_notification)
                    azanSound.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    azanSound.enableVibration(true)
                    azanSound.enableLights(true)
                    notificationManager.createNotificationChannel(azanSound)
                    Log.d(activity.logTag, "Notification channel created")
                }

                val settingsIntent = Intent()
                settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS

                // Both extra styles carry the package, so the same intent works whichever key the
                // settings screen reads.
                settingsIntent.putExtra("app_package", activity.packageName)
                settingsIntent.putExtra("app_uid", activity.applicationInfo.uid)

                // for Android 8 and above
                settingsIntent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    activity.packageName
                )
                activity.startActivity(settingsIntent)
            }
        }
        // Returning true for every id marks all clicks as consumed, so none reach other handlers.
        return true
    }
}
