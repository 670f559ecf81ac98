/*
 * Runs after an azan download. It passes the download to the progress handler, waits one second,
 * closes the progress dialog and records the pending download flag in settings. It then clears the
 * startup flag and starts the ROM settings check, with ResetAppStateLambda as its callback.
 */
package app.ui;

import android.app.AlertDialog;
import android.util.Log;

import app.ads.RomUtils;
import app.ads.SettingsStore;
import app.data.zikr.AzanDownload;
import com.lorriza.tasbihdigital.DownloadProgressHandler;
import com.lorriza.tasbihdigital.PrayTimeActivity;

/**
 * Dismisses the progress dialog after a short delay and updates state.
 */
public final class ProgressDismissTask implements Runnable {
    public final DownloadProgressHandler handler;
    public final AzanDownload message;
    public final PrayTimeActivity activity;
    public ProgressDismissTask(DownloadProgressHandler handler, AzanDownload message, PrayTimeActivity activity) {
        this.handler = handler;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            handler.sendMessage(handler.obtainMessage(0, message));
            // The sleep blocks whichever thread runs this task for one second before the dialog is
            // dismissed.
            Thread.sleep(1000L);
            Log.d(activity.logTag, "Thread finished");
            AlertDialog progressDialog = activity.progressDialog;
            progressDialog.dismiss();
            SettingsStore app = activity.settings;
            app.setAzanFileDownloaded(activity.pendingFlag);
            // Failures in the startup reset or the ROM check are swallowed, while earlier failures
            // propagate.
            try {
                SettingsStore app2 = activity.settings;
                app2.setStartupSet(false);
                RomUtils romUtils = activity.romUtils;
                romUtils.checkRomSettings(new ResetAppStateLambda(activity));
            } catch (Exception ignored) { }
        } catch (Throwable throwable) { throw rethrowUnchecked(throwable); }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable such as InterruptedException leave run
        // without being wrapped.
        throw (T) thrown;
    }
}
