/*
 * Serves a user's home page by sending form posts through RxHttp and publishing the parsed replies
 * to LiveData that the UI observes. Each request is built as a parameter map and then awaited
 * inside the inherited launch helper. Later steps run only after the awaited call returns, so
 * local state changes, follow-up loads and toasts happen only once a request has come back. The
 * shared home profile and retweet data live in homeData and carteShareData from UserViewModel, and
 * getHomeData refills them.
 */
package com.branetra.wlt.ui.user_home.data.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.response.ResponseParser
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.model.CarteShareBean
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.main.data.model.UserHomeBean
import com.branetra.wlt.ui.main.data.vm.UserViewModel
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.jeremyliao.liveeventbus.LiveEventBus

import rxhttp.RxHttp
import rxhttp.toParser

class UserHomeViewModel : UserViewModel() {
    val shareFlowList = MutableLiveData<List<ShareDynamicBean>>()
    val changeData = MutableLiveData<Int>()
    val homeSwitchConfig = MutableLiveData<SwitchConfigBean>()

    /**
     * Toggles the like on a share. The server is sent giveLike "0" to remove a like and "2" to add
     * one, while the local giveLike is then set to 0 or 1.
     */
    fun like(share: ShareDynamicBean) {
        val parmars: MutableMap<String, String> = mutableMapOf()
        parmars["shareId"] = share.shareId
        parmars["giveLike"] = if (share.isLike) "0" else "2"

        launch({
            RxHttp.postForm("app/share/addLikeCollection")
                .addAll(parmars)
                .toParser(object : ResponseParser<String>() {})
                .await()
            // The bean is changed in place after the await, so it is not updated if the request
            // throws. For example, a liked share with 5 likes becomes unliked with 4.
            if (share.isLike){
                share.giveLike = 0
                share.giveLikeCount = share.giveLikeCount - 1

            }else{
                share.giveLike = 1
                share.giveLikeCount = share.giveLikeCount + 1

            }

            // Sends a payload-free broadcast so other screens showing this share can refresh their
            // like state.
            LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").post(Unit)
        }, true)
    }


    /**
     * Loads one page of 20 items. "share" selects the user's own shares, and any other type
     * selects the shares the user liked.
     */
    fun listUserHomeShare(type: String = "share",seeUserId: String? = "",page: Int) {
        // Falls back to the logged-in user when no user is given
        val userId = if (seeUserId.isNullOrEmpty()) {
            AccountManager.instance().userInfo().userId
        } else {
            seeUserId
        }
        // Returns without a request if there is no given id and no logged-in id.
        if (userId.isNullOrEmpty()) return
        val parmars: MutableMap<String, Any> = hashMapOf()
        parmars["seeUserId"] = userId
        parmars["currentPage"] = page
        parmars["pageSize"] = 20
        launch({
            val result =RxHttp.postForm(
                if (type == "share") "app/share/public/listUserHomeShare"
                else "app/share/public/listUserHomeShareGiveLike")
                .addAll(parmars)
                .toParser(object : ResponseParser<List<ShareDynamicBean>>() {})
                .await()

            // Replaces the LiveData value with this page alone, so merging pages is up to the
            // observer.
            shareFlowList.setValue(result)
        }, false)
    }

    fun getHomeData(userId:String){
        val parmars: MutableMap<String, Any> = hashMapOf()
        parmars["seeUserId"] = userId
        // The three calls run one after another. If one throws, the later LiveData values are not
        // set.
        launch({
            homeData.setValue(RxHttp.postForm("app/user/public/getUserHome")
                .addAll(parmars)
                .toParser(object : ResponseParser<UserHomeBean>() {})
                .await())
            carteShareData.setValue(RxHttp.postForm("app/retweet/public/getRetweetHome")
                .add("seeUserId",userId)
                .toParser(object : ResponseParser<CarteShareBean>() {})
                .await())
            homeSwitchConfig.setValue( RxHttp.postForm("app/switch/public/userHomeGood")
                .add("homeUserId", userId)
                .toParser(object : ResponseParser<SwitchConfigBean>() {})
                .await())

        },true)
    }
    fun changeStatus(followUserIds:String,action:Int = 0) {
        val parmars: MutableMap<String, Any> = hashMapOf()
        parmars["followUserIds"] = followUserIds
        // An action of 0 follows the user, and any other value unfollows.
        launch {
            RxHttp.postForm(if (action == 0) "app/user/addFollowFriend" else "app/user/deleteFollowFriend")
                .addAll(parmars)
                .toParser(object : ResponseParser<String>() {})
                .await()

            // Reloads the home page with followUserIds as the user id, which fits a single id.
            getHomeData(followUserIds)
        }
    }
    /**
     * The reported user's id is sent both as shareId and as repUserId, with report type "0".
     */
    fun reportUser(userId:String,repDesc:String){
        val parmars: MutableMap<String, String> = mutableMapOf()
        parmars["shareId"] = userId
        parmars["repUserId"] = userId
        parmars["repDesc"] = repDesc
        parmars["repType"] = "0"

        launch({
            RxHttp.postForm("app/share/addShareReport")
                .addAll(parmars)
                .toParser(object : ResponseParser<String>() {})
                .await()

            App.insance.toast("举报成功，感谢您的贡献~")
        },true)
    }
    fun addBlacklist(userId:String){
        val params: MutableMap<String, String> = mutableMapOf()
        params["blackUserId"] = userId
        launch({
            RxHttp.postForm("app/user/addBlacklist")
                .addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            App.insance.toast("加入黑名单成功")
        },true)
    }
}
