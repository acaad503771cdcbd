/*
 * Holds switch flags and web links from the config response; the link getters return the stored
 * URL with the current account token added as a query parameter.
 */
package com.branetra.wlt.ui.main.data.model

import com.branetra.wlt.helper.AccountManager
import java.net.URLEncoder

/**
 * @describle:开关配置（app/switch/public/config、app/switch/public/userHomeGood）
 * 开关 1--开 其他--关；链接打开时拼接当前用户的token参数
 */
data class SwitchConfigBean(
    val sellCenterSwitch: Int = 0,//带货中心
    val myOrderSwitch: Int = 0,//我的订单
    val goodChooseUrl: String = "",//选品
    val myOrderUrl: String = "",//我的订单
    val myVaultUrl: String = "",//小金库
    val userHomeGoodUrl: String = ""//用户主页橱窗
) {
    val isSellCenterSwitch get() = sellCenterSwitch == 1

    val isMyOrderSwitch get() = myOrderSwitch == 1

    fun goodChooseUrl() = withToken(goodChooseUrl)

    fun myOrderUrl() = withToken(myOrderUrl)

    fun myVaultUrl() = withToken(myVaultUrl)

    /**
     * userId goes after the token, and null becomes an empty value; for example "shop" becomes
     * "shop?token=<encoded>&userId=".
     */
    fun userHomeGoodUrl(userId: String?) = withToken(userHomeGoodUrl) + "&userId=" + userId.orEmpty()

    /**
     * Uses "&" when the URL already contains "?" and "?" when it does not, so "a?x=1" becomes
     * "a?x=1&token=…" and "a" becomes "a?token=…"; the token is URL-encoded as UTF-8.
     */
    private fun withToken(url: String) =
        url + (if (url.contains("?")) "&" else "?") + "token=" + URLEncoder.encode(AccountManager.instance().token(), "utf-8")
}
