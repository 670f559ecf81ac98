/*
 * Copies one Firebase snapshot into the local database by inserting each child through
 * ZikrDbHelper with false as the second argument. After all children are handled, it calls
 * onFinished and detaches from host.dbReference. On cancellation it only logs, so onFinished is
 * not called and the listener stays attached.
 */
package app.data.zikr

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class ZikrDataListener(private val host: ZikrCloudSync, private val onFinished: () -> Unit): ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        // Stores every child in the local database, then stops listening
        for (postSnapshot in snapshot.children) {
            try {
                // Children that map to null are skipped, and an exception from one child does not
                // stop the others.
                val dataZikr = postSnapshot.getValue(Zikr::class.java) ?: continue
                val dataDb = ZikrDbHelper(host.context)
                dataDb.insertZikr(dataZikr, false)
                Log.w(host.logTag, "dataChanged${dataZikr}")
            } catch (e: Exception){}
        }
        onFinished() // callback

        host.dbReference.removeEventListener(this)
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w(host.logTag, "loadPost:onCancelled", error.toException())
        Log.d(host.logTag,"Sync data error: ${error.message}")
    }

}
