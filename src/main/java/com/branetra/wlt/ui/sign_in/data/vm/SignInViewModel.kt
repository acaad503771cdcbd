/*
 * Handles sign-in network calls. Each public method builds a form map and posts it with RxHttp
 * inside the base view model's launch block. The reply is parsed with ResponseParser and, except
 * in jiguang, published to a LiveData. Login is the only method that makes two requests: it stores
 * the returned token in AccountManager, then fetches the user profile and stores it, and only then
 * sets loginSuccess. Passwords are sent as md5 digests in both login and password reset.
 */
package com.branetra.wlt.ui.sign_in.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.app.base.util.AppStateManager
import com.app.base.util.ext.md5
import com.branetra.wlt.App
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.sign_in.data.model.AccountToken
import rxhttp.RxHttp
import rxhttp.toParser

class SignInViewModel : BaseViewModel() {

    /**
     * Set only after the token and the profile have both been handed to AccountManager.
     */
    val loginSuccess = MutableLiveData<AccountToken>()

    val smsSendSuccess = MutableLiveData<String>()

    val resetPasswordSuccess = MutableLiveData<String>()

    fun login(loginType: Int,
              mobile: String = "",
              smsCode: String = "",
              pwd: String = "",
              wxOpenId: String = "",
              wbOpenId: String = "",
              qqOpenId: String = "",
              headImg: String = "",
              sex: String = "",
              nickname: String = "",
              pushId: String = "",
              jiGuangToken: String = "",
              wxunionid: String = "") {
        // Device and app details go into every login request. The credential fields below are
        // added only when non-empty, so the empty-string defaults decide which fields each login
        // type sends.
        val map = HashMap<String, Any>()
        map["osVersion"] = AppStateManager.getSystemVersion()
        map["deviceModel"] = AppStateManager.getSystemModel()
        map["deviceVendor"] = AppStateManager.getSystemBrand()
        map["osLanguage"] = AppStateManager.getSystemLanguage()
        map["netWorkInfo"] = AppStateManager.getNetworkState()
        map["appVersion"] = AppStateManager.getVersion().versionName
        map["appVersionCode"] = AppStateManager.getVersion().versionCode
        map["resolutionRatio"] = AppStateManager.getResolutionRatio()
        map["deviceNo"] = AppStateManager.getClientCode(App.getInsance())
        map["loginType"] = loginType
        if (mobile.isNotEmpty()) {
            map["mobile"] = mobile
        }
        if (smsCode.isNotEmpty()) {
            map["smsCode"] = smsCode
        }
        if (pwd.isNotEmpty()) {
            // Hashed here, so callers pass the plain password.
            map["pwd"] = pwd.md5()
        }
        if (wxOpenId.isNotEmpty()) {
            map["wxOpenid"] = wxOpenId
        }
        if (wxunionid.isNotEmpty()) {
            map["unionid"] = wxunionid
        }
        if (wbOpenId.isNotEmpty()) {
            map["wbOpenid"] = wbOpenId
        }
        if (qqOpenId.isNotEmpty()) {
            map["qqOpenid"] = qqOpenId
        }
        if (headImg.isNotEmpty()) {
            map["headImg"] = headImg
        }
        if (nickname.isNotEmpty()) {
            map["nickname"] = nickname
        }
        if (sex.isNotEmpty()) {
            map["sex"] = sex
        }
        if (pushId.isNotEmpty()) {
            map["pushId"] = pushId
        }
        if (jiGuangToken.isNotEmpty()) {
            map["jiGuangToken"] = jiGuangToken
        }
        launch({
            val token = RxHttp.postForm("app/user/public/login")
                .addAll(map)
                .toParser(object : ResponseParser<AccountToken>() {})
                .await()
            //保存登录信息
            AccountManager.instance().token(token)
            // Requested only after the token is saved. If either await throws, the lines after it
            // never run and loginSuccess is not set.
            val userInfo = RxHttp.postForm("app/user/getUser")
                .toParser(object : ResponseParser<UserInfoBean>() {})
                .await()
            AccountManager.instance().userInfo(userInfo)
            loginSuccess.value = token
        })
    }

    /**
     * 获取验证码
     */
    fun getMobileCode(type: Int? = 1, mobile: String) {
        val map = HashMap<String, Any>()
        // The default of 1 applies only when the argument is omitted. An explicitly passed null
        // makes the !! throw before any request is sent.
        map["type"] = type!!
        map["mobile"] = mobile
        launch({
            val sendMessage = RxHttp.postForm("app/sms/public/getSmsCode")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            smsSendSuccess.value = sendMessage
        })
    }

    /**
     * 重置密码
     */
    fun updateUserPwd(mobile: String, smsCode: String, pwd: String) {
        val map = HashMap<String, Any>()
        map["mobile"] = mobile
        // Hashed the same way as in login, so the new password matches the digest login sends
        // later.
        map["pwd"] = pwd.md5()
        map["smsCode"] = smsCode
        launch({
            val resetPassword = RxHttp.postForm("app/user/public/updateUserPwd")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            resetPasswordSuccess.value = resetPassword
        })
    }

    /**
     * Posts the token as loginToken. Unlike the other methods, it sets no LiveData with the reply.
     */
    fun jiguang(token: String, ) {
        val map = HashMap<String, Any>()
        map["loginToken"] = token
        launch({
            val jiguang = RxHttp.postForm("app/jiguang/public/verification")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
        })
    }


}
