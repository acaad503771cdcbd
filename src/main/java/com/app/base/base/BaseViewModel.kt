/*
 * Runs suspend work for screens in the ViewModel's rxLifeScope and reports its progress through
 * two LiveData streams that BaseVmActivity and BaseVmFragment observe: state events (loading,
 * success, error) and tip events. A subclass calls launch from its own methods, and the observing
 * screen turns the events into loading UI and error handling.
 */
package com.app.base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.rxLifeScope
import com.app.base.response.getCode
import com.app.base.response.getMsg
import com.fmt.github.base.viewmodel.ErrorState
import com.fmt.github.base.viewmodel.LoadState
import com.fmt.github.base.viewmodel.StateActionEvent
import com.fmt.github.base.viewmodel.SuccessState

open class BaseViewModel : ViewModel() {

    /**
     * Receives LoadState, SuccessState or ErrorState from launch; each is assigned through value,
     * so only the latest event is held.
     */
    val mStateLiveData = MutableLiveData<StateActionEvent>()
    val tipLiveData = MutableLiveData<TipEvent>()

    /**
     * silent为true时不发送加载和成功状态，onError为空时发送ErrorState
     */
    fun launch(
        block: suspend () -> Unit,
        silent: Boolean = false,
        onError: ((Throwable) -> Unit)? = null
    ) {
        rxLifeScope.launch(
            { block() },
            { throwable ->
                onError?.invoke(throwable) ?: run {
                    // Reached only when onError is null, because invoke returns Unit, which is
                    // non-null, so a supplied handler fully replaces this default.
                    mStateLiveData.value = ErrorState(getCode(throwable), getMsg(throwable))
                }
            },
            { if (!silent) mStateLiveData.value = LoadState },
            { if (!silent) mStateLiveData.value = SuccessState })
    }

    /**
     * A call that passes only a block binds here rather than to the overload above, since Kotlin
     * prefers the candidate needing no default arguments; this overload always posts the loading
     * and success states.
     */
    fun launch(
        block: suspend () -> Unit
    ) {
        rxLifeScope.launch(
            { block() },
            {
                mStateLiveData.value = ErrorState(getCode(it), getMsg(it))
            },
            { mStateLiveData.value = LoadState },
            { mStateLiveData.value = SuccessState })
    }
}
