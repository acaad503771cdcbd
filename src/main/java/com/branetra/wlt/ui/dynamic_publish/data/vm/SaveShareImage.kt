/*
 * Measures the publish's home image, then submits the share form. Glide loads homeImg as a bitmap,
 * its size is added to the caller's form map, and a coroutine posts the whole map to the save
 * endpoint. A successful request, a failed request and a failed image load all post the same
 * finish event and drop the temp entry keyed by publish.from.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.app.base.BaseApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 通过Glide加载网络图片，以获取网络图片的宽高
 * **/
internal fun loadShareImage(publish: SharePublishBean, map: Ref.ObjectRef<HashMap<String, Any>>) {
    Glide.with(BaseApplication.context).asBitmap().load(publish.homeImg).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            val width = bitmap.width
            val height = bitmap.height

            val imageJson = JSONObject()
            imageJson.put("width", width)
            imageJson.put("height", height)
            // This writes into the map the caller holds; for example, a 1080x1920 bitmap gives
            // imgSize {"width":1080,"height":1920}.
            map.element["imgSize"] = imageJson.toString()

            GlobalScope.launch {
                try {
                    val response = RxHttp.postForm("app/share/saveShare")
                        .addAll(map.element)
                        .toParser(SaveShareResponseParser())
                        .await()

                    response.apply {
                        // Only this path sets submitSuccess, and it is set before the post below,
                        // so listeners read the final flag.
                        publish.submitSuccess = true
                    }
                } catch (e: Exception) {
                    // A failed request posts the bean with submitSuccess untouched, so the event
                    // key alone does not tell failure from success.
                    LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH")
                        .post(publish)

                    SharePublishViewModel.tempBeans.remove(publish.from)

                    return@launch
                }

                //发送带参数的消息
                LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH")
                    .post(publish)

                SharePublishViewModel.tempBeans.remove(publish.from)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The image could not load, so listeners still end the pending item and the temp
            // entry is dropped.
            LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH")
                .post(publish)

            SharePublishViewModel.tempBeans.remove(publish.from)
        }
    })

}
