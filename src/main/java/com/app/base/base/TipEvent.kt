/*
 * Carries a message for tipLiveData; type 0 makes BaseVmActivity show a toast.
 */
package com.app.base.base

data class TipEvent(val type: Int = 0, val message: String)
