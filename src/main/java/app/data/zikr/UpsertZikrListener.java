/*
 * Writes one zikr record to the sync object's database reference after a read succeeds. An empty
 * snapshot value means no entry is stored, so the record is added under a fresh key generated by
 * push. Otherwise every child of the snapshot is overwritten with the same record.
 */
package app.data.zikr;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import java.util.Iterator;
import com.google.firebase.database.DatabaseReference;
import kotlin.jvm.internal.Intrinsics;

public final class UpsertZikrListener implements OnSuccessListener {
    public final ZikrCloudSync sync;
    public final Zikr zikr;

    public UpsertZikrListener(ZikrCloudSync zikrCloudSync, Zikr zikr) {
        this.sync = zikrCloudSync;
        this.zikr = zikr;
    }

    @Override
    public final void onSuccess(Object result) {
        ZikrCloudSync zikrCloudSync = this.sync;
        Zikr zikr = this.zikr;
        DataSnapshot snapshot = (DataSnapshot) result;
        Intrinsics.checkNotNullParameter(zikrCloudSync, "this$0");
        Intrinsics.checkNotNullParameter(zikr, "$zikr");
        Log.d(zikrCloudSync.logTag, Intrinsics.stringPlus("Update it: ", snapshot));
        if (snapshot.getValue() == null) {
            // Nothing stored yet: add the entry under a new key
            String key = zikrCloudSync.dbReference.push().getKey();
            Intrinsics.checkNotNull(key);
            Intrinsics.checkNotNullExpressionValue(key, "table.push().key!!");
            // push only generates a unique key here; nothing is stored until setValue writes the
            // record under that key.
            zikrCloudSync.dbReference.child(key).setValue(zikr);
        } else {
            Iterable<DataSnapshot> children = snapshot.getChildren();
            Iterator<DataSnapshot> iterator = children.iterator();
            while (iterator.hasNext()) {
                DataSnapshot child = (DataSnapshot) iterator.next();
                // Example: children k1 and k2 produce two writes, leaving both keys holding
                // identical copies of this zikr.
                DatabaseReference table = zikrCloudSync.dbReference;
                String key = child.getKey();
                Intrinsics.checkNotNull(key);
                table.child(key).setValue(zikr);
            }
        }
    }
}
