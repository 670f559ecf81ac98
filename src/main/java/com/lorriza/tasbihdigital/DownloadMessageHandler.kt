/*
 * Runs on the download worker thread's looper and turns each AzanDownload message into a task
 * posted to that same looper: what 0 ends the run, and any other value starts one download.
 */
package com.lorriza.tasbihdigital

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.data.zikr.AzanDownload
import app.ui.DownloadRunnable
import app.ui.ProgressDismissTask
import java.io.File

class DownloadMessageHandler(
    private val progressHandler: DownloadProgressHandler,
    private val activity: PrayTimeActivity,
    private val file: File,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        val azanDownload = msg.obj as? AzanDownload
        // Each task goes to the back of this queue, so the tasks run in the order their messages
        // were sent.
        if (msg.what == 0) {
            // Final message
            val r = ProgressDismissTask(progressHandler, azanDownload, activity)
            this.post(r)
        } else {
            val r = DownloadRunnable(azanDownload, activity, msg, file, progressHandler)
            this.post(r)
        }

    }
}
