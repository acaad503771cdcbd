/*
 * Fetches message pages, unread counts and shared dynamics from the server, and publishes each
 * result to a LiveData field for observers. Each public method builds form parameters, runs its
 * requests inside the base class's launch block and awaits them one after another. getMessageList
 * chains three calls: it loads a page, marks those messages read, then refreshes the unread count,
 * so the count is requested only after the read-marking call has returned. updateAllUserMsgSee
 * reports completion through lookAllMessageSuccess instead of returning data.
 */
package com.branetra.wlt.ui.main.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.branetra.wlt.ui.main.data.model.MessageBean
import com.branetra.wlt.ui.main.data.model.UnReadMessageCountBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicCamera
import rxhttp.RxHttp
import rxhttp.toResponse

class MessageViewModel : BaseViewModel() {
    /**
     * Holds only the latest page, because each getMessageList call replaces the value instead of
     * appending to it.
     */
    val messageListData = MutableLiveData<MutableList<MessageBean>>()
    val lookAllMessageSuccess = MutableLiveData<Boolean>()
    val messageUnReadCount = MutableLiveData<UnReadMessageCountBean>()
    val dynamic = MutableLiveData<ShareDynamicBean>()

    fun getDynamic(shareId: String) {
        val param = mutableMapOf<String, Any?>()
        param["shareId"] = shareId
        param["pageSize"] = 5
        launch({
            val dataDynamic = RxHttp.postForm("app/share/public/getShare")
                .addAll(param)
                .toResponse<ShareDynamicBean>()
                .await()
            // Live shares only keep the cameras that are online
            if (dataDynamic.mediaType() == "live"){
                val list = mutableListOf<ShareDynamicCamera>()
                for (i in dataDynamic.listCamera.indices) {
                    if (dataDynamic.listCamera[i].isOnLine) {
                        list.add(dataDynamic.listCamera[i])
                    }
                }
                // The filtered list replaces the original, so observers get a camera list with
                // offline entries removed, which is empty if no camera is online.
                dataDynamic.listCamera = list
                dynamic.value = dataDynamic
            }else{
                dynamic.value = dataDynamic
            }
        })
    }

    fun getMessageList(msgTypes: String = "0,2,4,6,8,10", page: Int) {
        val param = mutableMapOf<String, Any?>()
        // An empty msgTypes argument falls back to the same type list as the parameter default.
        param["msgTypes"] = msgTypes.ifEmpty { "0,2,4,6,8,10" }
        param["currentPage"] = page
        param["pageSize"] = 20
        launch({
            messageListData.value = RxHttp.postForm("app/message/listUserMsg")
                .addAll(param)
                .toResponse<MutableList<MessageBean>>()
                .await()
            //获取ID
            var arrId = ""
            messageListData.value?.forEach {
                // Each id is added with a comma in front, so ids 3 and 7 give ",3,7"; the
                // substring step then drops the leading comma to give "3,7".
                arrId = "$arrId,${it.msgId}"
            }
            if (arrId.isNotEmpty()) {
                arrId = arrId.substring(1, arrId.length)
            }
            //标记已读
            RxHttp.postForm("app/message/readUserMsg")
                .add("msgIds", arrId)
                .toResponse<MutableList<MessageBean>>()
                .await()
            //获取未读数
            messageUnReadCount.value = RxHttp.postForm("app/message/statisticsMsgNoSee")
                .toResponse<UnReadMessageCountBean>()
                .await()
        })
    }

    fun updateAllUserMsgSee() {
        launch({
            RxHttp.postForm("app/message/updateAllUserMsgSee")
                .toResponse<MutableList<MessageBean>>()
                .await()
            // Reached only after the request's await returns without throwing.
            lookAllMessageSuccess.value = true
        })
    }

    fun messageUnReadCount() {
        launch({
            messageUnReadCount.value = RxHttp.postForm("app/message/statisticsMsgNoSee")
                .toResponse<UnReadMessageCountBean>()
                .await()
        }, true)
    }

    fun remove(id: String) {
        val param = mutableMapOf<String, Any?>()
        param["id"] = id
        launch({
            RxHttp.postForm("app/message/deleteUserMsg")
                .addAll(param)
                .toResponse<String>()
                .await()
        }, true)
    }
}
