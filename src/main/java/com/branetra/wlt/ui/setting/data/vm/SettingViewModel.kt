/*
 * Loads settings-screen data from server endpoints and publishes each result through its own
 * MutableLiveData field for observers. Every request runs inside BaseViewModel's launch block,
 * awaits an RxHttp form POST, then assigns the parsed value to the matching field. Photo upload
 * takes two steps: it first fetches an OSS config from the server, then hands the files to
 * OSSHelper, whose callbacks report back on the UI thread.
 */
package com.branetra.wlt.ui.setting.data.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.base.base.BaseActivity
import com.app.base.base.BaseViewModel
import com.branetra.wlt.tools.ali_oos.OSSConfig
import com.branetra.wlt.tools.ali_oos.OSSHelper
import com.branetra.wlt.ui.account_manager.data.model.ConfigInfoBean
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.setting.data.model.FeedbackType
import java.io.File
import rxhttp.RxHttp
import rxhttp.toResponse
import rxhttp.wrapper.utils.GsonUtil

class SettingViewModel :BaseViewModel(){

    //联系我们-公司信息
    val companyInfoDesc = MutableLiveData<String>()
    fun getCompanyInfo() {
        launch({
            val bean = RxHttp.postForm("app/config/public/getCompany")
                .toResponse<ConfigInfoBean>().await()
            // Only configValue from the returned bean is kept; the rest of ConfigInfoBean is
            // dropped.
            companyInfoDesc.value = bean.configValue
        })
    }

    //联系我们-官方电话
    val officialTel = MutableLiveData<String>()
    fun fetchOfficialTel() {
        launch({
            val bean = RxHttp.postForm("app/config/public/getOfficialTel")
                .toResponse<ConfigInfoBean>().await()
            officialTel.value = bean.configValue
        },true)
    }

    //意见反馈类型
    val feedbackType = MutableLiveData<List<FeedbackType>>()
    fun listFeedbackType() {
        launch({
            val    list =
                RxHttp.postForm("app/config/public/listFeedbackType")
                    .toResponse<List<String>>().await()
            // Each returned string is used as both the id and the label of a FeedbackType,
            // starting unchecked.
            val listType = mutableListOf<FeedbackType>()
            list.forEach {
                listType.add(FeedbackType(it, it, false))
            }
            // The first type is pre-checked so a default is selected; an empty response yields an
            // empty list with nothing checked.
            if (listType.size>0){
                listType[0].check=true
            }
            feedbackType.value = listType
        })
    }

    //上传图片返回图片路径
    val uploadPhotos = MutableLiveData<List<String>>()
    val uploadPhotosFailed = MutableLiveData<Unit>()

    fun uploadPhoto(activity: BaseActivity,files:List<File>) {
        launch({
            val config = RxHttp.postForm("app/config/getAliOss")
                .toResponse<OSSConfig>().await()
            // The loading indicator appears only after the config request succeeds, so it covers
            // just the upload itself.
            activity.showLoading()
            OSSHelper(config).uploadCollection(config.userDir,files.toMutableList(),object :OSSHelper.CollectionResultCallback{
                override fun onSuccess(path: List<String>) {
                    activity.hideLoading()
                    // The callbacks may run off the main thread, and LiveData's value setter must
                    // run on the main thread, so the assignment is posted through runOnUiThread.
                    activity.runOnUiThread{
                        uploadPhotos.value = path
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    activity.hideLoading()
                    activity.runOnUiThread{
                        uploadPhotosFailed.value =Unit
                    }
                }

                // Progress is ignored, so observers only see the final paths or the failure.
                override fun onProgress(currentSize: Long, totalSize: Long) {
                }
            })
        })
    }

    //意见反馈
    val feedBackSuccess = MutableLiveData<Boolean>()
    fun addFeedback(typeId:String,feedDesc:String,feedImgs:List<Any>) {
        val map = mutableMapOf<String, String>()
        map["feedType"] = typeId
        map["feedDesc"] = feedDesc
        // The list is sent as one JSON string field, for example ["a.jpg","b.jpg"], because the
        // form map only holds strings.
        map["feedImgs"] = GsonUtil.toJson(feedImgs)

        launch({
            RxHttp.postForm("app/user/addFeedback")
                 .addAll(map)
                .toResponse<String>().await()
            // The response string is ignored; this field is only ever set to true, after the
            // request completes without error.
            feedBackSuccess.value = true
        })
    }

    //查询是否开启~启停修改配置
    val switchConfig = MutableLiveData<SwitchConfigBean>()
    fun fetchSwitchConfig() {
        launch({
            switchConfig.value = RxHttp.postForm("app/switch/public/config")
                .toResponse<SwitchConfigBean>().await()
        },true)

    }

}
