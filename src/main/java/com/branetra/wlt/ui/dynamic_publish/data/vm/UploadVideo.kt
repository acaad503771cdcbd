/*
 * Starts a video publish upload. When the duration is still 0, it is read from the file's
 * metadata, and a positive value is saved with saveTmpPublishData. If that read fails, the finish
 * event is posted and the function returns without error. Next it fetches the OSS config and
 * records the publish in tempBeans. The upload task is kept in ossTasks under publish.from, and
 * VideoUploadCallback carries the cover file and config for the follow-up cover upload.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.app.base.base.BaseActivity
import com.app.base.util.NetworkObserver
import com.branetra.wlt.tools.ali_oos.OSSConfig
import com.branetra.wlt.tools.ali_oos.OSSHelper
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.jeremyliao.liveeventbus.LiveEventBus
import rxhttp.RxHttp
import rxhttp.toParser
import java.io.File

suspend fun SharePublishViewModel.uploadVideo(publish: SharePublishBean, video: File, activity: BaseActivity, videoCover: File) {
    NetworkObserver.addListener(SharePublishViewModel.netListener)
    try {
        // Read the duration from the file when it isn't known yet
        if (publish.videoDuration == 0L) {
            publish.videoDuration = try {
                meta.setDataSource(activity, Uri.parse(video.path))
                // The duration comes back as a millisecond string. A null result throws here and
                // lands in the catch below.
                meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            } catch (e: Exception) {
                LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").postDelay(publish, 2000)
                // Unlike the outer catch, this returns without rethrowing, so the caller never
                // sees the error.
                return
            }
            // A zero duration is not saved, but the upload still goes ahead.
            if (publish.videoDuration > 0) {
                saveTmpPublishData(publish)
            }
        }
        val ossConfig: OSSConfig = RxHttp.postForm("app/config/getAliOss")
            .toParser(OssConfigParser())
            .await()
        SharePublishViewModel.tempBeans[publish.from] = publish
        SharePublishViewModel.ossTasks[publish.from] = OSSHelper(ossConfig).upload(
            ossConfig.shareDir, video, VideoUploadCallback(this, publish, activity, videoCover, ossConfig)
        )
    }catch (e: Exception) {
        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").postDelay(publish, 2000)
        throw e
    }
}
