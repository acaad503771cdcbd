/*
 * Serializable user row with a mutable check flag, whose equality and hashing use only userId.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import java.io.Serializable

data class PlatformUserBean(
     val authType: Int = 0,
     val headImg: String="",
     val level: String="",
     val mutualFollow: String="",
     val nickname: String="",
     val sex: Int=0,
     val signature: String="",
     val userId: String="",
     var check:Boolean=false
): Serializable{
    /**
     * Users with the same userId but differing check or other fields compare equal, so set and
     * contains lookups ignore selection state.
     */
    override fun equals(other: Any?): Boolean {
       if(other==null)
           return false
       return other is PlatformUserBean&&other.userId==userId
    }

    override fun hashCode(): Int {
       return userId.hashCode()
    }
}
