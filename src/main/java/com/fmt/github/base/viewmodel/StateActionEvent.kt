/*
 * Sealed, so a when can cover all three states; only ErrorState carries data.
 */
package com.fmt.github.base.viewmodel

/**
 * 页面请求状态：加载中、成功、失败
 */
sealed class StateActionEvent

object LoadState : StateActionEvent()

object SuccessState : StateActionEvent()

class ErrorState(val code: Int, val message: String) : StateActionEvent()
