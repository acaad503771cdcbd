/*
 * Builds server URLs from a base address that is read from the system property on every access, so
 * a changed property takes effect at once.
 */
package com.app.base.api

import java.net.URLEncoder

object Url {
    /**
     * 接口根地址，以"/"结尾；可由系统属性 wlt.baseUrl 设置
     */
    @JvmStatic
    val baseUrl: String get() = System.getProperty("wlt.baseUrl", "https://app.example/")

    /**
     * 位置分享页链接
     */
    @JvmStatic
    fun shareLocationUrl(name: String?, lng: String?, lat: String?): String =
        baseUrl + "mobile/#/location?name=" + URLEncoder.encode(name ?: "", "UTF-8") +
                "&lng=" + (lng ?: "") + "&lat=" + (lat ?: "")
}
