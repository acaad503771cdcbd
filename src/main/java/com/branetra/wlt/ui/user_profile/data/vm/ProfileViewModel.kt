/*
 * Sends single-field profile changes to the server and keeps the cached user in step. update posts
 * one key/value pair, then refetches the full user and stores it in AccountManager. Only after
 * that does it publish the returned string on updateUserDataSuccess, which the edit screens
 * observe so they can close. uploadAvatar first loads OSS settings, uploads the file under their
 * user directory and, on success, reuses update with the headImg key.
 */
package com.branetra.wlt.ui.user_profile.data.vm

import androidx.lifecycle.MutableLiveData

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.base.base.BaseViewModel
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.ali_oos.OSSHelper

import java.io.File

import rxhttp.RxHttp
import rxhttp.toParser

class ProfileViewModel : BaseViewModel() {
    val updateUserDataSuccess = MutableLiveData<String>()

    fun update(key: String, name: String) {
        val map = hashMapOf(key to name)
        launch {
            val result = RxHttp.postForm("app/user/updateUserData")
                .addAll(map)
                .toParser(UpdateResultParser()).await()
            val bean = RxHttp.postForm("app/user/getUser").toParser(UserInfoParser()).await()
            AccountManager.instance().userInfo(bean)
            // Set last, after the cache refresh, so observers that close a screen leave behind
            // up-to-date user data.
            updateUserDataSuccess.value = result
        }
    }

    /**
     *  上传头像
     */
    fun uploadAvatar(file: File) {
        launch {
            val oss = RxHttp.postForm("app/config/getAliOss").toParser(OssConfigParser()).await()
            OSSHelper(oss).upload(oss.userDir, file, object : OSSHelper.ResultCallback {
                override fun onStart() {
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                }

                override fun onSuccess(path: String) {
                    // The uploaded path is saved like any other field, so an avatar change ends on
                    // the same success signal.
                    update("headImg", path)
                }

                override fun onProgress(currentSize: Long, totalSize: Long) {
                }
            })
        }
    }
}
