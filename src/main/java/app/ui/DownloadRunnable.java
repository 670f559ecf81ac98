/*
 * Carries an azan download request (item, target directory, progress handler and message). When
 * run, it hands all of them to a new DownloadTask and runs that task on the current thread. It
 * starts no thread of its own, so the work happens on whichever thread executes this runnable.
 */
package app.ui;

import android.os.Message;

import app.data.zikr.AzanDownload;

import com.lorriza.tasbihdigital.DownloadProgressHandler;
import com.lorriza.tasbihdigital.PrayTimeActivity;

import java.io.File;

public final class DownloadRunnable implements Runnable {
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
        (new DownloadTask(item, activity, msg, directory, handlerDialog)).run();
    }


    public DownloadRunnable(AzanDownload item, PrayTimeActivity activity, Message msg, File directory, DownloadProgressHandler handlerDialog) {
        this.item = item;
        this.activity = activity;
        this.msg = msg;
        this.directory = directory;
        this.handlerDialog = handlerDialog;
    }
}
