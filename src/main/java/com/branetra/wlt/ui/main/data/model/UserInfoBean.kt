/*
 * Holds one user's profile, settings and linked-account fields, and turns numeric flags into
 * booleans and the mobile and sex fields into display strings. Most flags treat 2 as set, but
 * defSignature() treats every value except 2 as set.
 */
package com.branetra.wlt.ui.main.data.model

data class UserInfoBean(
    val account: String = "",
    val addr: String = "",
    val authImgs: String = "",
    var authType: Int,
    val autoPlay: Int,
    val birthday: String = "",
    val deviceNo: String = "",
    val headImg: String = "",
    var mobile: String = "",
    val nickname: String = "",
    val pushComment: Int,
    val pushFollow: Int,
    val pushId: String = "",
    val pushLike: Int,
    val pushStatus: Int,
    val pushSign: Int,
    val pushSys: Int,
    var realName: String = "",
    var cardNo: String = "",
    val role: Int,
    val selectFlag: Int,
    val sex: Int,
    val signDay: Int,
    val signature: String = "",
    val token: String = "",
    var tradePwd: String = "",
    val userId: String,
    val userLevel: Int,
    val wanCoin: Int = 0,
    val qqOpenid: String = "",
    val qqNickname: String = "",
    val wbOpenid: String = "",
    val wbNickname: String = "",
    val wxOpenid: String = "",
    val wxNickname: String = "",
    val seeLike: Int,
    val banMsg: Int,//是否屏蔽动态和好友圈：1不屏蔽,2屏蔽
    val banShare: Int,//分享到动态:1开启，2禁闭
    val banUse: Int,//禁用功能，1不禁用，2禁用
    val alipayName : String = "",
    val alipayNo : String = "",
    val defSignature : Int = 0//是否显示默认签名 1--是  2--否
) {
    /**
     * Default 0 also gives true, so only an explicit 2 hides the default signature.
     */
    fun defSignature(): Boolean {
        return defSignature != 2
    }

    /**
     * Any nonzero authType counts as authenticated; authType is var, so this can change after
     * construction.
     */
    val isAuthed: Boolean get() {
        return authType != 0
    }

    val isBanMsg: Boolean get() {
        return banMsg == 2
    }

    val isBanShare: Boolean get() {
        return banShare == 2
    }

    fun isBanUse(): Boolean {
        return banUse == 2
    }

    fun selectFlag(): Boolean {
        return selectFlag == 2
    }

    fun autoPlayWithWifi(): Boolean {
        return autoPlay == 2
    }

    /**
     * Both openid and nickname must be non-empty; an openid alone does not count as bound.
     */
    fun isBindWechat(): Boolean {
        return !wxOpenid.isNullOrEmpty() && !wxNickname.isNullOrEmpty()
    }

    fun isBindQQ(): Boolean {
        return !qqOpenid.isNullOrEmpty() && !qqNickname.isNullOrEmpty()
    }

    fun isBindSina(): Boolean {
        return !wbOpenid.isNullOrEmpty() && !wbNickname.isNullOrEmpty()
    }

    fun privacyMobile(): String {
        return if (mobile.isEmpty()) {
            ""
        } else {
            // Needs at least 7 characters or substring throws; e.g. 12345678901 gives 123****8901,
            // keeping the first three characters and everything from index 7 on.
            mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length)
        }
    }

    fun genderValue(): String {
        // Any sex value other than 1 or 2 gives an empty label.
        return when (sex) {
            1 -> "男"
            2 -> "女"
            else -> ""
        }
    }
}
