/*
 * Relays OSS upload events for one publish into shared state and the event bus. Each new task is
 * registered under publish.from so a break can cancel it. On success the URLs are stored and the
 * bean goes to the view model. Progress is broadcast as it arrives. On failure both shared entries
 * are cleared and a finish event is posted.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.base.util.ext.toast
import com.branetra.wlt.tools.ali_oos.OSSHelper
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.jeremyliao.liveeventbus.LiveEventBus

class UploadPhotoCallback(
    private val publish: SharePublishBean,
    private val viewModel: SharePublishViewModel,
    private val activity: Context,
) : OSSHelper.CollectionResultCallback {

    override fun onNextTask(task: OSSAsyncTask<*>) {
        super.onNextTask(task)
        // This overwrites any earlier entry, so only the latest task per publish is held for
        // cancelling.
        SharePublishViewModel.ossTasks[publish.from] = task
    }

    override fun onSuccess(url: List<String>) {
        SharePublishViewModel.ossTasks.remove(publish.from)

        /*
         * 上传成功
         * 1.更新本地缓存的发表信息(第一张的图片地址也需要保存到缓存中)
         * 2.将发表数据发送到服务端
         */
        publish.shareImgs = url.toMutableList()
        // The first URL becomes the cover image; an empty list throws IndexOutOfBoundsException
        // here.
        publish.homeImg = url[0]
        viewModel.saveTmpPublishData(publish)

        viewModel.saveShare(publish)
    }

    override fun onProgress(currentSize: Long, totalSize: Long) {
        /*
         * 进度回调
         * 把收到的进度通过LiveEventBus发送出去
         */
        publish.progress = currentSize
        // The same bean is posted each time; for example, 512000 of 2048000 bytes lets a
        // subscriber show 25%.
        publish.total = totalSize
        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_PROGRESS")
            .post(publish)
    }

    override fun onFailure(
        request: PutObjectRequest?,
        clientExcepion: ClientException?,
        serviceException: ServiceException?,
    ) {
        clientExcepion?.printStackTrace()
        serviceException?.printStackTrace()

        /*
         * 上传失败
         * 1.通过LiveEventBus发送失败消息
         * 2.删除该条临时记录
         */
        SharePublishViewModel.ossTasks.remove(publish.from)
        // Removing the temp entry keeps a later break task from posting this bean a second time.
        SharePublishViewModel.tempBeans.remove(publish.from)

        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH")
            .post(publish)

        // Posting to the main looper makes the toast run there, whatever thread delivers this
        // failure.
        Handler(Looper.getMainLooper()).post { activity.toast("上传失败，请重试") }
    }

}
