/*
 * Downloads an azan file into the given directory under the item's file name. It tries url1 first
 * and, if that call throws, url2, giving each attempt a progress callback tagged 0 or 1. If both
 * attempts throw, the user sees an error snackbar, the progress dialog closes, the downloaded flag
 * in settings is cleared and the activity's pending flag is reset. A null item makes run do
 * nothing.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;

import app.ads.SettingsStore;
import app.ads.UiHelper;
import app.data.zikr.AzanDownload;

import com.lorriza.tasbihdigital.DownloadProgressHandler;
import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;

import java.io.File;

import unnamed.DownloadProgressCallback;

public final class DownloadTask implements Runnable {
    public final AzanDownload item;
    public final PrayTimeActivity activity;
    public final Message msg;
    public final File directory;
    public final DownloadProgressHandler handlerDialog;

    @Override
    public final void run() {
        AzanDownload item = this.item;
        PrayTimeActivity activity = this.activity;
        Message msg = this.msg;
        File directory = this.directory;
        DownloadProgressHandler handlerDialog = this.handlerDialog;
        if (item != null) {
            // msg.what only labels the thread in the log.
            Log.d(activity.logTag, "Thread " + msg.what + " started");

            try {
                UiHelper helper = activity.snackbarHelper;
                // The target path is the directory path, a slash and the file name; for example
                // "/data/files" and "azan.mp3" give "/data/files/azan.mp3". The callback's first
                // argument 0 marks the first source.
                helper.downloadFile(item.url1, directory.getPath() + "/" + item.fileName, new DownloadProgressCallback(0, item, handlerDialog, msg, activity));
            } catch (Exception e) {
                // Retry with the second source
                try {
                    UiHelper helper = activity.snackbarHelper;
                    // Reached only when the first downloadFile call throws synchronously; failures
                    // reported later through the callback do not lead here.
                    helper.downloadFile(item.url2, directory.getPath() + "/" + item.fileName, new DownloadProgressCallback(1, item, handlerDialog, msg, activity));
                } catch (Exception e2) {
                    UiHelper helper = activity.snackbarHelper;
                    String cannotDownloadFile = activity.getString(R.string.cannot_download_file);
                    UiHelper.showSnackbarWithDefaults(helper, cannotDownloadFile, UiHelper.StatusType.ERROR, 0, 4).show();

                    // Only the second source's error is logged; the first exception e is not
                    // reported.
                    Log.d(activity.logTag, "Download error:" + e2.getMessage());
                    // Closing the dialog and clearing both flags leaves the activity with no
                    // download marked as running or completed.
                    AlertDialog progressDialog = activity.progressDialog;
                    progressDialog.dismiss();
                    SettingsStore app = activity.settings;
                    app.setAzanFileDownloaded(false);
                    activity.pendingFlag = false;
                }
            }
        }

    }

    public DownloadTask(AzanDownload item, PrayTimeActivity activity, Message msg, File directory, DownloadProgressHandler handlerDialog) {
        this.item = item;
        this.activity = activity;
        this.msg = msg;
        this.directory = directory;
        this.handlerDialog = handlerDialog;
    }
}
