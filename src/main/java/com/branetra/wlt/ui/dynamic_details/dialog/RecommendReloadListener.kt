/*
 * On reload, resets the dialog's page to 1 before the call, so getRecommend fetches the first
 * recommendation page for its shareId.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.view.View
import com.kingja.loadsir.callback.Callback

class RecommendReloadListener(private val provider: RecommendLoadSirProvider) : Callback.OnReloadListener {
    override fun onReload(v: View) {
        provider.dialog.page = 1
        provider.dialog.viewModel.getRecommend(provider.dialog.dynamic.shareId, provider.dialog.page)
    }
}
