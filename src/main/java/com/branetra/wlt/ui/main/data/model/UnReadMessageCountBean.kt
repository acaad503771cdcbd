package com.branetra.wlt.ui.main.data.model

/**
 * @describle:未读消息数
 */
data class UnReadMessageCountBean(val allMessageCount: Int = 0)
