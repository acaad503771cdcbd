/*
 * Backs the share-publishing screen: most loaders post a form through RxHttp inside the view
 * model's launch, parse the reply and set one MutableLiveData, which the screen reads through the
 * matching getter. Photo and video uploads and the final save run in GlobalScope on the main
 * dispatcher, so they keep going after the screen is gone. saveShare registers the shared network
 * listener and builds the whole form map before handing it to loadShareImage. Upload state lives
 * in the companion object and is shared by every instance; clear() unregisters the listener and
 * empties the task and temp collections.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import android.os.Environment
import android.os.Handler
import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.jiguang.share.android.api.AbsPlatform
import com.app.base.base.BaseActivity
import com.app.base.base.BaseViewModel
import com.app.base.util.NetworkObserver
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_publish.data.model.FollowGroupBean
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareCircleBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareLocationBean
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import java.io.File
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.utils.GsonUtil

class SharePublishViewModel : BaseViewModel() {

    private val uploadPhotos = MutableLiveData<List<String>>()
    private val uploadVideos = MutableLiveData<String>()
    private val uploadVideoCover = MutableLiveData<String>()
    private val searchLocation = MutableLiveData<List<ShareLocationBean>>()
    private val shareTheme = MutableLiveData<List<ShareThemeBean>>()
    private val shareCircle = MutableLiveData<List<ShareCircleBean>>()
    private val shareRemindUser = MutableLiveData<List<PlatformUserBean>>()
    private val publishSuccess = MutableLiveData<Boolean>()
    private val userData = MutableLiveData<UserInfoBean>()       //用户信息
    private val followGroup = MutableLiveData<List<FollowGroupBean>>()
    val meta by lazy(MetaRetrieverProvider)
    private val switchConfig = MutableLiveData<SwitchConfigBean>()

    fun getSwitchConfig(): MutableLiveData<SwitchConfigBean> {
        return switchConfig
    }

    fun getUserData(): MutableLiveData<UserInfoBean> {
        return userData
    }

    fun getUser() {

        launch {
            // The two requests run one after another. switchConfig is set first, then the user is
            // stored in AccountManager before userData is set, so an observer of userData finds
            // the account already updated. If either await throws, none of the later steps run.
            val user = RxHttp.postForm("app/user/getUser")
                .toParser(UserInfoParser())
                .await()
            switchConfig.value = RxHttp.postForm("app/switch/public/config")
                .toParser(SwitchConfigParser())
                .await()
            AccountManager.instance().userInfo(user)

            userData.value = user
        }
    }


    fun getPublishSuccess(): MutableLiveData<Boolean> {
        return publishSuccess
    }


    fun getUploadPhotos(): MutableLiveData<List<String>> {
        return uploadPhotos
    }

    fun getUploadVideos(): MutableLiveData<String> {
        return uploadVideos
    }

    fun getUploadVideoCover(): MutableLiveData<String> {
        return uploadVideoCover
    }

    fun getFollowGroup(): MutableLiveData<List<FollowGroupBean>> {
        return followGroup
    }

    fun getSearchLocation(): MutableLiveData<List<ShareLocationBean>> {
        return searchLocation
    }

    fun getShareTheme(): MutableLiveData<List<ShareThemeBean>> {
        return shareTheme
    }

    fun getShareCircle(): MutableLiveData<List<ShareCircleBean>> {
        return shareCircle
    }

    fun getShareRemindUser(): MutableLiveData<List<PlatformUserBean>> {
        return shareRemindUser
    }

    /**
     * 上传照片
     */
    fun uploadPhoto(activity: BaseActivity, files: List<Any>, publish: SharePublishBean) {
        // In GlobalScope, as saveShare: the publish screen closes at once and the upload goes on.
        GlobalScope.launch(Dispatchers.Main) {
            // runCatching drops any failure of the upload, so it cannot crash the app.
            // toMutableList gives the upload its own list, so later changes the caller makes to
            // files do not reach it.
            runCatching { uploadPhoto(publish, files.toMutableList(), activity) }
        }
    }

    /**
     * 上传视频
     */
    fun uploadVideo(
        activity: BaseActivity,
        video: File,
        videoCover: File,
        publish: SharePublishBean
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Failures are caught and dropped, the same way as in uploadPhoto.
            runCatching { uploadVideo(publish, video, activity, videoCover) }
        }
    }

    /**
     * 保存暂存
     */
    internal fun saveTmpPublishData(publish: SharePublishBean) {
        // The draft is keyed by the user id joined with publish.from, so each user keeps one draft
        // per publish.from value.
        val key = AccountManager.instance().userInfo().userId + publish.from
        SharePublishBean.save(publish, key)
    }

    /**
     * 视频转码
     */
    fun videoEdit(video: File, listener: PLVideoSaveListener) {
        // The output goes to a wlt folder under the public Movies directory, which is created when
        // missing.
        val sdcard = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            "wlt"
        )
        if (!sdcard.exists()) {
            sdcard.mkdirs()
        }
        // The output keeps the source file name.
        val target = File(sdcard, video.name)
        // A picked file that already is the output needs no transcoding.
        if (target.absolutePath == video.absolutePath) {
            listener.onSaveVideoSuccess(target.absolutePath)
            return
        }
        // An older output of the same name (maybe of another video) is not reused: it is
        // transcoded anew.
        if (target.exists()) {
            target.delete()
        }
        // 源输入文件
        val srcFilePath = video.path
        // 输出视频文件
        val dstFilePath = target.path
        val mShortVideoTranscoder = PLShortVideoTranscoder(
            AbsPlatform.getApplicationContext(),
            srcFilePath, dstFilePath
        )
        Log.e(
            "mShortVideoTranscoder",

            "w->${mShortVideoTranscoder.srcWidth}，h->${mShortVideoTranscoder.srcHeight}}，b->${mShortVideoTranscoder.srcBitrate}"
        )
        // The transcode starts from the source's own size and bitrate, and each is lowered only
        // when it is over its limit.
        var width = mShortVideoTranscoder.srcWidth
        var height = mShortVideoTranscoder.srcHeight
        var bitrate = mShortVideoTranscoder.srcBitrate
        // Wide videos are scaled to 720 pixels wide with the aspect kept. For example, 1920x1080
        // gives height 720 * (1080 / 1920) = 405, so the output is 720x405. A video 720 wide or
        // narrower keeps its size.
        if (width > 720) {
            height = (720 * (height.toDouble() / mShortVideoTranscoder.srcWidth)).toInt()
            width = 720
        }
        // Bitrate is capped at 8,000,000. For example, a 12,000,000 source is sent at 8,000,000,
        // while a 5,000,000 source keeps its own rate.
        if (bitrate > 8000000) {
            bitrate = 8000000
        }
        mShortVideoTranscoder.setMaxFrameRate(6000000)
        // Both this call and the early return above report through listener, so callers get the
        // output path only there.
        mShortVideoTranscoder.transcode(width, height, bitrate, listener)
    }

    /**
     * 获取话题列表
     */
    fun listShareTopic(keystore: String, page: Int) {
        // Page size is fixed at 20 and page is sent unchanged as currentPage. Each reply replaces
        // shareTheme's list rather than adding to it, so the screen must keep earlier pages
        // itself.
        val params = HashMap<String, Any?>()
        params["key"] = keystore
        params["currentPage"] = page
        params["pageSize"] = 20
        launch {
            val user = RxHttp.postForm("app/share/public/listShareTopic")
                .addAll(params)
                .toParser(ShareTopicListParser())
                .await()
            shareTheme.value = user
        }
    }

    /**
     * 获取分类列表
     */
    fun listShareType(keystore: String, page: Int) {
        // Same paging as listShareTopic; each reply replaces shareCircle's list.
        val params = HashMap<String, Any?>()
        params["key"] = keystore
        params["currentPage"] = page
        params["pageSize"] = 20
        launch {
            val user = RxHttp.postForm("app/share/public/listShareType")
                .addAll(params)
                .toParser(ShareTypeListParser())
                .await()
            shareCircle.value = user
        }
    }

    fun listRemindUser() {
        val params = java.util.HashMap<String, Any?>()

        // Only a first page of five users is asked for. The result shares shareRemindUser with
        // listSearchUser, so whichever reply lands last is what observers see.
        params["currentPage"] = 1
        params["pageSize"] = 5
        launch {
            val head = RxHttp.postForm("app/user/listRemindUser")
                .addAll(params)
                .toParser(RemindUserListParser())
                .await()
            shareRemindUser.value = head
        }
    }

    fun listSearchUser(key: String, page: Int) {
        val params = HashMap<String, Any?>()
        params["key"] = key
        params["currentPage"] = page
        params["pageSize"] = 20
        launch {
            // A search page replaces whatever list listRemindUser or an earlier search put in
            // shareRemindUser.
            val user = RxHttp.postForm("app/user/listSearchUser")
                .addAll(params)
                .toParser(SearchUserListParser())
                .await()
            shareRemindUser.value = user
        }
    }

    /**
     * 分享保存
     */
    fun saveShare(publish: SharePublishBean) {
        NetworkObserver.addListener(netListener)

        // Every key below becomes a form field. Optional parts are left out when absent, except
        // remindUserDesc and strVoteList, which are always sent.
        val params = HashMap<String, Any?>()
        params["homeImg"] = publish.homeImg.toString()
        params["shareTitle"] = publish.shareTitle
        params["shareDesc"] = publish.shareDesc
        if (publish.shareImgs != null)
            params["shareImgs"] = GsonUtil.toJson(publish.shareImgs)
        if (publish.theme != null)
            params["topicId"] = publish.theme!!.topicId
        // circle is required: typeId is read with !!, so a publish without a circle throws here,
        // before any request is made. theme, by contrast, is optional.
        params["typeId"] = publish.circle!!.typeId
        params["shareId"] = publish.shareId
        if (publish.shareVideo != null) {
            params["shareVideo"] = publish.shareVideo.toString()
            params["videoDuration"] = publish.realVideoDuration()
        }
        // Location is sent only when its latitude is non-empty and not the string "0". For
        // example, a search result that had no location object got an empty latitude from
        // getSearchLocation and is left out here.
        if (publish.location != null && publish.location!!.latitude.isNotEmpty() && publish.location!!.latitude != "0") {
            params["addr"] = publish.location!!.name
            params["latitude"] = publish.location!!.latitude
            params["longitude"] = publish.location!!.longitude
        }
        // remindUserIds is sent as the text of a JSON array of the users' ids, in list order. A
        // null or empty list sends no key.
        if (publish.remindUser != null && publish.remindUser!!.size > 0) {
            val remindUser = JSONArray()
            publish.remindUser!!.forEach {
                remindUser.put(it.userId)
            }
            params["remindUserIds"] = remindUser.toString()
        }

        params["remindUserDesc"] = publish.remindUserDesc

        // At most one vote is sent, wrapped in a one-element array. With no vote, the field still
        // goes out as an empty array "[]".
        if (publish.vote != null) {
            val votes = JSONArray()
            val js = JSONObject()
            js.put("maxLimit", publish.vote?.maxLimit)
            js.put("voteItems", publish.vote?.buildItemTitleJson())
            js.put("voteTitle", publish.vote?.voteTitle)
            js.put("voteType", publish.vote?.voteType)
            votes.put(js)

            params["strVoteList"] = votes.toString()
        } else {
            params["strVoteList"] = "[]"
        }
        // goodsId is sent only when it is neither null nor empty.
        if (!publish.goodsId.isNullOrEmpty()) {
            params["goodsId"] = publish.goodsId
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The map is cast to non-null values and wrapped in a Ref.ObjectRef, so loadShareImage
            // receives a mutable holder for it.
            loadShareImage(publish, Ref.ObjectRef<HashMap<String, Any>>().apply { element = params as HashMap<String, Any> })
        }
    }

    /**
     * 地址检索
     * region 默认全国检索
     */
    fun getSearchLocation(region: String = "全国", key: String) {
        launch {
            // Uses a GET to the map suggestion service rather than a form post.
            val head = RxHttp.get("http://api.map.baidu.com/place/v2/suggestion")
                .add("query", key)
                .add("region", region)
                .add("ak", "YOUR_BAIDU_MAP_AK")
                .add("output", "json")
                .toParser(SearchLocationParser())
                .await()
            val rootObject = JSONObject(head)
            val shareLocationBeans = mutableListOf<ShareLocationBean>()
            // Status "0" means success. Each result then gives a name and an address, plus lng and
            // lat only when it has a location object; otherwise both stay empty strings.
            if (rootObject.getString("status") == "0") {
                val jsonArray = rootObject.getJSONArray("result");
                if (null != jsonArray) {
                    for (i in 0 until jsonArray.length()) {
                        val temp = jsonArray.get(i) as JSONObject;
                        val name = temp.getString("name");//地址名称
                        val address = temp.getString("address");//详细地址
                        val has = temp.has("location")
                        var lng = ""
                        var lat = ""
                        if (has) {
                            lng = temp.getJSONObject("location").getString("lng"); //经度
                            lat = temp.getJSONObject("location").getString("lat");//纬度
                        }
                        shareLocationBeans.add(
                            ShareLocationBean(
                                name = name,
                                desc = address,
                                longitude = lng,
                                latitude = lat
                            )
                        )
                    }
                }
            } else {
                // On any other status a toast is shown, and the empty list below is still
                // published, so the screen's earlier results are cleared.
                App.insance.toast("地址检索异常，请重试")
            }

            searchLocation.value = shareLocationBeans
        }
    }

    /**
     * 我关注的人分组
     */
    fun listMyFollowPinyinGroup() {
        val params = HashMap<String, Any?>()
        // The id is read from AccountManager when the call is made, so it reflects whoever is
        // logged in at that moment.
        params["seeUserId"] = AccountManager.instance().userInfo().userId

        launch {
            val head = RxHttp.postForm("app/user/listMyFollowPinyinGroup")
                .addAll(params)
                .toParser(FollowGroupListParser())
                .await()
            followGroup.value = head
        }

    }


    /**
     * This state belongs to the class rather than to an instance, so it outlives any one view
     * model and is shared by all of them.
     */
    companion object {
        /**
         * id和 OSSAsyncTask 集合
         */
        internal val ossTasks by lazy(OssTasksProvider)
        //暂存
        internal val tempBeans by lazy(TempBeansProvider)
        internal var handler: Handler? = null
        internal val breakTask by lazy(BreakTaskProvider)
        internal val netListener by lazy(NetListenerProvider)
        /**
         * Undoes saveShare's listener registration and drops the handler, the temp drafts and the
         * task map. breakTask is not touched.
         */
        fun clear() {
            NetworkObserver.removeListener(netListener)
            handler = null
            tempBeans.clear()
            ossTasks.clear()
        }
    }


}
