/*
 * Loads the discovery screen's data from form-posted endpoints and publishes each result through
 * its own LiveData field, so the screen observes fields rather than return values. Each fetch
 * method builds a parameter map, awaits the request inside launch, and assigns the parsed response
 * when it arrives. The Activity overload of locationCity gets a location and passes it to the
 * BDLocation overload, which resolves a city and then calls updateCity. updateCurrCity takes an
 * already chosen city and stores it. The only private mutable state is autoSortType, which
 * getShareList rotates from one call to the next.
 */
package com.branetra.wlt.ui.main.data.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.app.base.util.AppStateManager
import com.baidu.location.BDLocation
import com.branetra.wlt.App
import com.branetra.wlt.Constants
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.baidu_location.requestLocation
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.main.data.model.FindBannereBean
import com.branetra.wlt.ui.main.data.model.FindBean
import com.branetra.wlt.ui.main.data.model.FindTypeBean
import com.branetra.wlt.ui.pea_mall.data.model.MallShareBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.utils.GsonUtil
import java.util.HashMap

class FindViewModel: EventViewModel() {
    //文章列表
    val contentData = MutableLiveData<List<ShareDynamicBean>>()
    //分类
    val typeData = MutableLiveData<List<FindTypeBean>>()
    val groupData = MutableLiveData<List<FindBean>>()
    val bannerData = MutableLiveData<List<FindBannereBean>>()
    val likeSuccess = MutableLiveData<Boolean>()
    val searchTips = MutableLiveData<String>()
    val hotTips = MutableLiveData<String>()
    val shareData = MutableLiveData<MallShareBean>()
    val shareTopic = MutableLiveData<ShareThemeBean>()

    /**
     * Filled by getFindTopData with the hot recommendation list, kept apart from contentData so
     * the paged feed does not overwrite it.
     */
    val recommendData = MutableLiveData<List<ShareDynamicBean>>()

    /**
     * Holds the city resolved from the device's coordinates; it shares its name with the two
     * locationCity methods that fill it.
     */
    val locationCity = MutableLiveData<CityBean>()
    /**
     * Set by fetchLotteryImg, the image before the url.
     */
    val lotteryImg = MutableLiveData<String>()
    val lotteryUrl = MutableLiveData<String>()
    /**
     * Sort sent by getShareList when the caller passes none; it starts at "8" and flips after each
     * such call.
     */
    private var autoSortType = "8"

    //悬浮图片及其链接
    fun fetchLotteryImg(){
        // Signed-out users send no request, so both LiveData fields keep their previous values.
        if (!AccountManager.instance().isSigned()){
            return
        }


        launch({

            // The body is read as a raw string and parsed as JSON, keeping only configValue;
            // getString throws if that field is missing.
            lotteryImg.value = JSONObject( RxHttp

                    .postForm("app/config/public/commonSingleConfig")

                    .add("configKey", "floatImg")

                    .toParser<String>().await()).getString("configValue")


            // Starts only after the image request has completed, because both awaits run in one
            // coroutine.
            lotteryUrl.value = JSONObject(  RxHttp

                    .postForm("app/config/public/commonSingleConfig")

                    .add("configKey", "floatUrl")

                    .toParser<String>().await()).getString("configValue")


        }, true)
    }

    fun locationCity(activity: Activity){

        // The callback passes the location result on to the BDLocation overload.
        activity.requestLocation {
            locationCity(it)
        }
    }

    fun locationCity(location: BDLocation){
        launch {


            locationCity.value = RxHttp.postForm("app/city/userCityGis")
                    .add("latitude", location.latitude)
                    .add("longitude", location.longitude)
                    .toParser<CityBean>().await()

            // Runs after the resolved city has been assigned to locationCity.
            updateCity()

        }
    }

    fun updateCurrCity(city: CityBean){
        // The city is kept both in memory on the application object and as JSON in MMKV under
        // Constants.MMKV_CURR_CITY.
        App.insance.currCity = city
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(Constants.MMKV_CURR_CITY, GsonUtil.toJson(city))
        updateCity()
    }

    fun getFindTopData(searchKey: String = "", page: Int = 0){

        val shareType = mutableMapOf<String, Any>()
        // Topics are requested with sortType 4 and up to 100 per page; with the defaults this asks
        // for page 0 with an empty key.
        shareType["sortType"] = 4
        shareType["key"] = searchKey
        shareType["currentPage"] = page
        shareType["pageSize"] = 100
        val adType = mutableMapOf<String, Any>()
        adType["adType"] = 0

        val hotRecommend = mutableMapOf<String, Any>()
        adType["currentPage"] = 1
        adType["pageSize"] = 20
        // The five requests run one after another in a single coroutine, so bannerData is set
        // first and hotTips last.
        launch {
            //获取广告
            bannerData.value = RxHttp.postForm("app/config/public/listAdvert")
                    .addAll(adType)
                    .toParser<List<FindBannereBean>>().await()
            //获取话题
            groupData.value = RxHttp.postForm("app/share/public/listShareTopic")
                    .addAll(shareType)
                    .toParser<List<FindBean>>().await()
            //获取最热推荐
            recommendData.value = RxHttp.postForm("app/search/public/searchRecommendShare")
                    .addAll(hotRecommend)
                    .toParser<List<ShareDynamicBean>>().await()
            searchTips.value = JSONObject (  RxHttp
                        .postForm("app/config/public/searchShareTips")
                        .toParser<String>().await()).getString("tips")

            hotTips.value = JSONObject( RxHttp
                    .postForm("app/config/public/commonSingleConfig")
                    .add("configKey", "topicPageTitle")
                    .toParser<String>().await()).getString("configValue")

        }
    }

