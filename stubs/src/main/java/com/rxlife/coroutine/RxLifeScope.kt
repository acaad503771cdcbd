// Stand-in for rxlife-coroutine (not served): RxLifeScope launches on the main thread, reports errors to
// onError and is cancelled with its owner (see androidx.lifecycle.rxLifeScope).
package com.rxlife.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RxLifeScope() : Closeable {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Cancelled when [lifecycle] reaches ON_DESTROY (at once if it is already destroyed). */
    internal constructor(lifecycle: Lifecycle) : this() {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            close()
            return
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                    close()
                }
            }
        })
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null)

    /** onStart, then block; a failure other than cancellation goes to onError; onFinally always runs. */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null
    ): Job = scope.launch {
        try {
            onStart?.invoke()
            block()
        } catch (e: Throwable) {
            if (e !is CancellationException) onError?.invoke(e)
        } finally {
            onFinally?.invoke()
        }
    }

    override fun close() = scope.cancel()
}
