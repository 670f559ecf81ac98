/*
 * Shared no-op callback, passed to adapter updates that need no follow-up.
 */
package com.lorriza.tasbihdigital

object EmptyAction : () -> Unit  {
    override fun invoke() = Unit
}
