/*
 * Loads one page of a user's follow or fan list and follows or unfollows users. It posts form
 * requests and publishes each parsed result through LiveData for the page to observe. getUserList
 * puts the page's entries in listData. changeStatus puts the tapped row's position in changeData
 * once the request returns, so the page can update just that row.
 */
package com.branetra.wlt.ui.follow_or_fans.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import rxhttp.RxHttp
import rxhttp.toParser

class FollowOrFansViewModel : BaseViewModel() {

    val listData = MutableLiveData<List<FollowOrFansBean>>()

    val changeData = MutableLiveData<Int>()


    /**
     * A type other than "0" requests the fans list, and every page asks for 20 entries.
     */
    fun getUserList(currentPage: Int, type: String = "0", seeUserId: String) {
        val map = hashMapOf<String, Any>()
        map["currentPage"] = currentPage
        map["pageSize"] = 20
        map["seeUserId"] = seeUserId
        launch({
            val response = if (type == "0") {
                RxHttp.postForm("app/user/listMyFollow").addAll(map).toParser(object : ResponseParser<List<FollowOrFansBean>>() {}).await()
            } else {
                RxHttp.postForm("app/user/listMyFans").addAll(map).toParser(object : ResponseParser<List<FollowOrFansBean>>() {}).await()
            }
            listData.value = response
        }, true)
    }

    fun changeStatus(followUserIds: String, position: Int, action: Int = 0) {
        val map = hashMapOf<String, Any>()
        map["followUserIds"] = followUserIds
        launch({
            // Action 0 follows and any other value unfollows; the parsed response string is not
            // used.
            if (action == 0) {
                RxHttp.postForm("app/user/addFollowFriend").addAll(map).toParser(object : ResponseParser<String>() {}).await()
            } else {
                RxHttp.postForm("app/user/deleteFollowFriend").addAll(map).toParser(object : ResponseParser<String>() {}).await()
            }
            changeData.value = position
        })
    }

}
