/*
 * Submits and queries user authentication through form POST requests, and publishes each result to
 * a LiveData field that the UI observes. The three save methods build a parameter map tagged with
 * a fixed authType and pass it to authRequest, which writes the response string to resultData.
 * getUser, getUserAuth, getAuthProgress and cancelUserAuthCondition each run one request inside
 * the base class's launch and write the awaited result when it succeeds. uploadPhoto first fetches
 * an OSS configuration from the server, then uploads the files with OSSHelper and publishes the
 * returned paths to uploadPhotos.
 */
package com.branetra.wlt.ui.user_auth.data.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.base.base.BaseActivity
import com.app.base.base.BaseViewModel
import com.branetra.wlt.tools.ali_oos.OSSConfig
import com.branetra.wlt.tools.ali_oos.OSSHelper
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.user_auth.data.model.AuthInfoBean
import com.branetra.wlt.ui.user_auth.data.model.AuthProgressBean
import java.io.File
import rxhttp.RxHttp
import rxhttp.toResponse

class UserAuthViewModel: BaseViewModel() {

    val progressData = MutableLiveData<List<AuthProgressBean>>()
    /**
     * Holds the raw string response of the latest submission; all three save methods end up
     * writing here through authRequest.
     */
    val resultData = MutableLiveData<String>()
    val uploadPhotos = MutableLiveData<List<String>>()
    val userData = MutableLiveData<UserInfoBean>()
    val authInfoData = MutableLiveData<AuthInfoBean>()
    /**
     * Only ever set to true, after a cancel request finishes without throwing, so observers never
     * receive false from this class.
     */
    val cancelSuccess = MutableLiveData<Boolean>()

    fun savePersonalAuth(cardType: Int, category: Int, realName: String, mobile: String, cardNo: String,
                         organization: String, professional: String, occupationImg: String, frontImg: String, backImg: String, authDesc: String
        ) {
        val map = HashMap<String, Any>()
        map["authType"] = 2  //个人身份认证
        map["cardType"] = cardType
        map["category"] = category
        map["realName"] = realName
        map["mobile"] = mobile
        map["cardNo"] = cardNo
        map["organization"] = organization
        map["professional"] = professional
        map["occupationImg"] = occupationImg
        map["frontImg"] = frontImg
        map["backImg"] = backImg
        // authDesc is sent only when non-empty, because TextUtils.isEmpty treats null and ""
        // alike; a blank description leaves the key out of the form instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(authDesc)){
            map["authDesc"] = authDesc
        }

        authRequest(map)
    }

    fun saveMechanismAuth(organization: String, organizationNo: String, realName: String, mobile: String, cardNo: String,
                          occupationImg: String, frontImg: String, backImg: String, authDesc: String
    ) {
        val map = HashMap<String, Any>()
        map["authType"] = 4   //机构物流认证
        map["organization"] = organization
        map["organizationNo"] = organizationNo
        map["occupationImg"] = occupationImg
        map["frontImg"] = frontImg
        map["backImg"] = backImg
        map["realName"] = realName
        map["mobile"] = mobile
        map["cardNo"] = cardNo
        if (!TextUtils.isEmpty(authDesc)){
            map["authDesc"] = authDesc
        }

        authRequest(map)
    }

    /**
     * Creator authentication sends only cardType and the identity fields, with no organization or
     * image fields, unlike the other two save methods.
     */
    fun saveCreatorAuth(cardType: Int, realName: String, mobile: String, cardNo: String,
    ) {
        val map = HashMap<String, Any>()
        map["authType"] = 6   //创客认证
        map["cardType"] = cardType
        map["realName"] = realName
        map["mobile"] = mobile
        map["cardNo"] = cardNo

        authRequest(map)
    }

    /**
     * Each entry in the map becomes a form field, and the awaited String response is assigned to
     * resultData from inside the launch block.
     */
    fun authRequest(map: HashMap<String, Any>) {
        launch(
            {
                resultData.value = RxHttp.postForm("app/user/addUserAuth")
                    .addAll(map)
                    .toResponse<String>()
                    .await()
            },
            false
        )
    }

    fun getUser() {
        launch(
            {
                userData.value = RxHttp.postForm("app/user/getUser")
                    .toResponse<UserInfoBean>()
                    .await()
            },
            true
        )
    }

    fun getUserAuth(authType: Int){
        val map = HashMap<String, Any>()
        map["authType"] = authType

        // On failure, authInfoData receives an empty AuthInfoBean rather than keeping its old
        // value, so observers are still notified and can show blank fields.
        launch(
            {
                authInfoData.value = RxHttp.postForm("app/user/getUserAuth")
                    .addAll(map)
                    .toResponse<AuthInfoBean>()
                    .await()
            },
            true,
            onError = {
                authInfoData.value = AuthInfoBean()
            }
        )
    }

    fun uploadPhoto(activity: BaseActivity, files: List<File>) {
        launch(
            {
                // The config must be awaited before OSSHelper is built, because it supplies both
                // the client settings and userDir, the target directory for the upload.
                val config = RxHttp.postForm("app/config/getAliOss").toResponse<OSSConfig>().await()
                activity.showLoading()
                OSSHelper(config).uploadCollection(
                    config.userDir,
                    files.toMutableList(),
                    object : OSSHelper.CollectionResultCallback {

                        override fun onSuccess(path: List<String>) {
                            activity.hideLoading()
                            // MutableLiveData.value may only be set on the main thread, so the
                            // paths are posted through runOnUiThread from the upload callback.
                            activity.runOnUiThread {
                                uploadPhotos.value = path
                            }
                        }

                        override fun onFailure(
                            request: PutObjectRequest?,
                            clientExcepion: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            // On failure the loading indicator is hidden, but uploadPhotos is left
                            // unchanged, so observers receive no failure signal.
                            activity.hideLoading()
                        }

                        // Progress reports are ignored, so the loading indicator gives no
                        // percentage.
                        override fun onProgress(currentSize: Long, totalSize: Long) {
                        }
                    },
                )
            }
        )
    }

    fun getAuthProgress(){
        launch(
            {
                // The server returns one AuthProgressBean per authentication entry; the whole list
                // replaces progressData in a single assignment.
                progressData.value = RxHttp.postForm("app/user/getUserAuthCondition")
                    .toResponse<List<AuthProgressBean>>()
                    .await()
            },
            true
        )
    }

    /**
     * 取消认证
     */
    fun cancelUserAuthCondition(type: Int){
        launch(
            {
                RxHttp.postForm("app/user/cancelUserAuth")
                    .add("authType", type)
                    .toResponse<String>()
                    .await()
                // This line runs only after await returns without throwing; the response body
                // itself is discarded.
                cancelSuccess.value = true
            },
            true
        )
    }
}
