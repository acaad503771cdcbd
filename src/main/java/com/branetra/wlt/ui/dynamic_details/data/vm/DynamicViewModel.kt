/*
 * Backs a screen that shows one shared post with its comments, likes, follows, rewards, votes,
 * pinning and pin orders. Every request method follows the same path: it builds a form parameter
 * map, posts it with RxHttp inside the inherited launch, parses the reply with ResponseParser, and
 * on success writes the result into a MutableLiveData that the screen observes. The field dynamic
 * holds the loaded post, and several methods read it. getDynamic must therefore succeed before
 * like or buildOwnMenuOptions, and cancelOrder needs tradeNo set first. Some methods also post
 * LiveEventBus events so other screens can react.
 */
package com.branetra.wlt.ui.dynamic_details.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.response.ResponseParser
import com.app.base.util.AppStateManager
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.data.model.ConfigInfoBean
import com.branetra.wlt.ui.dynamic_details.data.model.TopOrderBean
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteOptionBean
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.main.data.vm.HomeViewModel
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicCamera
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

class DynamicViewModel : HomeViewModel() {

    /**
     * Holds the currently loaded post, filled by getDynamic. followUser and like change the same
     * object and then assign it again, so observers are notified of the change.
     */
    val dynamic = MutableLiveData<ShareDynamicBean>()

    /**
     * Holds one page of 20 posts from getRecommend. Each call replaces the previous page.
     */
    val recommendDynamic = MutableLiveData<List<ShareDynamicBean>>()

    // 智能推荐
    val intelligentRecommendDynamic = MutableLiveData<List<ShareDynamicBean>>()

    /**
     * Set to true after a comment or a reward succeeds, which tells the screen to reload.
     */
    val reloadData = MutableLiveData<Boolean>()

    /**
     * Carries the comment object the server returns from addShareComment.
     */
    val commentSuccess = MutableLiveData<ShareDynamicComment>()

    /**
     * Set to true once deleteShare succeeds.
     */
    val removeSuccess = MutableLiveData<Boolean>()

    // 置顶列表数据
    val topPriceInfo = MutableLiveData<List<ShareDynamicBean>?>()

    /**
     * Holds one page of up to 20 reward givers for a post, written by listShareReward.
     */
    val shareRewardList = MutableLiveData<List<FollowOrFansBean>?>()

    // 关注/取消关注
    val changeData = MutableLiveData<Int>()

    // 官方电话
    val officialTel = MutableLiveData<String>()

    // 置顶/取消置顶
    val topShareSuccess = MutableLiveData<Boolean>()

    // 订单列表
    val orderData = MutableLiveData<List<TopOrderBean>>()

    // 待取消订单的交易号
    val tradeNo = MutableLiveData<String?>()

    /**
     * Requests one page of 10 pin orders. The page replaces orderData rather than being added to
     * it, so the observer must merge pages itself.
     */
    fun getOrderList(currentPage: Int) {
        val params = HashMap<String, Any>()
        params["currentPage"] = currentPage
        params["pageSize"] = 10
        launch {
            val data = RxHttp.postForm("app/live/liveTopOrderList").addAll(params)
                .toParser(object : ResponseParser<List<TopOrderBean>>() {})
                .await()
            orderData.value = data
        }
    }

    fun cancelOrder() {
        // This local value shadows the tradeNo field. If no trade number has been stored, the
        // method returns without sending a request.
        val tradeNo = tradeNo.value ?: return
        val params = HashMap<String, Any>()
        params["tradeNo"] = tradeNo
        // The reply is awaited and then discarded, so nothing is published on success.
        launch({
            RxHttp.postForm("app/live/liveTopOrderCancel").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }, true)
    }

    /**
     * Throws a NullPointerException if dynamic has not been loaded. The first entry toggles
     * between unpin and pin text according to isTop, while the other two entries are fixed.
     */
    fun buildOwnMenuOptions(): MutableList<String> {
        return MutableList(3) { "" }.apply {
            this[0] = if (dynamic.value!!.isTop) "取消置顶" else "置顶到主页"
            this[1] = "重新编辑"
            this[2] = "删除"
        }
    }

    fun listShareReward(shareId: String, currentPage: Int) {
        val params = HashMap<String, Any>()
        params["currentPage"] = currentPage
        params["pageSize"] = 20
        params["shareId"] = shareId
        // The second launch argument is passed as true here, as it is in several other methods.
        launch({
            RxHttp.postForm("app/share/listShareReward").addAll(params)
                .toParser(object : ResponseParser<List<FollowOrFansBean>>() {})
                .await().also {
                    shareRewardList.value = it
                }
        }, true)
    }

    /**
     * 关注/取消关注用户
     * @param followUserIds 被关注用户ID
     */
    fun changeStatus(followUserIds: String, position: Int, action: Int = 0) {
        // An action of 0 calls addFollowFriend, and any other value calls deleteFollowFriend. For
        // example, action 1 unfollows. After success, the caller's list position is posted to
        // changeData so that only that row needs updating.
        val params = HashMap<String, Any>()
        params["followUserIds"] = followUserIds
        launch {
            RxHttp.postForm(if (action == 0) "app/user/addFollowFriend" else "app/user/deleteFollowFriend").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            changeData.value = position
        }
    }

