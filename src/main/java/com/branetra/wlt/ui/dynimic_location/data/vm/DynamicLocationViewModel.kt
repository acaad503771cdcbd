/*
 * Builds form requests for a paged share list and for like toggles, and sends them through RxHttp
 * inside launch blocks. List results replace shareData. Once a like request is awaited, the passed
 * bean's like fields are flipped in place and EVENT_FAVOUR_CHANGED is posted.
 */
package com.branetra.wlt.ui.dynimic_location.data.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.jeremyliao.liveeventbus.LiveEventBus
import rxhttp.RxHttp
import rxhttp.toParser

open class DynamicLocationViewModel : EventViewModel() {

    val shareData = MutableLiveData<List<ShareDynamicBean>>()

    /**
     * sortType is left out only when empty, while both coordinates are always sent, even when
     * empty. For example, longitude "120.1" with latitude "" sends addr under "addr", not "key".
     */
    fun getShareList(longitude:String="",latitude:String="",addr:String="",sortType: String = "0", page: Int = 0) {
        val map = mutableMapOf<String, Any>()

        if (!TextUtils.isEmpty(sortType)) {
            map["sortType"] = sortType
        }
        map["longitude"] = longitude
        map["latitude"]  =  latitude
        // with both coordinates present the address is sent as a search key
        if (longitude.isNotEmpty()&&latitude.isNotEmpty()){
            map["key"] = addr
        }else{
            map["addr"] = addr
        }

        map["currentPage"] = page
        map["pageSize"] = 10
        launch({
            // Each page replaces the previous list rather than being appended to it.
            shareData.value = RxHttp.postForm("app/share/public/listShareByTopicOrTypeOrLink")
                .addAll(map)
                .toParser(ShareListResponseParser())
                .await();
        });
    }
    fun like(share: ShareDynamicBean){
        val map = mutableMapOf<String, Any>()
        map["shareId"] = share.shareId

        // A bean that is not liked sends "2", and a liked one sends "0".
        map["giveLike"] =  if (!share.isLike){ "2"}else{"0"}

        launch({
            RxHttp.postForm("app/share/addLikeCollection")
                .addAll(map)
                .toParser(LikeResponseParser())
                .await()
            // A liked bean with count 5 becomes giveLike 0 with count 4.
            if (share.isLike){
                share.giveLike = 0
                share.giveLikeCount = share.giveLikeCount - 1
            }else{
                share.giveLike = 1
                share.giveLikeCount = share.giveLikeCount + 1
            }
            // The payload is Unit, so listeners learn only that some like changed.
            LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED")
                .post(Unit)
        },true);
    }

}
