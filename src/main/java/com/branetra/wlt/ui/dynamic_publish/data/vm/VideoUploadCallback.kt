/*
 * Handles the rest of a video publish once the video upload reports back. Progress is copied onto
 * the publish and posted on the progress event. On success, the video task leaves ossTasks, the
 * video path is stored and saved, and a second collection upload sends the cover image with the
 * same config. If that succeeds, the cover path becomes homeImg, the data is saved again and
 * saveShare is called. Either failure posts the finish event and clears both the ossTasks and
 * tempBeans entries for publish.from.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.base.base.BaseActivity
import com.app.base.util.ext.toast
import com.branetra.wlt.tools.ali_oos.OSSConfig
import com.branetra.wlt.tools.ali_oos.OSSHelper
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File

class VideoUploadCallback(
    private val viewModel: SharePublishViewModel,
    private val publish: SharePublishBean, private val activity: BaseActivity, private val videoCover: File, private val ossConfig: OSSConfig
) : OSSHelper.ResultCallback {

    /**
     * The shared bean is mutated before posting, so listeners read progress and total from the
     * bean itself.
     */
    override fun onProgress(currentSize: Long, totalSize: Long) {
        publish.progress = currentSize
        publish.total = totalSize
        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_PROGRESS").post(publish)
    }

    override fun onStart() {

    }

    override fun onSuccess(path: String) {
        SharePublishViewModel.ossTasks.remove(publish.from)
        publish.shareVideo = path
        viewModel.saveTmpPublishData(publish)
        // Only the cover is in this list, so the first returned path is taken as the cover's. An
        // empty result would make path[0] throw.
        OSSHelper(ossConfig).uploadCollection(ossConfig.shareDir, mutableListOf(videoCover),
            object : OSSHelper.CollectionResultCallback {
                override fun onProgress(currentSize: Long, totalSize: Long) {

                }

                override fun onSuccess(path: List<String>) {
                    publish.homeImg = path[0]
                    viewModel.saveTmpPublishData(publish)
                    viewModel.saveShare(publish)
                }

                override fun onFailure(
                    request: PutObjectRequest?, clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").post(publish)
                    // The video task was already removed in onSuccess, so this remove mostly does
                    // nothing. tempBeans still needs clearing here.
                    SharePublishViewModel.ossTasks.remove(publish.from)
                    SharePublishViewModel.tempBeans.remove(publish.from)
                }

                override fun onNextTask(task: OSSAsyncTask<*>) {
                    super.onNextTask(task)
                }
            })
    }

    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?, serviceException: ServiceException?
    ) {
        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").post(publish)
        SharePublishViewModel.ossTasks.remove(publish.from)
        SharePublishViewModel.tempBeans.remove(publish.from)
        // Only a failed video upload shows this toast. A failed cover upload just posts the finish
        // event.
        activity.toast("上传失败，请重试")
    }
}
