/*
 * Click handler that asks the view model to fetch a retweet share for the bean's shareId, with no
 * view changes here.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.widget.TextView
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

internal class RetweetClickHandler(
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        holder.adapter.viewModel.getRetweetShare(bean.shareId)
    }
}
