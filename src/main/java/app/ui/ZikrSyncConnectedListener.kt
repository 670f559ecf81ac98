/*
 * Reacts to a boolean connection value. When the value is true, it starts a cloud sync through
 * ZikrCloudSync's database reference. On success it reloads the local list into the RecyclerView
 * and shows a success snackbar; on failure it shows a failure snackbar with a restart action. Both
 * outcomes hide the progress indicator. zikrList is a shared Ref, so replacing its element changes
 * the list its other holders see. A false value only logs.
 */
package app.ui

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.ads.UiHelper
import app.prayer.ui.adapter.ZikrAdapter
import app.data.zikr.ErrorCallbackListener
import app.data.zikr.Zikr
import app.data.zikr.ZikrCloudSync
import app.data.zikr.ZikrDataListener
import app.data.zikr.ZikrDbHelper
import com.lorriza.tasbihdigital.ListZikrActivity
import com.lorriza.tasbihdigital.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

class ZikrSyncConnectedListener(private val activity: ListZikrActivity,
                                                    private val repository: ZikrCloudSync,
                                                    private val zikrList: Ref.ObjectRef<ArrayList<Zikr>>,
                                                    private val zikrStore: ZikrDbHelper, private val recyclerView: RecyclerView,
                                                    private val progressIndicator: LinearProgressIndicator
                                                    ):
    ValueEventListener {

    override fun onCancelled(error: DatabaseError) {
        Log.w(activity.debugTag, "Listener was cancelled")
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // A null value counts as not connected.
        val connected = snapshot.getValue(Boolean::class.java) ?: false
        if (connected) {
            Log.d(activity.debugTag, "Connected")
            fun onFinish() {
                // The list comes from the local store, not from the snapshot, so the view shows
                // whatever the store holds when onFinished is called.
                zikrList.element = zikrStore.allZikr
                val adapter = recyclerView.adapter as ZikrAdapter
                adapter.setFilter(zikrList.element)
                adapter.notifyDataSetChanged()
                progressIndicator.hide()
                val snackbar = UiHelper(activity).showSnackbar(
                    activity
                        .getString(R.string.sync_success),
                    UiHelper.StatusType.SUCCESS,
                    Snackbar.LENGTH_LONG
                )
                snackbar
                    .setAction(activity.getString(R.string.dialog_ok), SnackbarDismissListener(snackbar))
                    .show()
            }
            fun onError(e: Exception) {
                progressIndicator.hide()
                val snackbar = UiHelper(activity).showSnackbar(
                    activity.getString(R.string.sync_failed),
                    UiHelper.StatusType.ERROR
                )
                snackbar
                    .setAction(
                        activity.getString(R.string.restart),
                        ListZikrBackListener(activity)
                    )
                    .show()
            }
            FirebaseAuth.getInstance()
            FirebaseDatabase.getInstance().reference
            val ref = repository.dbReference
            ref.get()
            // onFinish runs whenever ZikrDataListener invokes its onFinished callback.
            val listener = ZikrDataListener(repository,
                onFinished = { onFinish() })
            repository.dbReference.addValueEventListener(listener)
            // A separate one-shot read whose completion runs on the main thread.
            // ErrorCallbackListener passes an exception to onError, which hides views and shows a
            // snackbar and so needs that thread.
            ref.get()
                .addOnCompleteListener(TaskExecutors.MAIN_THREAD, ErrorCallbackListener { onError(it) })
        }
        else {
            Log.d(activity.debugTag, "not connected")
        }
    }
}
