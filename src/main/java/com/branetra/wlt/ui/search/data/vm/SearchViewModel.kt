/*
 * Drives the search screen's network work. Each public method builds a form parameter map and
 * posts it with RxHttp inside the inherited launch helper, then awaits the parsed reply and writes
 * it into a LiveData field for observers. The one-argument search fills statistics, shares, users,
 * topics and goods in a fixed order. The typed search refreshes one of those lists for a given
 * page. listSearchShareContent loads hot searches and then calls getType, and changeStatus reports
 * a list position through changeData once a follow call returns.
 */
package com.branetra.wlt.ui.search.data.vm

import androidx.lifecycle.MutableLiveData
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.main.data.model.FindBean
import com.branetra.wlt.ui.main.data.model.FindTypeBean
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.main.data.vm.HomeViewModel
import com.branetra.wlt.ui.search.data.model.SearchHotBean
import com.branetra.wlt.ui.search.data.model.SearchStatisticsBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import rxhttp.RxHttp
import rxhttp.toParser

class SearchViewModel : HomeViewModel() {
    val searchHot = MutableLiveData<MutableList<SearchHotBean>?>()

    val hotTopic = MutableLiveData<MutableList<FindBean>?>()


    val searchStatistics = MutableLiveData<SearchStatisticsBean>()
    val searchShare = MutableLiveData<MutableList<ShareDynamicBean>?>()
    val searchTopic = MutableLiveData<MutableList<ShareThemeBean>?>()
    val searchUser = MutableLiveData<MutableList<FollowOrFansBean>?>()
    val searchGoods = MutableLiveData<MutableList<ShareDynamicBean>?>()
    /**
     * Carries the position passed to changeStatus, set only after the follow request's await
     * returns, so observers know which row to update.
     */
    val changeData = MutableLiveData<Int>()
    val typeData = MutableLiveData<MutableList<FindTypeBean>?>()

    val switchConfig = MutableLiveData<SwitchConfigBean>()

    /**
     * 开关配置
     */
    fun switchConfig() {
        launch({
            switchConfig.value = RxHttp.postForm("app/switch/public/config")
                .toParser(SwitchConfigParser())
                .await()
        }, true)
    }


    /**
     * Writes into shareDynamic, which this class does not declare, with searchType 0 and a fixed
     * page size of 10; page defaults to 0 here, unlike search.
     */
    fun getShareDynamic(searchKey: String = "", page: Int = 0) {
        val param = linkedMapOf<String, Any>()
        param["searchType"] = 0
        param["searchKey"] = searchKey
        param["currentPage"] = page
        param["pageSize"] = 10
        launch(
            block = {
                shareDynamic.value = RxHttp.postForm("app/share/public/listShare")
                    .addAll(param).toParser(ShareDynamicParser()).await()
            }
        )
    }


    /**
     * 搜索
     */
    fun search(key: String = "") {
        // All five requests below reuse this one map, so each asks for page 1 with 20 items for
        // the same key.
        val param = linkedMapOf<String, Any>()
        param["key"] = key
        param["currentPage"] = 1
        param["pageSize"] = 20
        // The awaits run one after another in a single block, so each endpoint is called only
        // after the previous reply is parsed and published; for example, searchUser is requested
        // only after searchShare has been set.
        launch {
            searchStatistics.value = RxHttp.postForm("app/search/public/searchStatistics")
                .addAll(param)
                .toParser(SearchStatisticsParser())
                .await()

            searchShare.value = RxHttp.postForm("app/search/public/searchShare")
                .addAll(param)
                .toParser(SearchShareParser())
                .await()

            searchUser.value = RxHttp.postForm("app/search/public/searchUser")
                .addAll(param)
                .toParser(SearchUserParser())
                .await()

            searchTopic.value = RxHttp.postForm("app/search/public/searchShareTopic")
                .addAll(param)
                .toParser(SearchTopicParser())
                .await()

            searchGoods.value = RxHttp.postForm("app//search/public/searchShareGood")
                .addAll(param)
                .toParser(SearchGoodsParser())
                .await()
        }
    }

    /**
     * 搜索
     * type 分类  share 分享 user 用户 topic 话题 goods 商品
     * page 页数
     */
    fun search(key: String = "", type: String, page: Int) {
        val param = linkedMapOf<String, Any>()
        param["key"] = key
        param["currentPage"] = page
        param["pageSize"] = 20
        launch {
            // The typed parsers feed the same LiveData as the combined search; a type other than
            // share, user, topic or goods matches no branch, so nothing is sent and nothing
            // changes.
            when (type) {
                "share" ->
                    searchShare.value = RxHttp.postForm("app/search/public/searchShare")
                        .addAll(param)
                        .toParser(TypeSearchShareParser())
                        .await()

                "user" ->
                    searchUser.value = RxHttp.postForm("app/search/public/searchUser")
                        .addAll(param)
                        .toParser(TypeSearchUserParser())
                        .await()

                "topic" ->
                    searchTopic.value = RxHttp.postForm("app/search/public/searchShareTopic")
                        .addAll(param)
                        .toParser(TypeSearchTopicParser())
                        .await()

                "goods" ->
                    searchGoods.value = RxHttp.postForm("app//search/public/searchShareGood")
                        .addAll(param)
                        .toParser(TypeSearchGoodsParser())
                        .await()
            }

        }
    }


    /**
     * 获取热门话题
     */
    fun getHotTopicData(searchKey: String = "", page: Int = 0, pageSize: Int = 100) {
        val param = linkedMapOf<String, Any>()
        param["sortType"] = 4
        param["key"] = searchKey
        param["currentPage"] = page
        param["pageSize"] = pageSize
        launch({
            hotTopic.value = RxHttp.postForm("app/share/public/listShareTopic")
                .addAll(param)
                .toParser(HotTopicParser())
                .await()
        }, true)

    }

    /**
     * 获取分类列表
     */
    fun getType() {
        val param = linkedMapOf<String, Any>()
        param["currentPage"] = 1
        param["pageSize"] = 100
        // Fetches up to 100 categories in a single page, either directly or through
        // listSearchShareContent.
        launch {
            typeData.value = RxHttp.postForm("app/share/public/listShareType")
                .addAll(param)
                .toParser(TypeParser())
                .await()
        }
    }

    /**
     * 获取热门搜索与分类
     */
    fun listSearchShareContent() {
        launch {
            searchHot.value = RxHttp.postForm("app/config/public/listSearchShareContent")
                .toParser(SearchHotParser())
                .await()

            // Reached only after searchHot is set; getType starts its own launch, so this block
            // does not wait for the categories.
            getType()
        }
    }


    /**
     * 列表关注/取关
     * action 0关注 1取关
     */
    fun changeStatus(followUserIds: String, position: Int, action: Int = 0) {
        val paramMap = HashMap<String, Any>()
        paramMap["followUserIds"] = followUserIds
        // Only action 0 follows; any other value, such as 1 or 2, goes to the unfollow endpoint.
        val url = if (action == 0) "app/user/addFollowFriend"
        else "app/user/deleteFollowFriend"
        // The parsed reply is dropped, and position is published only after await returns.
        launch(block = {
            RxHttp.postForm(url)
                .addAll(paramMap)
                .toParser(ChangeStatusParser())
                .await()
            changeData.value = position
        })

    }


}
