/*
 * Groups a list of platform users under a single key string.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

data class FollowGroupBean(
    val key: String,
    var friendList: List<PlatformUserBean>
)
