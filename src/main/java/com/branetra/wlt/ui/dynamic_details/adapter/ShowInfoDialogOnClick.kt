/*
 * Click handler for any view that passes its captured ShareDynamicBean to the adapter's activity
 * to show the info dialog.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

internal class ShowInfoDialogOnClick(
    private val adapter: VideoDetailsAdapter,
    private val data: ShareDynamicBean
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        adapter.activity.showInfoDialog(data)
    }
}
