package app.data.zikr;

import android.util.Log;

import d.c.b.a.m.OnSuccessListener;
import d.c.d.s.DataSnapshot;
import d.c.d.s.DataSnapshot$a;
import d.c.d.s.DataSnapshot$a$a;
import d.c.d.s.DatabaseReference;
import kotlin.jvm.internal.Intrinsics;

/**
 * Writes the zikr to the cloud table after a lookup: adds it if the snapshot holds no value,
 * otherwise overwrites every matched child.
 */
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
        if (snapshot.a_4.p_2.getValue() == null) {
            // Nothing stored yet: add the entry under a new key
            String key = zikrCloudSync.table.push().getKey();
            Intrinsics.checkNotNull(key);
            Intrinsics.checkNotNullExpressionValue(key, "table.push().key!!");
            zikrCloudSync.table.child(key).setValue(zikr);
        } else {
            DataSnapshot$a children = (DataSnapshot$a) snapshot.getChildren();
            DataSnapshot$a$a iterator = new DataSnapshot$a$a(children);
            while (iterator.hasNext()) {
                DataSnapshot child = (DataSnapshot) iterator.next();
                DatabaseReference table = zikrCloudSync.table;
                String key = child.getKey();
                Intrinsics.checkNotNull(key);
                table.child(key).setValue(zikr);
            }
        }
    }
}
