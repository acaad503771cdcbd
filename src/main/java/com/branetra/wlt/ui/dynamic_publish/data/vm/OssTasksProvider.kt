/*
 * Returns a new, empty ConcurrentHashMap of String keys to OSS upload tasks on each call.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import java.util.concurrent.ConcurrentHashMap

internal object OssTasksProvider : () -> ConcurrentHashMap<String, OSSAsyncTask<*>> {

    override fun invoke(): ConcurrentHashMap<String, OSSAsyncTask<*>> = ConcurrentHashMap()

}
