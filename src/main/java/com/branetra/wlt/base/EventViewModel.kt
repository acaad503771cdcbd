/*
 * Gives view models two calls, and each posts its own channel name as the event on a LiveEventBus
 * channel, one for user info and one for city.
 */
package com.branetra.wlt.base

import com.app.base.base.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

open class EventViewModel : BaseViewModel() {
    fun updateUser() {
        LiveEventBus.get<Any>("EVENT_UPDATE_USER_INFO").post("EVENT_UPDATE_USER_INFO")
    }

    fun updateCity() {
        LiveEventBus.get<Any>("EVENT_UPDATE_CITY").post("EVENT_UPDATE_CITY")
    }
}
