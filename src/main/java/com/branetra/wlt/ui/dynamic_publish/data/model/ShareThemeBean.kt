/*
 * Serializable topic record holding share count, hot flag and ad link, with helpers that shorten
 * the count for display and build the ad URL.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import com.branetra.wlt.Constants
import com.branetra.wlt.helper.AccountManager
import java.io.Serializable
import java.net.URLEncoder

data class ShareThemeBean(
    val shareCount: String = "",
    val topicDesc: String = "",
    var topicId: String = "",
    val topicImg: String = "",
    var topicName: String = "",
    val hot: Int = 0, // 是否热门话题 2代表热门

    var topicFlag: String = "",

    val retweetUrl: String = "",//转推文链接,
    val adImg: String = "",//广告图片,
    val adUrl: String = "",//广告链接
) : Serializable {

    fun hotNumber(): String {
        val count = shareCount.toIntOrNull() ?: 0
        // Counts under 10000, or a non-numeric string (parsed as 0), return the raw string; 25000
        // gives "2万", since the integer division drops the remainder.
        return if (count < 10000) {
            shareCount
        } else {
            (count / 10000).toString() + "万"
        }
    }

    fun isHot(): Boolean {
        return hot == 2
    }

    // 本应用的广告链接后拼接当前用户的token参数，外部链接原样返回
    fun buildAdUrl(): String{
        if (adUrl.isNotEmpty()) {
            return if (!Constants.isAppPage(adUrl)) {
                adUrl
            } else if (adUrl.indexOf("?") == -1) {
                adUrl + "?token=" + URLEncoder.encode(AccountManager.instance().token(), "utf-8")
            } else {
                adUrl + "&token=" + URLEncoder.encode(AccountManager.instance().token(), "utf-8")
            }
        }
        // An empty adUrl yields an empty string.
        return ""
    }

}
