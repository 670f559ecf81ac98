/*
 * Runs when the delete confirmation dialog's button is pressed. It removes the zikr's row from the
 * local table by its numeric id. When the helper's purchased flag is set, it also asks the cloud
 * sync for records whose zikr_id matches and hands the result to its delete listeners on the main
 * thread. It then drops the item from the shared list, tells the RecyclerView adapter which
 * position was removed and clears MainActivity.currentZikr. The which argument is not checked.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.data.zikr.DeleteAllListener;
import app.data.zikr.DeleteCompleteListener;
import app.data.zikr.Zikr;
import app.data.zikr.ZikrCloudSync;
import app.data.zikr.ZikrDbHelper;

import com.lorriza.tasbihdigital.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Ref;

/**
 * Deletes one zikr after confirmation: database row, cloud copy, then the on-screen list
 * entry.
 */
public final class DeleteZikrListener implements DialogInterface.OnClickListener {
    public final ZikrDbHelper zikrData;
    public final Zikr data;
    /**
     * Its element is cast to ArrayList below, and removing from it changes the list seen by every
     * other holder of this ref.
     */
    public final Ref.ObjectRef lstZikr;
    public final RecyclerView recyclerView;
    /**
     * Used only for the adapter notification; the list index is looked up separately by equality
     * with data.
     */
    public final int position;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ZikrDbHelper zikrData1 = this.zikrData;
        Zikr data1 = this.data;
        Ref.ObjectRef lstZikr1 = this.lstZikr;
        RecyclerView recyclerView1 = this.recyclerView;
        int position1 = this.position;
        SQLiteDatabase writableDatabase = zikrData1.getWritableDatabase();
        ContentValues values = new ContentValues();
        String zikrId = data1.zikrId;
        Integer integer;
        if (zikrId == null) {
            integer = null;
        } else {
            // The id text is parsed and turned back into text with String.valueOf, so a stored
            // "007" is matched as "7", and non-numeric text throws NumberFormatException.
            integer = Integer.parseInt(zikrId);
        }
        int intValue = integer;
        values.put("ZIKR_NAME", data1.zikrName);
        values.put("QTY", data1.qty);
        writableDatabase.delete(zikrData1.tableName, "ZIKR_ID=?", new String[]{String.valueOf(intValue)});
        // Remove the cloud copy as well when sync is on
        if (zikrData1.purchased) {
            ZikrCloudSync cloudSync = zikrData1.cloudSync;
            String cloudZikrId = String.valueOf(intValue);
            try {
                Log.d(cloudSync.logTag, "Delete zikr_id: " + cloudZikrId);
                // Orders by the zikr_id child and matches the same id text as the local delete.
                // get() completes asynchronously, so the list below is updated before the cloud
                // side finishes.
                Task<DataSnapshot> task = cloudSync.dbReference.orderByChild("zikr_id").equalTo(cloudZikrId).get();
                DeleteCompleteListener completeListener = new DeleteCompleteListener(cloudSync);
                Task<DataSnapshot> taskImpl = task;
                Executor executor = TaskExecutors.MAIN_THREAD;
                taskImpl.addOnCompleteListener(executor, completeListener);
                // Both listeners run on the main thread executor, and the success listener
                // receives the snapshot of the matching records.
                taskImpl.addOnSuccessListener(executor, new DeleteAllListener(cloudSync));
            } catch (Exception e) {
            }
        }
        ArrayList list = (ArrayList) lstZikr1.element;
        // indexOf relies on Zikr equality, so the object removed is the first equal one, not
        // necessarily the one at position.
        list.remove(list.indexOf(data1));
        RecyclerView.Adapter adapter = recyclerView1.getAdapter();
        if (adapter != null) {
            adapter.notifyItemRemoved(position1);
        }

        // Clears the static selection so the deleted item is no longer the current one.
        MainActivity.currentZikr = null;
    }

    public DeleteZikrListener(ZikrDbHelper zikrData, Zikr data, Ref.ObjectRef lstZikr, RecyclerView recyclerView, int position) {
        this.zikrData = zikrData;
        this.data = data;
        this.lstZikr = lstZikr;
        this.recyclerView = recyclerView;
        this.position = position;
    }
}
