/*
 * Describes one rewarder on a shared dynamic, with the wanCoin amount kept as text; only authType
 * lacks a default, so Kotlin callers must pass it.
 */
package com.branetra.wlt.ui.user_home.data.model

import java.io.Serializable

data class ShareDynamicReward(val headImg: String = "",
                              val nickname: String = "",
                              val sex: Int = 0,
                              val userId: String = "",
                              val userLevel: String = "",
                              val wanCoin: String = "",
                              val authType:Int): Serializable
