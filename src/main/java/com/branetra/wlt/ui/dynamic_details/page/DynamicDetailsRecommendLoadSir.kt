/*
 * Registers a LoadSir load service around the recommendation list; its retry callback reloads
 * recommendations for the current shareId.
 */
package com.branetra.wlt.ui.dynamic_details.page

import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

/**
 * 推荐列表LoadSir
 */
internal class DynamicDetailsRecommendLoadSir(private val activity: DynamicDetailsActivity): () -> LoadService<Any> {
    override fun invoke(): LoadService<Any> {
        return LoadSir.getDefault().register(activity.findViewById<RecyclerView>(R.id.rv_recommend)) {
            // The page resets to 1 before the request, so a retry reloads the first page instead
            // of whichever page was last reached.
            activity.page = 1
            activity.viewModel.getRecommend(activity.shareId, activity.page)
        }
    }
}
