/*
 * Runs account actions as form POSTs inside launch: requesting and checking SMS codes, changing
 * mobile or password, fetching the account-deletion text, logging out, checking registration and
 * binding third-party accounts. Each method builds its parameters in a HashMap, adds them with
 * addAll, awaits the parsed reply and only then sets the matching LiveData for an observing
 * screen. updateMobile and updateUserPwd read the cached user from AccountManager with !!, so a
 * user must be cached before they are called. updateMobile and updatehirdBind write the cache back
 * after their request returns.
 */
package com.branetra.wlt.ui.account_manager.data.vm

import androidx.lifecycle.MutableLiveData

import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.weibo.SinaWeibo

import com.app.base.response.ResponseParser
import com.app.base.util.ext.md5
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.data.model.ConfigInfoBean
import com.branetra.wlt.ui.account_manager.data.model.UserRegisterBean
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.tencent.mm.opensdk.utils.Log

import rxhttp.RxHttp
import rxhttp.toParser

class AccountManagerViewModel : EventViewModel() {

    /**
     * Each LiveData below is set by exactly one method, with the value that method's request
     * returned.
     */
    val smsSendSuccess: MutableLiveData<String> = MutableLiveData()
    val smsCodeValidSuccess: MutableLiveData<String> = MutableLiveData()
    val updateMobileSuccess: MutableLiveData<String> = MutableLiveData()
    val updatePasswordSuccess: MutableLiveData<String> = MutableLiveData()
    val accountLogoutDesc: MutableLiveData<String> = MutableLiveData()
    val logoutSuccess: MutableLiveData<String> = MutableLiveData()
    val checkAccountIsRegister: MutableLiveData<UserRegisterBean> = MutableLiveData()
    val updateUserDataSuccess: MutableLiveData<String> = MutableLiveData()

    fun getMobileCode(type: Int? = 2, mobile: String?) {
        // A null or empty mobile returns before any request, so smsSendSuccess keeps its old
        // value; an explicit null type throws at type!! below.
        if (mobile.isNullOrEmpty()){return}
        val map = HashMap<String, Any?>()
        map["type"] = type!!
        map["mobile"] = mobile
        launch {
            val mSmsSendSuccess = RxHttp.postForm("app/sms/public/getSmsCode")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            smsSendSuccess.value = mSmsSendSuccess
        }
    }

    fun smsCodeValid(
        mobile: String,
        code: String) {
        val map = HashMap<String, Any?>()
        map["code"] = code
        map["mobile"] = mobile
        launch {
            val mSmsCodeValidSuccess = RxHttp.postForm("app/sms/public/smsCodeValid")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            smsCodeValidSuccess.value = mSmsCodeValidSuccess
        }
    }

    fun updateMobile(
        newMobile:String,
        code:String) {
        val map = HashMap<String, Any?>()
        map["force"] = "1"
        map["newSmsCode"] = code
        map["newMobile"] = newMobile
        // oldMobile is sent only when the cached user has a non-empty mobile; otherwise only
        // force, newSmsCode and newMobile are posted.
        if (!AccountManager.instance().userInfo()!!.mobile.isNullOrEmpty()) {
            map["oldMobile"] = AccountManager.instance().userInfo()!!.mobile
        }
        launch {
            val mUpdateMobileSuccess = RxHttp.postForm("app/user/updateMobile")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            // The cache is updated only after the server reply, so observers of
            // updateMobileSuccess already see the new mobile in AccountManager.
            val bean = AccountManager.instance().userInfo()
            bean?.mobile = newMobile
            AccountManager.instance().userInfo(bean!!)
            updateMobileSuccess.value = mUpdateMobileSuccess
        }
    }

    fun updateUserPwd(
        smsCode: String,
        pwd: String) {
        val map = HashMap<String, Any?>()
        map["smsCode"] = smsCode
        // The password is sent only in its md5() form, and the mobile is taken from the cached
        // user rather than passed in.
        map["pwd"] = pwd.md5()
        map["mobile"] = AccountManager.instance().userInfo()!!.mobile
        launch {
            val mUpdatePasswordSuccess = RxHttp.postForm("app/user/public/updateUserPwd")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            updatePasswordSuccess.value = mUpdatePasswordSuccess
        }
    }

    fun getUserLogout() {
        launch {
            val mAccountLogoutDesc = RxHttp.postForm("app/config/public/getUserLogout")
                .toParser(object : ResponseParser<ConfigInfoBean>() {})
                .await()
            // Only configValue of the returned bean is published; the rest of ConfigInfoBean is
            // dropped.
            accountLogoutDesc.value = mAccountLogoutDesc.configValue
        }
    }

    fun userLogout() {
        launch {
            val mLogoutSuccess = RxHttp.postForm("app/user/userLogout")
                .toParser(object : ResponseParser<String>() {})
                .await()
            logoutSuccess.value = mLogoutSuccess
        }
    }

    fun checkUserIsRegister(
        type : String = "",
        id : String = "",
        name:String = "",
        mobile:String = "",
        unionid:String = ""
    ) {
        val map = HashMap<String, Any?>()
        // The type picks one id key; any type not equal to the QQ, Wechat or SinaWeibo name,
        // including the default empty string, falls back to a mobile lookup, and name and unionid
        // are never posted.
        when (type) {
            QQ.Name -> {
                map["qqOpenid"] = id
            }
            Wechat.Name -> {
                map["wxOpenid"] = id
            }
            SinaWeibo.Name -> {
                map["wbOpenid"] = id
            }
            else -> {
                map["mobile"] = mobile
            }
        }
        launch {
            val mCheckAccountIsRegister = RxHttp.postForm("app/user/public/checkUserIsRegister")
                .addAll(map)
                .toParser(object : ResponseParser<UserRegisterBean>() {})
                .await()
            // The caller's inputs are copied onto the reply so the observer gets platform, id,
            // name, mobile and unionid together with the registration result without storing them
            // itself.
            mCheckAccountIsRegister.platform = type
            mCheckAccountIsRegister.openId = id
            mCheckAccountIsRegister.openName = name
            mCheckAccountIsRegister.newMobile = mobile
            mCheckAccountIsRegister.unionid = unionid
            checkAccountIsRegister.value = mCheckAccountIsRegister
        }
    }
    /**
     * 第三方账号绑定
     */
    fun updatehirdBind(
        type : String,
        id : String = "",
        name:String = "",
        unionid:String = ""

    ) {
        Log.d("devlog",id+"->"+name)
        val map = HashMap<String, Any?>()
        map["force"] = "1"
        // Only the Wechat branch sends unionid; an unmatched type still posts, with force as the
        // only parameter.
        when(type){
            QQ.Name -> {
                map["qqOpenid"] = id
                map["qqNickname"] = name
            }
            Wechat.Name -> {
                map["wxOpenid"] = id
                map["wxNickname"] = name
                map["unionid"] = unionid
            }
            SinaWeibo.Name -> {
                map["wbOpenid"] = id
                map["wbNickname"] = name
            }
            else -> {
                Log.d("devlog",id+"->"+name)
            }
        }
        launch {
            val mUpdateUserDataSuccess = RxHttp.postForm("app/user/updateUserData")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            // A second request reloads the user after the update returns, so the cache holds the
            // new binding before updateUserDataSuccess is set.
            val mUserInfoData = RxHttp.postForm("app/user/getUser")
                .toParser(object : ResponseParser<UserInfoBean>() {})
                .await()
            AccountManager.instance().userInfo(mUserInfoData)
            updateUserDataSuccess.value = mUpdateUserDataSuccess
        }
    }
}
