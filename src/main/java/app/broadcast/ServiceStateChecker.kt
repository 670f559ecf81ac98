/*
 * Looks for ForegroundService among the running services the ActivityManager reports, and records
 * the result as the startup flag. It stores the flag through a new SettingsStore, which it also
 * assigns to the receiver's preferences. As a Runnable, this check runs only when run() is called.
 */
package app.broadcast

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import app.ads.SettingsStore
import com.lorriza.tasbihdigital.broadcast.RestartBroadcastReceiver
import com.lorriza.tasbihdigital.service.ForegroundService

class ServiceStateChecker(private val receiver: RestartBroadcastReceiver, private val context: Context): Runnable {
    override fun run() {
        val defaultCode = RestartBroadcastReceiver.defaultCode
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Passing Int.MAX_VALUE sets no practical cap, so the name match below covers the whole
        // list the system returns.
        val runningServiceInfoList = activityManager.getRunningServices(Int.MAX_VALUE)
        val foregroundServiceRunning = runningServiceInfoList.any {
            it.service.className == ForegroundService::class.java.name
        }

        // Both branches replace receiver.preferences with a fresh store before writing, so the
        // flag becomes false when no match was found and true otherwise.
        if (!foregroundServiceRunning) {
            Log.d(receiver.tag, "Foreground service is not running")
            receiver.preferences = SettingsStore(context)
            receiver.preferences?.setStartupSet(false)
        }
        else {
            Log.d(receiver.tag, "Foreground service is running")
            receiver.preferences = SettingsStore(context)
            receiver.preferences?.setStartupSet(true)
        }
    }
}
