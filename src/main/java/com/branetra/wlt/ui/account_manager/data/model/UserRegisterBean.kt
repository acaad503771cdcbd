/*
 * Mutable registration record of mobile numbers, nickname, platform and several openid fields;
 * every property is a var that defaults to an empty string.
 */
package com.branetra.wlt.ui.account_manager.data.model

data class UserRegisterBean(
    var mobile: String = "",
    var nickname: String = "",
    var qqOpenid: String = "",
    var wbOpenid: String = "",
    var wxOpenid: String = "",
    var platform: String = "",
    var openId: String = "",
    var openName: String = "",
    var newMobile: String = "",
    var unionid: String = ""
)
