/*
 * Reports a share to the statistics endpoint as a form post of token and shareId, in the
 * background, with no result returned to the caller.
 */
package com.branetra.wlt.ui.share_out.data.vm

import com.app.base.response.ResponseParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rxhttp.RxHttp
import rxhttp.toParser

object ShareOutRepository {
    /**
     * 分享统计
     */
    fun reportShare(token:String?,shareId:String?){
        // Returns at once, sending nothing, if either value is null or empty.
        if (token.isNullOrEmpty() || shareId.isNullOrEmpty())return

        // GlobalScope keeps the request running after the calling screen is gone.
        GlobalScope.launch(Dispatchers.IO) {
            try {
            RxHttp.postForm("app/spreadGood/statisticsSpread")
                    .addAll(mapOf(
                            "token" to token,
                            "shareId" to shareId
                    ))
                    .toParser(object : ResponseParser<Any>() {})
                    .await()
            } catch (e: Exception) {
                // The statistics report is best-effort; a failed request is ignored.
            }
        }
    }
}
