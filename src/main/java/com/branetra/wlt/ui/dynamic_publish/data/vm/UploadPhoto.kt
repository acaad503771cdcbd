/*
 * Starts a photo publish upload. It registers the shared network listener, fetches the OSS
 * configuration from the server and records the publish. It then hands the files to a collection
 * upload that reports through UploadPhotoCallback.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.base.BaseActivity
import com.app.base.util.NetworkObserver
import com.branetra.wlt.tools.ali_oos.OSSConfig
import com.branetra.wlt.tools.ali_oos.OSSHelper
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.jeremyliao.liveeventbus.LiveEventBus
import rxhttp.RxHttp
import rxhttp.toParser
import java.io.File

suspend fun SharePublishViewModel.uploadPhoto(publish: SharePublishBean, files: MutableList<Any>, activity: BaseActivity) {
    NetworkObserver.addListener(SharePublishViewModel.netListener)
    try {
        val ossConfig: OSSConfig = RxHttp.postForm("app/config/getAliOss")
            .toParser(OssConfigParser())
            .await()
        // Recorded under publish.from before the upload begins; the video callbacks remove this
        // same key on failure.
        SharePublishViewModel.tempBeans[publish.from] = publish
        OSSHelper(ossConfig).uploadCollection(ossConfig.shareDir, files, UploadPhotoCallback(publish, this, activity))
    }catch (e: Exception) {
        // The finish event fires after 2000 ms, and the exception still reaches the caller.
        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").postDelay(publish, 2000)
        throw e
    }
}
