/*
 * Adapter callback that, when the shared reference holds a next prayer time, posts
 * CountdownStartTask to the main thread one second later. The reference is read when invoked, and
 * a null time starts nothing.
 */
package com.lorriza.tasbihdigital

import android.os.Handler
import android.os.Looper
import app.ui.CountdownStartTask
import kotlin.Unit
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

class ScheduleCountdownAction(
    private val nextPrayTimeRef: Ref.ObjectRef<DateTime>,
    private val activity: PrayTimeActivity
) : Function0<Unit> {
    override fun invoke() {
        nextPrayTimeRef.element?.also {
            val handler = Handler(Looper.getMainLooper())
            val nextPrayTask = CountdownStartTask(activity, nextPrayTimeRef)
            handler.postDelayed(nextPrayTask, 1000)
        }
    }
}
