/*
 * Loads the home feed and sends user actions on its posts. Feed pages come with server-side
 * exclusion lists, and a retweet's shared post can be fetched. Likes, dislikes, reports and follow
 * changes go to the server, and search hint text is loaded. Each request runs inside
 * EventViewModel's launch. Results go into the MutableLiveData fields, which the UI observes, and
 * a like change is also broadcast on LiveEventBus.
 */
package com.branetra.wlt.ui.main.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.response.ResponseParser
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.main.data.model.HomeRecommedData
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

open class HomeViewModel: EventViewModel() {
    val shareDynamic = MutableLiveData<List<ShareDynamicBean>>()
    val retweetShare=MutableLiveData<ShareDynamicBean>()
    val likeSuccess = MutableLiveData<Boolean>()
    val searchTips = MutableLiveData<String>()
    val recommendFriend=MutableLiveData<List<FollowOrFansBean>>()

    fun getShareDynamic(searchType: Int=4,searchKey:String="",page: Int=0) {
        val map = mutableMapOf<String, Any>()
        map["searchType"] = searchType
        map["searchKey"] = searchKey
        map["currentPage"] = page
        map["pageSize"] = 10
        // substring(1) drops the first character of the accumulated id string, so a stored ",a,b"
        // is sent as "a,b". Removed users are excluded for every searchType, but removed shares
        // only for searchType 4.
        if (App.insance.removeShardIds.length>0 && searchType==4){ //推荐才有去重
            map["removeShardIds"]= App.insance.removeShardIds.substring(1)
        }
        if (App.insance.removeUsers.length>0){
            map["removeUserIds"]= App.insance.removeUsers.substring(1)
        }
        launch {
            RxHttp.postForm("app/share/public/followRecommend")
                .addAll(map).toParser(object : ResponseParser<HomeRecommedData>() {}).await().let {
                    shareDynamic.value = it.recommendShareList
                    // Only page 1 refreshes recommendFriend; any other page, including the default
                    // 0, leaves the previous friend list in place.
                    if (page==1){
                        recommendFriend.value=it.friendList
                    }
                }
        }
    }

    fun getRetweetShare(shareId: String) {
        val map = mutableMapOf<String, Any>()
        map["shareId"] = shareId
        launch {
            // The LiveData is assigned only after await returns, so a failed request leaves the
            // previous value unchanged.
            retweetShare.value=RxHttp.postForm("app/retweet/public/getRetweetShare").addAll(map)
                .toParser(object : ResponseParser<ShareDynamicBean>() {}).await()
        }
    }

    open fun like(share: ShareDynamicBean,only:Boolean=false) {
        val map = mutableMapOf<String, Any>()
        map["shareId"] = share.shareId
        // The server takes "2" to like and "0" to unlike, while the local bean below stores 1 and
        // 0.
        map["giveLike"] = if (!share.isLike) "2" else "0"
        launch({
            RxHttp
                .postForm("app/share/addLikeCollection").addAll(map).toParser(object : ResponseParser<String>() {}).await()
            // With only=true the server is updated but the bean is not toggled, so the caller owns
            // the local state. The change event below is posted in both cases.
            if(!only) {
                // The bean is mutated in place, so an unliked post with giveLikeCount 5 becomes
                // giveLike 1 and count 6, visible to anyone holding the same object.
                if (share.isLike) {
                    share.giveLike = 0
                    share.giveLikeCount -= 1
                } else {
                    share.giveLike = 1
                    share.giveLikeCount += 1
                }
            }
            LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").post(Unit)
        }, true)
    }

    fun unInterest(share: ShareDynamicBean) {
        val map = mutableMapOf<String, Any>()
        map["shareId"] = share.shareId
        // A dislike goes to the same endpoint as likes, marked by the dislike flag instead of
        // giveLike.
        map["dislike"]="2"
        launch({
            RxHttp
                .postForm("app/share/addLikeCollection").addAll(map).toParser(object : ResponseParser<String>() {}).await()
            App.insance.toast(">_< 将减少此类内容推荐")
        },true)
    }
    fun reportUser(share: ShareDynamicBean,repDesc:String) {
        val map = mutableMapOf<String, Any>()
        map["shareId"] = share.shareId
        map["repUserId"] = share.userId
        map["repDesc"] = repDesc
        // repType "0" marks a report against the user; reportContent sends the same fields with
        // "2".
        map["repType"] = "0"
        launch({
            RxHttp
                .postForm("app/share/addShareReport").addAll(map).toParser(object : ResponseParser<String>() {}).await()
            App.insance.toast("举报成功，感谢您的贡献~")
        },true)
    }
    fun reportContent(share: ShareDynamicBean,repDesc:String) {
        val map = mutableMapOf<String, Any>()
        map["shareId"] = share.shareId
        map["repUserId"] = share.userId
        map["repDesc"] = repDesc
        map["repType"] = "2"
        launch({
            RxHttp
                .postForm("app/share/addShareReport").addAll(map).toParser(object : ResponseParser<String>() {}).await()
            App.insance.toast("举报成功，感谢您的贡献~")
        },true)
    }
    fun fetchSearchTips() {
        launch({
            RxHttp
                .postForm("app/config/public/searchShareTips").toParser(object : ResponseParser<String>() {}).await().let {
                    // The response string is parsed as JSON, and getString throws if "tips" is
                    // absent.
                    searchTips.value=JSONObject(it).getString("tips")
                }
        },true)
    }
    fun changeFriendFollowStatus(followUserIds: String, action: Int = 0) {
        val map = HashMap<String, Any>()
        map["followUserIds"] = followUserIds
        launch({
            // action 0 follows and any other value unfollows; followUserIds is sent unchanged.
            RxHttp.postForm(if (action == 0) "app/user/addFollowFriend" else "app/user/deleteFollowFriend").addAll(
                map
            ).toParser(object : ResponseParser<String>() {}).await()

        }, true)
    }
}
