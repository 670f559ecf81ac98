/*
 * Handles a successful read by logging the snapshot and deleting each of its child entries from
 * the sync object's database reference. Child keys are resolved against that reference, not
 * against the snapshot's own location, so the snapshot must list entries stored directly under it.
 * An empty snapshot deletes nothing.
 */
package app.data.zikr;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteAllListener implements OnSuccessListener {
    public final ZikrCloudSync sync;

    public DeleteAllListener(ZikrCloudSync zikrCloudSync) {
        this.sync = zikrCloudSync;
    }

    @Override
    public final void onSuccess(Object result) {
        ZikrCloudSync zikrCloudSync = this.sync;
        DataSnapshot snapshot = (DataSnapshot) result;
        Intrinsics.checkNotNullParameter(zikrCloudSync, "this$0");
        Log.d(zikrCloudSync.logTag, Intrinsics.stringPlus("Delete: ", snapshot));
        Iterable<DataSnapshot> children = snapshot.getChildren();
        Iterator<DataSnapshot> iterator = children.iterator();
        // Remove every child entry by writing null under its key
        while (iterator.hasNext()) {
            String key = ((DataSnapshot) iterator.next()).getKey();
            // A child without a key makes this check throw, which stops the loop and leaves later
            // children undeleted.
            Intrinsics.checkNotNull(key);
            Intrinsics.checkNotNullExpressionValue(key, "ds.key!!");
            zikrCloudSync.dbReference.child(key).setValue(null);
        }
    }
}
