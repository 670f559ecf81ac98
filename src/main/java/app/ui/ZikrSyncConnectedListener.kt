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
import d.c.b.a.m.j
import d.c.d.s.b_2
import d.c.d.s.c_2
import d.c.d.s.h
import d.c.d.s.p
import kotlin.jvm.internal.Ref

/**
 * Watches a connection-state snapshot. Each time it reports connected, the zikr data is pulled and
 * the list is refreshed. zikrList is a Ref, so the holder sees the replaced list.
 */
class ZikrSyncConnectedListener(private val activity: ListZikrActivity,
                                                    private val repository: ZikrCloudSync,
                                                    private val zikrList: Ref.ObjectRef<ArrayList<Zikr>>,
                                                    private val zikrStore: ZikrDbHelper, private val recyclerView: RecyclerView,
                                                    private val progressIndicator: LinearProgressIndicator
                                                    ):
    p {

    /**
     * A cancelled listener is only logged. The progress indicator and UI are left as they are.
     */
    override fun a(error: c_2) {
        Log.w(activity.debugTag, "Listener was cancelled")
    }

    override fun b(snapshot: b_2) {
        // A missing value counts as not connected.
        val connected = snapshot.c(Boolean::class.java) ?: false
        if (connected) {
            Log.d(activity.debugTag, "Connected")
            fun onFinish() {
                // The list is reloaded from the local store, not taken from the snapshot.
                zikrList.element = zikrStore.allZikr
                val adapter = recyclerView.adapter as ZikrAdapter
                adapter.setFilter(zikrList.element)
                adapter.notifyDataSetChanged()
                progressIndicator.c()
                val snackbar = UiHelper(activity).showSnackbar(
                    activity
                        .getString(R.string.sync_success),
                    UiHelper.StatusType.SUCCESS,
                    Snackbar.LENGTH_LONG
                )
                snackbar
                    .j(activity.getString(R.string.dialog_ok), SnackbarDismissListener(snackbar))
                    .k()
            }
            // A failure offers a restart action instead of a plain dismiss.
            fun onError(e: Exception) {
                progressIndicator.c()
                val snackbar = UiHelper(activity).showSnackbar(
                    activity.getString(R.string.sync_failed),
                    UiHelper.StatusType.ERROR
                )
                snackbar
                    .j(
                        activity.getString(R.string.restart),
                        ListZikrBackListener(activity)
                    )
                    .k()
            }
            FirebaseAuth.getInstance()
            h.b().c()
            val ref = repository.dbReference
            ref.c()
            // Every connected snapshot attaches another ZikrDataListener. Its onFinished callback
            // drives the success path.
            val listener = ZikrDataListener(repository,
                onFinished = { onFinish() })
            repository.dbReference.a(listener)
            ref.c()
                .p(j.a, ErrorCallbackListener { onError(it) })
        }
        else {
            Log.d(activity.debugTag, "not connected")
        }
    }
}
