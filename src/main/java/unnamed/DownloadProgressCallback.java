/*
 * Records download progress for a Kotlin caller that passes two numbers: it writes progress and
 * total length onto a captured AzanDownload, posts that object to a DownloadProgressHandler under
 * the captured Message's what code, then sets pendingFlag on a PrayTimeActivity. The captured
 * objects are held as Object and cast only when invoked.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.DownloadProgressHandler;

import app.data.zikr.AzanDownload;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DownloadProgressCallback extends Lambda implements Function2 {
    public final int variant;
    public final Object timing;
    public final Object handler;
    public final Object message;
    public final Object activity;

    // Reports download progress and length to the handler; both known variants behave the same.
    @Override
    public final Object invoke(Object progressArg, Object lengthArg) {
        // Only variants 0 and 1 are accepted; any other value throws.
        int kind = this.variant;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            // Both arguments must be Number instances, such as a Long or an Integer, or the cast
            // fails.
            long progress = ((Number) progressArg).longValue();
            long length = ((Number) lengthArg).longValue();
            AzanDownload download = (AzanDownload) this.timing;
            download.progress = progress;
            download.length = length;
            Handler progressHandler = (DownloadProgressHandler) this.handler;
            // The posted message carries the same download object as obj, so the handler reads the
            // values just written.
            progressHandler.sendMessage(progressHandler.obtainMessage(((Message) message).what, download));
            ((PrayTimeActivity) activity).pendingFlag = true;
            return Unit.INSTANCE;
        }
        long progress = ((Number) progressArg).longValue();
        long length = ((Number) lengthArg).longValue();
        AzanDownload download = (AzanDownload) this.timing;
        download.progress = progress;
        download.length = length;
        Handler progressHandler = (DownloadProgressHandler) this.handler;
        progressHandler.sendMessage(progressHandler.obtainMessage(((Message) message).what, download));
        ((PrayTimeActivity) activity).pendingFlag = true;
        return Unit.INSTANCE;
    }

    public DownloadProgressCallback(int variant, Object timing, Object handler, Object message, Object activity) {
        // The arity passed to Lambda is 2, matching Function2.
        super(2);
        this.variant = variant;
        this.timing = timing;
        this.handler = handler;
        this.message = message;
        this.activity = activity;
    }
}
