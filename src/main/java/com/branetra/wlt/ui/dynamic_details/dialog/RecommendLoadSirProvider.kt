/*
 * Each invoke registers the dialog's rv_recommend list with the default LoadSir and returns the
 * new LoadService. Reloads go to RecommendReloadListener, which reaches the dialog through this
 * provider.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class RecommendLoadSirProvider(val dialog: VideoDetailsDialog) : () -> LoadService<Any> {
    override fun invoke(): LoadService<Any> =
        LoadSir.getDefault()
            .register(
                dialog.findViewById<RecyclerView>(R.id.rv_recommend),
                RecommendReloadListener(this)
            )
}
