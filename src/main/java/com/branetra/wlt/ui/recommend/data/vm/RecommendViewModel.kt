/*
 * Loads recommended users and share types into LiveData lists, and posts the user's chosen
 * follows, liked types or select flag to the server. Each write runs in a coroutine that sends its
 * request, then fetches the user from app/user/getUser, stores that user in AccountManager, and
 * only then sets addSuccess. Callers observe the LiveData rather than reading return values.
 */
package com.branetra.wlt.ui.recommend.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.recommend.data.model.RecommendFriendBean
import com.branetra.wlt.ui.recommend.data.model.RecommendTypeBean
import rxhttp.RxHttp
import rxhttp.toParser

class RecommendViewModel : BaseViewModel() {
    val recommendFriendList: MutableLiveData<List<RecommendFriendBean>> = MutableLiveData()
    val recommendTypeList: MutableLiveData<List<RecommendTypeBean>> = MutableLiveData()
    /**
     * Shared by addFollowFriend, addUserLikeType and updateUserSelectFlag, so an observer sees the
     * result of whichever call finished last, not which call produced it.
     */
    val addSuccess: MutableLiveData<String> = MutableLiveData()

    // 获取推荐用户
    fun listRecommendFriend() {
        launch {
            val await = RxHttp.postForm("app/user/listRecommendFriend")
                .toParser(ListRecommendFriendParser())
                .await()
            recommendFriendList.value = await
        }
    }

    fun listShareType() {
        val map = HashMap<String, Any>()
        map["currentPage"] = 1
        map["pageSize"] = 100
        launch {
            val await = RxHttp.postForm("app/share/public/listShareType")
                .toParser(ListShareTypeParser())
                .await()
            recommendTypeList.value = await
        }
    }

    fun addFollowFriend(followUserIds: String) {
        // Empty input stops here with a toast and sends no request, so addSuccess is not set.
        if (followUserIds.isEmpty()) {
            App.insance.toast("请至少选择选择一位用户，或点击右上角跳过")
            return
        }
        val map = java.util.HashMap<String, String>()
        map["followUserIds"] = followUserIds
        launch {
            val await = RxHttp.postForm("app/user/addFollowFriend")
                .addAll(map)
                .toParser(AddFollowFriendParser())
                .await()
            // Runs only after the follow request has returned, so it never starts if that request
            // throws.
            val userInfo = RxHttp.postForm("app/user/getUser")
                .toParser(AddFollowFriendUserInfoParser())
                .await()
            // 设置用户信息
            AccountManager.instance().userInfo(userInfo)
            addSuccess.value = await
        }
    }

    fun addUserLikeType(typeIds: String) {
        // Same guard as addFollowFriend: an empty id string gets a toast and no request.
        if (typeIds.isEmpty()) {
            App.insance.toast("请至少选择选择一项内容，或点击右上角跳过")
            return
        }
        val map = java.util.HashMap<String, String>()
        map["typeIds"] = typeIds

        launch {
            val await = RxHttp.postForm("app/user/addUserLikeType")
                .addAll(map)
                .toParser(AddUserLikeTypeParser())
                .await()
            val userInfo = RxHttp.postForm("app/user/getUser")
                .toParser(AddUserLikeTypeUserInfoParser())
                .await()
            // 设置用户信息
            AccountManager.instance().userInfo(userInfo)
            addSuccess.value = await
        }
    }

    fun updateUserSelectFlag() {
        val map = java.util.HashMap<String, Int>()
        // Sends selectFlag as the fixed value 2 in the form body, because no argument can change
        // it.
        map["selectFlag"] = 2
        launch {
            val await = RxHttp.postForm("app/user/updateUserData")
                .addAll(map)
                .toParser(UpdateUserSelectFlagParser())
                .await()
            val userInfo = RxHttp.postForm("app/user/getUser")
                .toParser(UpdateUserSelectFlagUserInfoParser())
                .await()
            AccountManager.instance().userInfo(userInfo)
            // Set last, after AccountManager holds the refreshed user, so addSuccess observers can
            // read the new info.
            addSuccess.value = await
        }
    }



}
