/*
 * Serializable data model for one shared post in a feed, holding author, media, product, comment,
 * vote and location fields parsed from JSON (giveLike is read from the "isGiveLike" key). Its
 * methods turn raw counts and flags into display strings and booleans, and classify the post as
 * live, video or photo. Others size its image from the imgSize JSON, flatten nested comments and
 * measure the distance to the device location held by the shared location value.
 */
package com.branetra.wlt.ui.user_home.data.model

import android.text.TextUtils
import android.util.Log
import com.app.base.util.StringUtils
import com.app.base.util.ext.toPx
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.baidu_location.location
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

data class ShareDynamicBean(
        val addr: String,
        var connentCount: Int,/*评论数量*/
        val createTime: String,
        val createTimeDesc: String,
        var giveLikeCount: Int,/*点赞数量*/
        val good: Int,  /*是否精选*/
        val headImg: String,
        val homeImg: String,
        val remindUserDesc: String,/*提醒用户描述*/
        val latitude: String = "",
        /*直播列表*/
        var listCamera: MutableList<ShareDynamicCamera>,
        /*评论列表*/
        val listComment: MutableList<ShareDynamicComment>,
        /*打赏*/
        val listReward: MutableList<ShareDynamicReward>,
        val longitude: String,
        val nickname: String,
        val shareDesc: String,/*描述*/
        val shareId: String,
        /*图片*/
        val shareImgs: MutableList<String>,
        val shareTitle: String,
        /*分享视频*/
        val shareVideo: String = "",
        val typeId: String,        /*类型id*/
        val typeName: String, /*类型名称*/
        /*用户id*/
        val userId: String,
        val goodId: String,/*商品id*/
        val goodImg: String,/*商品图*/
        val goodType: Int,/*商品类型*/
        /*商品链接*/
        val goodUrl: String,
        /*商品name*/
        val goodsName: String,
        /*商品最小价格*/
        val minPrice: String,
        /*商品最大价格*/
        val maxPrice: String,
        val wantGo: String,/*想去数字*/
        var mutualFollow: Int,            /*关注状态 非0为已关注 */
        val authType: Int,/*用户身份*/
        val userLevel: String,
        @SerializedName("isGiveLike") var giveLike: Int,/*是否点赞 非0为已点赞*/
        var retweetUrl: String,   /*转推链接*/
        /*内容是否展开*/
        var contentUnFold: Boolean,
        var ellipsisCount: Int = 0,
        /*上线的直播摄像头数量*/
        var cameraCount: Int = 0,
        /**
         * 首页图片缩略尺寸
         */
        var imgSize: String,
        /**
         * 关联主题
         */
        var shareTopic: ShareThemeBean? = null,
        /*置顶状态 2为置顶*/
        var topStatus: Int,
        var voteList: MutableList<ShareVoteBean>? = null,
        var ailAireTrace: AilAireTrace,
        /*观看数量*/
        var seeNum: Int,
        var liveOnlineStatus: Int,/*是否直播中 大于0为直播中*/
) : Serializable {
    // Equality uses shareId alone, so two instances with the same id but different counts or like
    // state compare equal.
    override fun equals(other: Any?): Boolean {
        return if (other is ShareDynamicBean) {
            other.shareId == shareId
        } else {
            false
        }
    }


    /**
     * 心愿数量
     */
    fun wantGoDesc(): String {
        // A goodType of 1 picks the "want to buy" wording; every other value uses the "want to go"
        // wording.
        return if (goodType == 1) "${wantGo}人想买" else "${wantGo}人想去"
    }

    fun lookedNumberDesc(): String {
        // Posts with no camera count show no view text at all, whatever seeNum holds.
        if (cameraCount <= 0) {
            return ""
        }
        // Counts of 10000 or more are shown in units of ten thousand with pattern ##0.00; for
        // example 12345 becomes 1.2345 before formatting.
        return if (seeNum < 10000) "${seeNum}人看过" else "${StringUtils.float2String(seeNum / 10000f, "##0.00")}万人看过"
    }


    /*是否有商品橱窗*/
    fun hasProduct(): Boolean {
        // A goodId of "0" is treated the same as an empty id, meaning no product window.
        return goodId.isNotEmpty() && goodId != "0"
    }

    val isTop: Boolean get() {
        return topStatus == 2
    }

    val isLike: Boolean get() {
        return giveLike != 0
    }

    val isHot: Boolean get() {
        return good != 0
    }

    /**
     * 是否自己
     */
    val isOwn: Boolean get() {
        val userInfo = AccountManager.instance().userInfo()
        // When the account has no user info, userInfo?.userId is null and the comparison with a
        // non-null userId is false, so no post counts as the viewer's own.
        return TextUtils.equals(userId, userInfo?.userId)
    }

    /**
     * 是否关注
     */
    val isFollow: Boolean get() = if (isOwn) true else mutualFollow != 0


    /**
     * 点赞数量
     */
    fun buildLikeCount(): String {
        // Zero or negative counts give an empty string, so the UI shows no number instead of 0.
        return if (giveLikeCount <= 0) "" else giveLikeCount.toString()
    }

    /**
     * 评论数量
     */
    fun buildCommentCount(): String {
        return if (connentCount <= 0) "" else connentCount.toString()
    }

    /**
     * 是否是视频或者直播
     * live 直播
     * video 视频
     * photo 图片
     */
    fun mediaType(): String {
        // Live requires both a positive cameraCount and a positive liveOnlineStatus. Otherwise a
        // video URL that is empty or the literal text "null" falls through to photo.
        return if (cameraCount > 0 && liveOnlineStatus > 0) {
            "live"
        } else {
            if (shareVideo.isNotEmpty() && shareVideo != "null") "video" else "photo"
        }
    }

    // Makes the same decision as mediaType; recItemType reads this one.
    fun realMediaType(): String {
        return if (cameraCount > 0 && liveOnlineStatus > 0) {
            "live"
        } else {
            if (shareVideo.isNotEmpty() && shareVideo != "null") "video" else "photo"
        }
    }

    fun detailMediaType(): String {
        // Unlike mediaType, live here depends on at least one camera in listCamera reporting
        // isOnLine, not on liveOnlineStatus.
        val anyCameraOnline = listCamera.any { it.isOnLine }
        return if (cameraCount > 0 && listCamera.isNotEmpty() && anyCameraOnline) {
            "live"
        } else {
            if (shareVideo.isNotEmpty() && shareVideo != "null") "video" else "photo"
        }
    }

    /**
     * 生成缩略图
     */
    fun buildThumbImages(): List<String> {
        // Appends a fixed image-processing query requesting quality 50 to every image URL.
        return shareImgs.map { "${it}?x-oss-process=image/quality,q_50" }
    }

    fun comments(): List<ShareDynamicComment> {
        val comments = ArrayList<ShareDynamicComment>()
        // Builds a flat list in display order: each top-level comment followed by its replies. For
        // example, A with replies a1 and a2, then B, gives A, a1, a2, B.
        listComment.forEach { comment ->
            comments.add(comment)
            val replayList = comment.replyList
            if (replayList.isNullOrEmpty()) return@forEach
            replayList.forEach { replayComment ->
                //记录所属的父评论
                replayComment.parentComment = comment
                comments.add(replayComment)
            }
        }
        return comments
    }

    /**
     * 图片尺寸
     * {
     * "height":738,
     * "ratio":0.7255898,
     * "width":536
     * }
     *
     * 以宽度(宽固定) 高度动态
     */
    fun getLogoHeight(width: Int, maxHeight: Int = Int.MAX_VALUE): Int {
        // Falls back to 240.toPx() when there is no size JSON or the target width is not positive.
        if (imgSize.isEmpty() || width <= 0) return 240.toPx()
        // JSONObject and getDouble throw JSONException on malformed JSON or a missing height or
        // width key.
        val imgSizeJson = JSONObject(imgSize)
        val height = imgSizeJson.getDouble("height")
        val imageWidth = imgSizeJson.getDouble("width")
        // Keeps the image aspect ratio: for height 738 and width 536, a width of 268 gives 369,
        // and a maxHeight of 300 then caps it to 300.
        val logoHeight = (width * (height / imageWidth)).toInt()
        return if (maxHeight == Int.MAX_VALUE || logoHeight <= maxHeight) logoHeight else maxHeight
    }

    /**
     * 图片尺寸
     * {
     * "height":738,
     * "ratio":0.7255898,
     * "width":536
     * }
     *
     * 以高度(高固定) 宽度动态
     */
    fun getLogoWidth(height: Int): Int {
        // Falls back to 90.toPx() when there is no size JSON or the target height is not positive.
        if (imgSize.isEmpty() || height <= 0) return 90.toPx()
        val imgSizeJson = JSONObject(imgSize)
        val contentHeight = imgSizeJson.getDouble("height")
        val width = imgSizeJson.getDouble("width")
        // Uses the inverse ratio: a height of 369 with the same 738 by 536 image gives 268.
        return (height * (width / contentHeight)).toInt()
    }

    val recItemType: String get() {
        // Live posts are grouped with videos, so only photo posts map to "image".
        return when (realMediaType()) {
            "video" -> {
                "video"
            }
            "live" -> {
                "video"
            }
            else -> {
                "image"
            }
        }
    }

    /**
     * 与当前定位的距离，无有效定位或坐标时为空
     */
    fun getDistance(prefix: String = "距你"): String {
        Log.w("testitem", "getdis shareTitle=${shareTitle} mediaType=${mediaType()} latitude=${location?.latitude}  lon=${location?.longitude}")
        // Returns empty when there is no location, or the device reports 0.0 for either
        // coordinate. It also returns empty when the post's coordinates are missing, unparsable,
        // zero or negative.
        if (location == null || location!!.latitude == 0.0 || location!!.longitude == 0.0 || (latitude.toDoubleOrNull() ?: 0.0) <= 0 || (longitude.toDoubleOrNull() ?: 0.0) <= 0) {
            return ""
        }
        val bdLocation: BDLocation? = location
        bdLocation?.let {
            val lat = latitude.toDouble()
            val lon = longitude.toDouble()

            // DistanceUtil returns meters between the post and the device, and dividing by 1000
            // gives kilometers, so 2500 meters becomes 2.5 before formatting.
            val distance = DistanceUtil.getDistance(LatLng(lat, lon), LatLng(it.latitude, it.longitude))
            return "$prefix${StringUtils.double2String(distance / 1000)}km"
        }
        return ""
    }


    private fun rad(d: Double?): Double {
        d?.apply {
            return d * Math.PI / 180.0
        }
        return 0.0
    }

}