    fun getDynamic(shareId: String) {
        val params = linkedMapOf<String, Any>()
        params["shareId"] = shareId
        // A pageSize of 5 is sent together with shareId when loading a single post.
        params["pageSize"] = 5
        launch {
            val bean = RxHttp.postForm("app/share/public/getShare").addAll(params)
                .toParser(object : ResponseParser<ShareDynamicBean>() {})
                .await()
            // For live posts, cameras that are not online are removed before the post is
            // published. For example, if a post has three cameras and only the second is online,
            // listCamera is left with one entry. Posts of other media types are published
            // unchanged.
            if (bean.mediaType() == "live") {
                val camera = mutableListOf<ShareDynamicCamera>()
                for (i in 0 until bean.listCamera.size) {
                    if (bean.listCamera[i].isOnLine) {
                        camera.add(bean.listCamera[i])
                    }
                }
                bean.listCamera = camera
                dynamic.value = bean
            } else {
                dynamic.value = bean
            }
        }
    }

    fun getRecommend(shareId: String, page: Int) {
        val params = linkedMapOf<String, Any>()
        params["shareId"] = shareId
        params["currentPage"] = page
        params["pageSize"] = 20
        launch {
            RxHttp.postForm("app/share/public/listShareByShare").addAll(params)
                .toParser(object : ResponseParser<List<ShareDynamicBean>>() {})
                .await().also {
                    recommendDynamic.value = it
                }
        }
    }

    // 智能推荐
    fun intelligentRecommend(shareId: String, page: Int) {
        // This method and listUserHomeShare both write intelligentRecommendDynamic, so whichever
        // reply arrives last is what the screen shows. The device number comes from
        // AppStateManager.
        val params = linkedMapOf<String, Any>()
        params["shareId"] = shareId
        params["currentPage"] = page
        params["pageSize"] = 10
        params["type"] = 4
        params["deviceNo"] = AppStateManager.getClientCode(App.insance)
        launch {
            RxHttp.postForm("app/search/public/intelligentRecommend").addAll(params)
                .toParser(object : ResponseParser<List<ShareDynamicBean>>() {})
                .await().also {
                    intelligentRecommendDynamic.value = it
                }
        }
    }

    /**
     * Fetches up to 1000 of the author's posts in a single page, starting from page 1.
     */
    fun listUserHomeShare(seeUserId: String, shareId: String) {
        val params = linkedMapOf<String, Any>()
        params["shareId"] = shareId
        params["seeUserId"] = seeUserId
        params["currentPage"] = 1
        params["pageSize"] = 1000
        params["type"] = 4
        launch {
            RxHttp.postForm("app/share/public/listUserHomeShare").addAll(params)
                .toParser(object : ResponseParser<List<ShareDynamicBean>>() {})
                .await().also {
                    intelligentRecommendDynamic.value = it
                }
        }
    }

    /**
     * 关注用户
     * @param followUserIds 被关注用户ID
     */
    fun followUser(followUserIds: String, only: Boolean = false) {
        // When only is false, the loaded post's mutualFollow is set to 1 after success. If dynamic
        // is null, it stays null and nothing is changed.
        val params = HashMap<String, Any>()
        params["followUserIds"] = followUserIds
        launch({
            RxHttp.postForm("app/user/addFollowFriend").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            if (!only) {
                dynamic.value = dynamic.value?.apply {
                    mutualFollow = 1
                }
            }
        }, true)
    }

    // 评论点赞
    fun commentZan(comId: String, zan: Boolean) {
        val params = HashMap<String, Any>()
        params["comId"] = comId
        // "0" is sent to give a like and "2" to take it back, the reverse of like(), which sends "2" to like.
        params["flag"] = if (zan) "0" else "2"
        launch({
            RxHttp.postForm("app/share/addShareCommentGive").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }, true)
    }

    // 点赞
    fun like() {
        // Does nothing until a post is loaded.
        if (dynamic.value == null) {
            return
        }
        val params = linkedMapOf<String, Any>()
        params["shareId"] = dynamic.value!!.shareId
        // Sends "2" when the post is not yet liked and "0" when it is, so each call toggles the
        // like.
        params["giveLike"] = if (!dynamic.value!!.isLike) "2" else "0"
        launch({
            RxHttp.postForm("app/share/addLikeCollection").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            // The local copy is flipped only after the server succeeds. For example, a liked post
            // with 5 likes becomes giveLike 0 with 4 likes, and an unliked post with 5 likes
            // becomes giveLike 1 with 6 likes.
            dynamic.value = dynamic.value!!.apply {
                if (isLike) {
                    giveLike = 0
                    giveLikeCount -= 1
                } else {
                    giveLike = 1
                    giveLikeCount += 1
                }
            }
            // Notifies other screens that a like changed, without passing which post was affected.
            LiveEventBus.get<Any>("EVENT_FAVOUR_CHANGED").post(Unit)
        }, true)
    }

