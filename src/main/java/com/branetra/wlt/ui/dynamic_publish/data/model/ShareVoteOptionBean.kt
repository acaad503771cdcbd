/*
 * Holds one vote option: the check overloads read the selection flag and set it to 1 or 0, and
 * progress() scales the vote count by 100 to match the vote's bar maximum.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import java.io.Serializable

data class ShareVoteOptionBean(
    var itemId: String = "",
    var itemTitle: String = "",
    var selectStatus: Int = 0, // 0 代表没选中 1 代表选中
    var voteId: String = "",
    var joinCount: Int = 0, //参与投票数
) : Serializable {

    fun check(): Boolean {
        return selectStatus > 0
    }

    fun check(isCheck: Boolean) {
        if (isCheck) {
            selectStatus = 1
        } else {
            selectStatus = 0
        }
    }

    fun progress(): Int {
        return joinCount * 100
    }

}
