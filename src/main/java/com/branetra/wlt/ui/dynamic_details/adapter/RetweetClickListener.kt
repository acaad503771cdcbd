/*
 * Forwards a click to the adapter's view model, requesting a retweet share for the shareId of the
 * bean currently held in the shared Ref.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.widget.TextView
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlin.jvm.internal.Ref

internal class RetweetClickListener(private val data: Ref.ObjectRef<Any?>, private val holder: VideoDetailsAdapter.ViewHolder) : (TextView?) -> Unit {
    override fun invoke(it: TextView?) {
        holder.adapter.viewModel.getRetweetShare(
            (data.element as ShareDynamicBean).shareId
        )
    }
}
