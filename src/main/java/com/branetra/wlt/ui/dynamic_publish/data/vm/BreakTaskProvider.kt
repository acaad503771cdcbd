/*
 * Hands out the single BreakTaskRunnable object; every call returns that same instance.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

internal object BreakTaskProvider : () -> Runnable {

    override fun invoke(): Runnable = BreakTaskRunnable

}
