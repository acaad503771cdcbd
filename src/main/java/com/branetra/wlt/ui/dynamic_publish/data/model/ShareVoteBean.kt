/*
 * Holds one share's vote and its options, and derives from them a type label, an option-count
 * label, a JSON array of option titles and a progress-bar maximum on the same scale as each
 * option's progress().
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import org.json.JSONArray
import java.io.Serializable

data class ShareVoteBean(
    var joinCount: Int = 0,
    var maxLimit: Int = 0,
    var selectStatus: Int = 0,
    var shareId: String = "",
    var voteId: String = "",
    var voteTitle: String = "",
    var voteType: Int = 0, // 0 代表单选 1 代表多选

    var voteItemList: MutableList<ShareVoteOptionBean> = mutableListOf(),

) : Serializable {

    fun typeStr(): String {
        return if (voteType == 0) {
            "单选"
        } else {
            "多选"
        }
    }

    fun itemStr(): String {
        val item = voteItemList.size
        return "${item}个选项"
    }

    /**
     * Titles go in list order, and an empty list gives an empty array.
     */
    fun buildItemTitleJson(): JSONArray {
        val jsonArray = JSONArray()
        if (voteItemList.isNullOrEmpty()) {
            return jsonArray
        }
        for (item in voteItemList) {
            jsonArray.put(item.itemTitle)
        }
        return jsonArray
    }

    fun check(): Boolean {
        return selectStatus > 0
    }

    fun getProgressMax(): Int {
        var max = 0
        voteItemList?.forEach {
            if (it.joinCount > max) {
                max = it.joinCount
            }
        }
        // The largest option count is raised by a fifth and scaled by 100, so a top count of 5
        // gives 600, and that option's progress of 500 fills about 83% of the bar.
        return (max * 1.2 * 100).toInt()
    }

}
