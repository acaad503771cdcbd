/*
 * Abandons all pending publishes: for each temp bean it cancels the OSS task stored under the same
 * key and posts the bean as finished, then empties both shared maps.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.jeremyliao.liveeventbus.LiveEventBus

internal object BreakTaskRunnable : Runnable {

    override fun run() {
        var posted = false

        SharePublishViewModel.tempBeans.entries.forEach {
            val task = SharePublishViewModel.ossTasks[it.key]
            task?.cancel()

            if (it.value != null) {
                LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").post(it.value)
                posted = true
            }
        }

        SharePublishViewModel.tempBeans.clear()
        SharePublishViewModel.ossTasks.clear()

        // With no bean posted in the loop, a null finish event still goes out so subscribers get
        // one finish signal.
        if (!posted) {
            LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH").post(null)
        }
    }

}