    fun getType(){
        val map = mutableMapOf<String, Any>()
        // Asks for one page of up to 100 categories.
        map["currentPage"] = 1
        map["pageSize"] = 100

        launch {
            typeData.value = RxHttp.postForm("app/share/public/listShareType")
                    .addAll(map)
                    .toParser<List<FindTypeBean>>().await()
        }
    }

    fun getShareList(
            searchKey: String = "",
            topicId: String = "",
            type: String = "",
            sortType:String = "",
            latitude:String = "",
            longitude:String = "",
            page: Int = 0
    ) {
        val map = mutableMapOf<String, Any>()
        // Search parameters are added only when a key is given, and searchType is then fixed at 0.
        if (!TextUtils.isEmpty(searchKey)) {
            map["searchType"] = 0
            map["searchKey"] = searchKey
        }
        if (!TextUtils.isEmpty(topicId) ) {
            map["topicId"] = topicId
        }
        //经纬度
        map["latitude"] = latitude.ifEmpty { "0.0" }
        // Empty coordinates are sent as "0.0", so a call without a location still posts both
        // fields.
        map["longitude"] = longitude.ifEmpty { "0.0" }
        map["currentPage"] = page
        map["pageSize"] = 10
        // The request's type is always 0; the caller's type argument only chooses the endpoint
        // below.
        map["type"] = 0
        map["deviceNo"] = AppStateManager.getClientCode(App.insance)
        //未指定排序时，在 "8" 和 "2" 之间轮换
        if (!TextUtils.isEmpty(sortType)){
            map["sortType"] = sortType
        }else {
            // For example, three calls with an empty sortType send "8", "2" and then "8" again. A
            // call with an explicit sortType leaves the rotation unchanged.
            map["sortType"] = autoSortType
            autoSortType = if (autoSortType == "8"){
                "2"
            }else{
                "8"
            }
        }

        launch {
            // "-1", "near" and "live" each use their own endpoint with the same map; any other
            // value goes to the topic, type or link listing.
            val items = when (type){
                "-1" -> {
                    //推荐
                    RxHttp.postForm("app/search/public/intelligentRecommend")
                            .addAll(map)
                            .toParser<List<ShareDynamicBean>>().await()
                }
                "near" -> {
                    //附近
                    RxHttp.postForm("app/search/public/searchNearByShare")
                            .addAll(map)
                            .toParser<List<ShareDynamicBean>>().await()
                }
                "live" -> {
                    //同城
                    RxHttp.postForm("app/search/public/searchLiveShareCity")
                            .addAll(map)
                            .toParser<List<ShareDynamicBean>>().await()
                }
                else -> {
                    //获取文章列表

                    if (!TextUtils.isEmpty(type) && type.toInt() > 0) {
                        // Any other type must be empty or numeric text because toInt() runs on it.
                        // Only values above zero are sent as typeId, so "0" lists without a type
                        // filter.
                        map["typeId"] = type
                    }
                    RxHttp.postForm("app/share/public/listShareByTopicOrTypeOrLink")
                            .addAll(map)
                            .toParser<List<ShareDynamicBean>>().await()
                }
            }
            // Each call replaces contentData with this page's items only; joining pages is left to
            // the observer.
            contentData.value = items
        }
    }

    fun like(share: ShareDynamicBean) {
        val map = mutableMapOf<String, Any>()
        map["shareId"] = share.shareId
        // Sends "2" to like and "0" to unlike, based on the item's current isLike.
        map["giveLike"] = if (!share.isLike) "2" else "0"
        launch({
            RxHttp.postForm("app/share/addLikeCollection")
                    .addAll(map)
                    .toParser<String>().await()

            // The item is changed only after the request returns, and the branch reads isLike
            // again here. For example, an unliked item with a count of 5 ends with giveLike 1 and
            // a count of 6.
            if (share.isLike) {
                share.giveLike = 0
                share.giveLikeCount = share.giveLikeCount - 1
            } else {
                share.giveLike = 1
                share.giveLikeCount = share.giveLikeCount + 1
            }
            // Posts a bare Unit to say that some like state changed; the event does not carry the
            // item.
            LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").post(Unit)
        }, true)
    }

    fun fetchSearchTips() {
        launch({
            // The same tips request that getFindTopData makes, sent on its own.
            val result = RxHttp.postForm("app/config/public/searchShareTips")
                    .toParser<String>().await()
            //搜索提示
            searchTips.value = JSONObject(result).getString("tips")
        }, true)
    }

    fun getShareTopic(topicId: String){
        val map = mutableMapOf<String, Any>()
        // The topic detail is looked up by this id alone.
        map["topicId"] = topicId
        launch {
            //获取话题详情
            shareTopic.value = RxHttp.postForm("app/share/public/getShareTopic")
                    .addAll(map)
                    .toParser<ShareThemeBean>().await()
        }
    }

    //推广邀请人
    fun getInviteInfo() {
        // The invite request is posted with an empty parameter map.
        val map = HashMap<String, Any>()
        launch({
            val result = RxHttp.postForm("app/retweet/public/getRetweetInvite")
                    .addAll(map)
                    .toParser<MallShareBean>().await()
            shareData.value = result
        }, true)
    }

}
