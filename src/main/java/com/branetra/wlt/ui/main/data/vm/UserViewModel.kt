/*
 * Loads the signed-in user's profile, home page, share card, switch config and lottery settings
 * over HTTP and publishes each result to LiveData. Each method returns at once when AccountManager
 * reports no signed-in user, then runs its requests one after another inside BaseViewModel's
 * launch, awaiting each before the next. getUser and onlyUser also save the fetched user info into
 * AccountManager.
 */
package com.branetra.wlt.ui.main.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.model.CarteShareBean
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.main.data.model.UserHomeBean
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

open class UserViewModel:BaseViewModel(){

    //用户信息
    val userData:MutableLiveData<UserInfoBean> = MutableLiveData()
    //用户主页
    val homeData:MutableLiveData<UserHomeBean> = MutableLiveData()
    //分享
    val carteShareData:MutableLiveData<CarteShareBean> = MutableLiveData()
    //抽奖图片
    val lotteryImg:MutableLiveData<String> = MutableLiveData()
    //抽奖链接
    val lotteryUrl:MutableLiveData<String> = MutableLiveData()
    //开关配置
    val switchConfig:MutableLiveData<SwitchConfigBean?> = MutableLiveData()


    /**
     * 用户信息+用户主页+分享+开关配置
     */
    fun getUser(silent: Boolean = false) {
        //需要登录才能获取用户信息
        if (!AccountManager.instance().isSigned()) return
        // Steps run in order: if any await throws, every assignment after it in this block is
        // skipped.
        launch({
            val userInfo = RxHttp.postForm("app/user/getUser")
                .toParser(object : ResponseParser<UserInfoBean>() {}).await()
            homeData.value = RxHttp.postForm("app/user/public/getUserHome")
                .add("seeUserId",userInfo.userId)
                .add("userId", userInfo.userId)
                .toParser(object : ResponseParser<UserHomeBean>() {}).await()
            // The !! throws if no user is stored; in this method the stored user is still the one
            // saved before this call, because the new userInfo is saved only further down.
            val user = AccountManager.instance().userInfo()!!
            carteShareData.value = RxHttp.postForm("app/retweet/public/getRetweetHome").add("seeUserId", user.userId)
                .toParser(object : ResponseParser<CarteShareBean>() {}).await()
            switchConfig.value = RxHttp.postForm("app/switch/public/config")
                .toParser(object : ResponseParser<SwitchConfigBean?>() {}).await()
            //存入本地
            AccountManager.instance().userInfo(userInfo)
            // Set last, so observers of userData see it only after AccountManager already holds
            // the same info.
            userData.value = userInfo
        }, silent)
    }

    fun fetchLotteryImg() {
        if (!AccountManager.instance().isSigned()) return
        launch({

                // The response is a JSON string whose configValue field holds the image value.
                val lotteryImgData = RxHttp.postForm("app/config/public/commonSingleConfig")
                .add("configKey", "lotteryImg")
                .toParser(object : ResponseParser<String>() {}).await()
            // getString throws if configValue is missing, which also stops the lotteryUrl request
            // below.
            lotteryImg.value = JSONObject(lotteryImgData).getString("configValue")

                val lotteryUrlData = RxHttp.postForm("app/config/public/commonSingleConfig")
                .add("configKey", "lotteryUrl")
                .toParser(object : ResponseParser<String>() {}).await()
            lotteryUrl.value = JSONObject(lotteryUrlData).getString("configValue")

        },true)
    }

    fun onlyUser(){
        //需要登录才能获取用户信息
        if (!AccountManager.instance().isSigned()) return
        launch({
            val userInfo = RxHttp.postForm("app/user/getUser")
                .toParser(object : ResponseParser<UserInfoBean>() {}).await()
            //存入本地
            AccountManager.instance().userInfo(userInfo)

                // Reads back the user saved just above, so the share request uses the newly
                // fetched userId.
                val user = AccountManager.instance().userInfo()!!
                carteShareData.value = RxHttp.postForm("app/retweet/public/getRetweetHome").add("seeUserId", user.userId)
                    .toParser(object : ResponseParser<CarteShareBean>() {}).await()
            userData.value = userInfo
        },true)
    }


}
