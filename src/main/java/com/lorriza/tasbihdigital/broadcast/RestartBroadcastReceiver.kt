/*
 * Brings the app's background work back up when a broadcast arrives. On API 21 and above,
 * onReceive hands off to scheduleJob, which queues a persisted JobScheduler job for
 * BackgroundService and posts a ServiceStateChecker to run 60 seconds later. On older releases it
 * unregisters any receiver instances it holds, posts a RegisterReceiversTask to register them
 * again after one second, and starts ForegroundService. The fields keep their values only for the
 * life of this receiver instance.
 */
package com.lorriza.tasbihdigital.broadcast

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.RequiresApi
import app.ads.SettingsStore
import app.broadcast.RegisterReceiversTask
import app.broadcast.ServiceStateChecker
import com.lorriza.tasbihdigital.service.BackgroundService
import com.lorriza.tasbihdigital.service.ForegroundService
import kotlin.time.Duration.Companion.seconds

class RestartBroadcastReceiver : BroadcastReceiver() {
    var preferences: SettingsStore? = null
    var jobScheduler: JobScheduler? = null
    /**
     * Receiver instances handed to RegisterReceiversTask through this object. On each pass they
     * are created if missing, or unregistered first if already set.
     */
    var restartReceiver: RestartBroadcastReceiver? = null
    var azanReceiver: AzanBroadcast? = null
    var serviceIntent: Intent? = null
    val tag = "RestartBroadcastReceiver"
    val servicePackage = "com.lorriza.tasbihdigital.service"


    override fun onReceive(context: Context, intent: Intent?) {
    // A fresh SettingsStore is built on every broadcast.
    preferences = SettingsStore(context)

        Log.d(RestartBroadcastReceiver::class.java.simpleName, "Service Stopped, but this is a never ending service.")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            scheduleJob(context)
        } else {
            // Without JobScheduler: re-register the receivers and restart the service directly.
            if (restartReceiver == null) {
                restartReceiver = RestartBroadcastReceiver()
            } else {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That exception, and any other, is swallowed so the restart goes on.
                try {
                    context.unregisterReceiver(restartReceiver)
                } catch (ignore: java.lang.Exception) { }
            }

            if (azanReceiver == null) {
                azanReceiver = AzanBroadcast()
            } else {
                try {
                    context.unregisterReceiver(azanReceiver)
                } catch (e: java.lang.Exception) { }
            }
            Handler(Looper.getMainLooper()).postDelayed(
                RegisterReceiversTask(this, context), 1000
            )
            // The service intent is created once and reused by later broadcasts to this same
            // instance.
            val intent = serviceIntent ?: Intent(context, ForegroundService::class.java).also { serviceIntent = it}
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            Log.d(tag, "launchService:  Service is starting....")
        }



    }


    /**
     * defaultCode + 21 evaluates to API 21, the level that onReceive checks before calling this
     * method.
     */
    @SuppressLint("LongLogTag")
    @RequiresApi(defaultCode + 21)
    fun scheduleJob(context: Context) {
        if (jobScheduler == null){
            jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        }
        val jobService = ComponentName(context, BackgroundService::class.java)
        // The job id is fixed at 1, so each call replaces the previous job with that id. An
        // override deadline of 0 lets it run at once, and setPersisted keeps it across reboots,
        // which requires the RECEIVE_BOOT_COMPLETED permission.
        val myJob = JobInfo.Builder(1, jobService)
            .setOverrideDeadline(0)
            .setPersisted(true).build()

        jobScheduler?.schedule(myJob)
        // 60.seconds.inWholeMilliseconds is 60000, so the checker runs one minute after the job is
        // scheduled.
        Handler(Looper.getMainLooper()).postDelayed(
            ServiceStateChecker(this, context), 60
                .seconds.inWholeMilliseconds
        )
    }

    companion object {
        const val defaultCode = 0
    }
}
