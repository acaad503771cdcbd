/*
 * Turns network-change events into a delayed, cancellable run of the shared break task on the
 * shared handler.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import android.os.Handler

internal object NetListenerCallback : (Boolean, Int) -> Unit {

    override fun invoke(isDisconnected: Boolean, networkType: Int) {
        //如果网络断开，则停止oss的上传任务
        SharePublishViewModel.handler?.removeCallbacks(SharePublishViewModel.breakTask)

        // Going down at 0 s and back at 3 s removes the task before it runs; staying down past 5 s
        // lets it run.
        if (isDisconnected) {
            if (SharePublishViewModel.handler == null) {
                SharePublishViewModel.handler = Handler()
            }
            //延时停止，防止上次上传的任务未完成，这次连接又断开了
            SharePublishViewModel.handler?.postDelayed(SharePublishViewModel.breakTask, 5 * 1000L)
        }
    }
}
