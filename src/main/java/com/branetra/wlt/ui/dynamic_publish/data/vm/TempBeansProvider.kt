/*
 * Returns a new, empty ConcurrentHashMap from String keys to SharePublishBean on each call;
 * nothing is cached here.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import java.util.concurrent.ConcurrentHashMap

internal object TempBeansProvider : () -> ConcurrentHashMap<String, SharePublishBean> {

    override fun invoke(): ConcurrentHashMap<String, SharePublishBean> = ConcurrentHashMap()

}
