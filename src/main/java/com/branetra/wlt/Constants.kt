/*
 * Gathers app-wide constants: MMKV key names, event name strings, request codes and the agreement
 * page URLs. It also has helpers that map a user's auth type and sex to icons. The init block sets
 * the var keys and URLs again when the object first loads.
 */
package com.branetra.wlt

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat

object Constants {

    const val MMKV_HISTORY = "mmkv_history"

    const val EVENT_PRODUCT_CALLBACK = "EVENT_PRODUCT_CALLBACK"

    const val REQUEST_TO_CERTIFICATION = 13

    const val EVENT_UPDATE_CITY = "EVENT_UPDATE_CITY"

    const val EVENT_LATE_REMIND_RESULT = "EVENT_LATE_REMIND_RESULT"

    const val EVENT_HOME_PAGE_SELECTED = "EVENT_HOME_PAGE_SELECTED"

    const val EVENT_SERVICE_DELETED = "EVENT_SERVICE_DELETED"

    var MMKV_CURR_CITY = "mmkv_curr_city"

    const val EVENT_MAIN_TO_HOME = "EVENT_MAIN_TO_HOME"

    // 分享置顶状态改变
    const val EVENT_SHARE_TOP_STATUS_CHANGE = "EVENT_SHARE_TOP_STATUS_CHANGE"

    // 更新发布动态UI
    const val EVENT_MAIN_TO_HOME_SHOW_PUBLISH_PROGRESS = "EVENT_MAIN_TO_HOME_SHOW_PUBLISH_PROGRESS"
    const val EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT = "EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT"
    const val EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH = "EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH"

    var MMKV_FIRST_USE_APP = "mmkv_first_use_app"

    var MMKV_TOKEN = "mmkv_token"
    var MMKV_USER_INFO = "mmkv_user_info"
    var MMKV_SHARE_PUBLISH = "mmkv_user_info"

    // 长视频提示
    var MMKV_VIDEO_LENGTH_TIPS = "mmkv_video_length_tips"
    const val EVENT_UPDATE_USER_INFO = "EVENT_UPDATE_USER_INFO"

    // 登录成功
    const val EVENT_SIGN_IN = "EVENT_SIGN_IN"
    const val EVENT_MAIN_TAB_REFRESH = "EVENT_MAIN_TAB_REFRESH"

    //你发现里面的topic或列表或回复广场刷新
    const val EVENT_FIND_ITEM_REFRESH = "EVENT_FIND_ITEM_REFRESH"
    const val EVENT_FAVOUR_CHANGED = "EVENT_FAVOUR_CHANGED"

    /**
     * Request codes 11, 12, 13, 14 and 66 are kept distinct so that a result can be matched to the
     * request that started it.
     */
    const val REQUEST_BIND_MOBILE = 12

    const val REQUEST_SET_PAY_PASSWORD = 11

    const val REQUEST_PAY = 66
    const val REQUEST_ADD_ALI_PAY = 14

    var PRIVACY_URL = "https://app.example/mobile/#/userAgreement?page=privacy"
        private set

    var AGREEMENT_URL = "https://app.example/mobile/#/userAgreement?page=userAgreement"
        /**
         * The setter is private, so only this object changes it, and isAppPage takes the allowed
         * host from this value.
         */
        private set

    /**
     * 是否本应用的网页（与用户协议页同一主机）；只有这类链接才拼接用户token
     */
    @JvmStatic
    fun isAppPage(url: String): Boolean = Uri.parse(url).host == Uri.parse(AGREEMENT_URL).host

    /**
     * Runs after the property initializers and assigns each var the same value it was declared
     * with.
     */
    init {
        AGREEMENT_URL="https://app.example/mobile/#/userAgreement?page=userAgreement"
        MMKV_SHARE_PUBLISH="mmkv_user_info"
        MMKV_FIRST_USE_APP="mmkv_first_use_app"
        MMKV_TOKEN="mmkv_token"
        MMKV_CURR_CITY="mmkv_curr_city"
        MMKV_USER_INFO="mmkv_user_info"
        PRIVACY_URL="https://app.example/mobile/#/userAgreement?page=privacy"
        MMKV_VIDEO_LENGTH_TIPS="mmkv_video_length_tips"
    }

    /**
     * authType 6-实名认证（最上级） 2-实名认证（金）  4-实名认证（银）
     */
    fun authTypeResId(type: Int): Int {
        // Types 2 and 4 share the verified icon and 6 gets the top icon; any other type returns 0,
        // for example 5 gives 0.
        return when (type) {
            2, 4 -> R.mipmap.ic_auth_verified
            6 -> R.mipmap.ic_auth_top
            else -> 0
        }
    }

    fun genderDrawable(sex: Int): Drawable? {
        // Values 1 and 2 load the man and woman labels through the App.insance context; any other
        // value returns null, so callers must allow for no drawable.
        return when (sex) {
            1 -> ContextCompat.getDrawable(App.insance, R.mipmap.ic_man_label)
            2 -> ContextCompat.getDrawable(App.insance, R.mipmap.ic_women_label)
            else -> null
        }
    }

    /**
     * value holds the numeric sign-in type noted beside each entry; for example, WECHAT.value is
     * 4.
     */
    enum class SignType(val value: Int) {
        LOCAL(1),    //1-手机号
        CODE(2),    //2-手机验证码登录
        PASSWORD(3), // 3-手机密码登录
        WECHAT(4),   //4-微信
        QQ(5), //5-QQ
        SINA(6) // 6-微博
    }

}
