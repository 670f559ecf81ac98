/*
 * Runs on the main looper and shows each AzanDownload message in the activity's progress dialog.
 * It sets the bar to the download's step and replaces the title and description texts; after the
 * finish message, it starts a location lookup when no prayer times are loaded.
 */
package com.lorriza.tasbihdigital

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.data.zikr.AzanDownload
import com.google.android.material.textview.MaterialTextView

class DownloadProgressHandler(
        private val activity: PrayTimeActivity,
        looper: Looper
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        val azanDownload = msg.obj as AzanDownload
        activity.downloadIndicator!!.isIndeterminate = false
        activity.downloadIndicator!!.setProgressCompat(azanDownload.step, true)

        activity.progressDialog!!.findViewById<MaterialTextView>(R.id.text_title).text = azanDownload.title
        activity.progressDialog!!.findViewById<MaterialTextView>(R.id.text_desc).text = azanDownload.status

        // Both checks are needed, because step 6 alone would also match the sixth download entry,
        // which downloadAzanSounds also builds with step 6.
        if (azanDownload.step == 6 && msg.what == 0) {
            if (activity.prayerTimes.isEmpty()) {
                activity.requestLocationUpdates()
            }
        }
        Log.d(activity.logTag, "Progress Indicator: ${msg.what}")
    }
}
