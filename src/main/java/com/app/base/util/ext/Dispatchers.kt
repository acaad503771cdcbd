/*
 * Shortcuts for starting coroutines on the Main or IO dispatcher. Each public helper passes
 * through a private run that calls launch, and asyncIO passes through a private async that calls
 * async. The scope is a given CoroutineScope, the LifecycleOwner's lifecycleScope, the ViewModel's
 * viewModelScope, or GlobalScope. The choice of scope decides when the work is cancelled.
 */
package com.app.base.util.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The caller's context is merged into the scope's context, so only the dispatcher changes and the
 * scope's Job stays the parent.
 */
private fun CoroutineScope.run(
    context: CoroutineContext = EmptyCoroutineContext,
    run: suspend CoroutineScope.() -> Unit
): Job = launch(context, block = run)

/**
 * The named argument block resolves to the kotlinx async, not to this private overload, whose
 * parameter is called run.
 */
private fun <T> CoroutineScope.async(
    context: CoroutineContext = EmptyCoroutineContext,
    run: suspend CoroutineScope.() -> T
): Deferred<T> = async(context, block = run)

fun CoroutineScope.runMain(run: suspend CoroutineScope.() -> Unit) =
    this.run(Dispatchers.Main, run)

fun CoroutineScope.runIO(run: suspend CoroutineScope.() -> Unit) =
    this.run(Dispatchers.IO, run)

/**
 * The caller gets the result by awaiting the returned Deferred, and a failure in the block is
 * rethrown from await.
 */
fun <T> CoroutineScope.asyncIO(run: suspend CoroutineScope.() -> T): Deferred<T> =
    this.async(Dispatchers.IO, run)

private fun LifecycleOwner.run(
    context: CoroutineContext = EmptyCoroutineContext,
    run: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.run(context, run)

fun LifecycleOwner.runMain(run: suspend CoroutineScope.() -> Unit) =
    this.run(Dispatchers.Main, run)


fun LifecycleOwner.ruIO(run: suspend CoroutineScope.() -> Unit) =
    this.run(Dispatchers.IO, run)

private fun ViewModel.run(
    context: CoroutineContext = EmptyCoroutineContext,
    run: suspend CoroutineScope.() -> Unit
): Job = viewModelScope.run(context, run)

fun ViewModel.runMain(run: suspend CoroutineScope.() -> Unit) =
    this.run(Dispatchers.Main, run)

fun ViewModel.runIO(run: suspend CoroutineScope.() -> Unit) =
    this.run(Dispatchers.IO, run)

/**
 * The Job is discarded and GlobalScope has no owner, so this work cannot be cancelled from here
 * and runs until it finishes.
 */
fun runGlobalMain(run: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        run()
    }
}

fun runGlobalIO(run: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        run()
    }
}
