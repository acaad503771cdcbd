/*
 * Holds a share post draft and stores it as JSON in the default MMKV store, one entry per key,
 * which defaults to the current user's id. save turns any File in the image list, video or cover
 * into its path string so Gson can write it. read turns every non-"http" string back into a File,
 * so local media comes back as Files and remote URLs stay strings. imageHasFile decides whether
 * either conversion of the image list runs. getImageSize reads an image's pixel size from its file
 * header.
 */
package com.branetra.wlt.ui.dynamic_publish.data.model

import android.graphics.BitmapFactory
import android.util.Log
import com.branetra.wlt.Constants
import com.branetra.wlt.helper.AccountManager
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.Serializable
import org.json.JSONObject

data class SharePublishBean(
    var shareId: String = "",
    var shareImgs: List<Any>? = null,
    var shareTitle: String = "",
    var shareDesc: String = "",
    var location: ShareLocationBean? = null,
    var circle: ShareCircleBean? = null,
    var theme: ShareThemeBean? = null, //话题
    var remindUser: List<PlatformUserBean>? = null,
    var remindUserDesc: String = "",
    var shareVideo: Any? = null,
    var videoDuration: Long = 0L,
    var homeImg: Any? = null,

    var vote: ShareVoteBean? = null,

    var progress: Long = 0, //上传进度

    var total: Long = 0,//上传总量
    //商品信息
    var goodsId: String = "",
    var goodsName: String = "",

    var from: String = FROM_PUBLISH,
    var submitSuccess: Boolean = false
) : Serializable {

    /**
     * Integer division by 1000 drops the remainder, so 65400 gives "65"; zero or a negative value
     * gives "0".
     */
    fun realVideoDuration(): String {
        return if (videoDuration <= 0) "0"
        else (videoDuration / 1000).toString()
    }

    /**
     * Returns true as soon as one entry is a File or a string not starting with "http", so a list
     * of one URL and one local path counts; a null or empty list gives false.
     */
    fun imageHasFile(): Boolean {
        if (shareImgs.isNullOrEmpty())
            return false
        for (i in shareImgs!!.indices) {
            if (shareImgs!![i]!! is File)
                return true
            else if (!shareImgs!![i].toString().startsWith("http"))
                return true
        }
        return false
    }

    companion object {
        const val PARAM_FROM = "from_src"

        const val FROM_PUBLISH = "_PUBLISH"
        const val FROM_TOPIC = "_TOPIC"

        /**
         * Changes the bean passed in: after the call its File fields hold path strings, so a
         * caller still using that bean sees strings instead of Files.
         */
        fun save(publish: SharePublishBean?, key: String = AccountManager.instance().userInfo().userId) {
            Log.w("testdraft", "save draft ${Constants.MMKV_SHARE_PUBLISH}${key}  $publish")
            // Storing an empty string clears the draft, because read returns null for an empty
            // value.
            if (publish == null) {
                MMKV.defaultMMKV().encode(Constants.MMKV_SHARE_PUBLISH + key, "")
            } else {
                // 由于image和video的list包含File类型数据，为了gson能序列化，需要将File类型转换为文件路径字符串
                val imgs = publish.shareImgs
                // A list that holds only remote URLs is left as it is.
                if (!imgs.isNullOrEmpty() && publish.imageHasFile()) {
                    val newList = mutableListOf<Any>()
                    for (i in imgs.indices) {
                        if (imgs[i] is File) {
                            newList.add((imgs[i] as File).path)
                        } else {
                            newList.add(imgs[i])
                        }
                    }
                    publish.shareImgs = newList
                }
                val video = publish.shareVideo
                if (publish.shareVideo!=null && video is File) {
                    publish.shareVideo = video.path
                }
                val homeImgBean = publish.homeImg
                if (publish.homeImg!=null && homeImgBean is File) {
                    publish.homeImg = homeImgBean.path
                }
                // Written under the prefix plus key, the same name read looks up.
                MMKV.defaultMMKV().encode(Constants.MMKV_SHARE_PUBLISH + key, Gson().toJson(publish))
            }
        }

        /**
         * Returns null when nothing is stored or the stored value is empty.
         */
        fun read(key: String = AccountManager.instance().userInfo()!!.userId): SharePublishBean? {
            val json: String = MMKV.defaultMMKV().decodeString(Constants.MMKV_SHARE_PUBLISH + key, "")
                ?: return null
            if (json.isNullOrEmpty()) {
                return null
            } else {
                // Gson fills the untyped image list, video and cover with plain strings, so the
                // steps below restore File objects.
                val share = Gson().fromJson(json, SharePublishBean::class.java)
                // 重新转换为文件对象类型
                val imgsBean = share.shareImgs
                if (!imgsBean.isNullOrEmpty() && share.imageHasFile()) {
                    val newList = mutableListOf<Any>()
                    for (i in imgsBean.indices) {
                        // Any non-"http" string becomes a File, including local paths that were
                        // already strings before saving.
                        if (!imgsBean[i].toString().startsWith("http")) {
                            newList.add(File(imgsBean[i].toString()))
                        } else {
                            newList.add(imgsBean[i])
                        }
                    }
                    share.shareImgs = newList
                }
                val videoBean = share.shareVideo
                // Same rule as the image list: a stored path becomes a File and a URL stays a
                // string.
                if (share.shareVideo!=null && !videoBean.toString().startsWith("http")) {
                    share.shareVideo = File(videoBean.toString())
                }
                val homeImgBean = share.homeImg
                if (share.homeImg!=null && !homeImgBean.toString().startsWith("http")) {
                    share.homeImg = File(homeImgBean.toString())
                }
                return share
            }
        }

        /**
         * Only the header is decoded, so no bitmap memory is used; a 1080 by 1920 image gives
         * {"width":1080,"height":1920}.
         */
        fun getImageSize(path: String): JSONObject {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true // 设置为 true，只获取图片的尺寸，不加载图片内容
            BitmapFactory.decodeFile(path, options)
            // A missing or undecodable file leaves a non-positive width or height, so an empty
            // JSONObject is returned.
            if(options.outWidth > 0 && options.outHeight > 0){
                return JSONObject().apply {
                    put("width", options.outWidth)
                    put("height", options.outHeight)
                }
            }
            return JSONObject()
        }
    }
}
