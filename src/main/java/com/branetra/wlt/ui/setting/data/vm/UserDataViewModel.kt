/*
 * Sends user-settings form posts and reports outcomes through LiveData. Each method builds a
 * parameter map, posts it inside launch, awaits the typed parser, then sets a LiveData value, so a
 * failed await skips that assignment. updateTradePwd and addUserAuth both call updateUser first
 * and share the updateStatus flag.
 */
package com.branetra.wlt.ui.setting.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.util.ext.md5
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.ui.setting.data.model.BlackListBean
import rxhttp.RxHttp
import rxhttp.toParser

class UserDataViewModel : EventViewModel() {
    val updateStatus = MutableLiveData<Boolean>()
    fun updateTradePwd(
        tradePwd: String
    ) {
        val map: HashMap<String, Any> = HashMap()
        // Only the md5 hash of the password goes into the map, not the plain text.
        map["tradePwd"] = tradePwd.md5()
        updateUserData(map)
    }

    private fun updateUserData(map: HashMap<String, Any>) {
        launch {
            RxHttp.postForm("app/user/updateUserData")
                .addAll(map)
                .toParser(UpdateUserDataParser())
                .await()
            updateUser()
            updateStatus.value = true
        }
    }

    fun addUserAuth(realName: String, cardNo: String) {
        val map: HashMap<String, Any> = HashMap()
        map["realName"] = realName
        map["cardNo"] = cardNo
        map["requestType"] = 3
        launch {
            RxHttp.postForm("app/user/userIdcardAuth")
                .addAll(map)
                .toParser(AddUserAuthParser())
                .await()
            updateUser()
            updateStatus.value = true
        }
    }


    val blackList = MutableLiveData<List<BlackListBean>>()
    fun getBlacklist(page: Int) {
        val map = HashMap<String, Any>()
        map["currentPage"] = page
        // Page size is fixed at 20, and page is sent unchanged as currentPage.
        map["pageSize"] = 20
        launch {
            // Each call replaces blackList with only the requested page, so earlier pages are not
            // kept.
            blackList.value = RxHttp.postForm("app/user/listBlacklist")
                .addAll(map)
                .toParser(GetBlacklistParser())
                .await()
        }
    }

    val deleteBlackUsetrSuccess = MutableLiveData<Boolean>()
    fun deleteBlackUser(blackUserId: String) {
        val map = HashMap<String, Any>()
        map["blackUserId"] = blackUserId
        launch {
            RxHttp.postForm("app/user/deleteBlacklist")
                .addAll(map)
                .toParser(DeleteBlackUserParser())
                .await()
            // Set only after the delete returns; the removed id is not reported.
            deleteBlackUsetrSuccess.value = true
        }
    }
}
