/*
 * Logs a fixed update-complete message under the sync object's log tag when a task finishes,
 * without checking whether it succeeded, so failed or cancelled updates are logged the same way.
 */
package app.data.zikr;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateCompleteListener implements OnCompleteListener {
    public final ZikrCloudSync sync;

    public UpdateCompleteListener(ZikrCloudSync zikrCloudSync) {
        this.sync = zikrCloudSync;
    }

    @Override
    public final void onComplete(Task task) {
        ZikrCloudSync zikrCloudSync = this.sync;
        Intrinsics.checkNotNullParameter(zikrCloudSync, "this$0");
        Intrinsics.checkNotNullParameter(task, "it");
        Log.d(zikrCloudSync.logTag, "Update complete");
    }
}