    // 评论
    fun addShareComment(
        shareId: String,
        replyId: String? = "",
        parentId: String? = "",
        comDesc: String,
        reminds: List<PlatformUserBean>? = null,
        remindUserDesc: String = ""
    ) {
        val params = HashMap<String, Any>()
        params["shareId"] = shareId
        // A null or empty replyId, and likewise parentId, is sent as an empty string so that the
        // key is always present.
        params["replyId"] = if (replyId.isNullOrEmpty()) "" else replyId
        params["comDesc"] = comDesc
        params["parentId"] = if (parentId.isNullOrEmpty()) "" else parentId
        // remindUserIds is sent only for a non-empty list, as a JSON array string of user ids such
        // as ["u1","u2"].
        if (reminds != null && reminds.size > 0) {
            val array = JSONArray()
            for(i in 0 until reminds.size) {
                array.put(reminds[i].userId)
            }
            params["remindUserIds"] = array.toString()
        }
        // When no remind text is given, the comment text itself is sent as remindUserDesc.
        params["remindUserDesc"] = if (remindUserDesc.isNullOrEmpty()) comDesc else remindUserDesc
        launch({
            val comment = RxHttp.postForm("app/share/addShareComment").addAll(params)
                .toParser(object : ResponseParser<ShareDynamicComment>() {})
                .await()
            commentSuccess.value = comment
            reloadData.value = true
        }, true)
    }

    /**
     * Makes two requests in sequence. After the reward succeeds, the user is fetched again and
     * stored in AccountManager before the toast and the reload. If the reward request fails, await
     * throws and none of the later steps run.
     */
    fun addShareReward(shareId: String, wanCoin: Int) {
        val params = HashMap<String, Any>()
        params["shareId"] = shareId
        params["wanCoin"] = wanCoin
        launch {
            RxHttp.postForm("app/share/addShareReward").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            RxHttp.postForm("app/user/getUser")
                .toParser(object : ResponseParser<UserInfoBean>() {})
                .await().also {
                    AccountManager.instance().userInfo(it)
                    App.insance.toast("打赏用户${wanCoin}枚豌豆")
                    reloadData.value = true
                }
        }
    }

    // 删除动态
    fun deleteShare(shareId: String) {
        // On success, the method sets removeSuccess and broadcasts EVENT_SERVICE_DELETED with true
        // so other screens can drop the post.
        val params = HashMap<String, Any>()
        params["shareId"] = shareId
        launch {
            RxHttp.postForm("app/share/deleteShare").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await().also {
                    removeSuccess.value = true
                    LiveEventBus.get<Any>("EVENT_SERVICE_DELETED").post(true)
                }
        }
    }

    // 删除评论
    fun deleteShareComment(shareId: String, comId: String) {
        // Nothing is published after deleting, so the caller has to remove the comment from its
        // own list.
        val params = HashMap<String, Any>()
        params["comId"] = comId
        params["shareId"] = shareId
        launch {
            RxHttp.postForm("app/share/deleteShareComment").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }
    }

    // 举报评论
    fun reportComment(comment: ShareDynamicComment, repDesc: String) {
        // The reported user is the comment's author, and repType is always "4" for comment
        // reports.
        val params = linkedMapOf<String, Any>()
        params["comId"] = comment.comId
        params["repUserId"] = comment.userId
        params["shareId"] = comment.shareId
        params["repDesc"] = repDesc
        params["repType"] = "4"
        launch({
            RxHttp.postForm("app/share/addShareReport").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            App.insance.toast("举报成功，感谢您的贡献~")
        }, true)
    }

    // 获取官方电话
    fun fetchOfficialTel() {
        // Publishes the configValue of the returned config as the phone number.
        launch {
            val config = RxHttp.postForm("app/config/public/getOfficialTel")
                .toParser(object : ResponseParser<ConfigInfoBean>() {})
                .await()
            officialTel.value = config.configValue
        }
    }

    // 动态置顶/取消置顶
    fun topShare(id: String, top: Boolean) {
        // topStatus is "2" to pin and "0" to unpin. On success, topShareSuccess carries the
        // requested state rather than anything read from the reply.
        val params = linkedMapOf<String, Any>()
        params["shareId"] = id
        params["topStatus"] = if (top) "2" else "0"
        launch({
            RxHttp.postForm("app/share/topShare").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            topShareSuccess.value = top
        }, true)
    }

    // 投票
    fun vote(shareId: String, voteId: String, options: List<ShareVoteOptionBean>) {
        // strVoteList is a one-element JSON array, for example
        // [{"voteId":"v1","voteItemIds":["a","b"]}]. After it is saved, getDynamic reloads the
        // post so the screen shows the refreshed vote data.
        val array = JSONArray()
        val obj = JSONObject()
        obj.put("voteId", voteId)
        val optionArr = JSONArray()
        for (option in options) {
            optionArr.put(option.itemId)
        }
        obj.put("voteItemIds", optionArr)
        array.put(obj)
        val params = HashMap<String, Any>()
        params["strVoteList"] = array.toString()
        launch {
            RxHttp.postForm("app/vote/saveVoteLog").addAll(params)
                .toParser(object : ResponseParser<String>() {})
                .await()
            getDynamic(shareId)
        }
    }
}
