/*
 * Wraps a coroutine context as a scope whose close() cancels that context's job and all its
 * children.
 */
package com.app.base.util.ext

import java.io.Closeable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(context: CoroutineContext) : Closeable,
    CoroutineScope {
    override val coroutineContext: CoroutineContext =    context

    override fun close() {
        coroutineContext.cancel()
    }
}
