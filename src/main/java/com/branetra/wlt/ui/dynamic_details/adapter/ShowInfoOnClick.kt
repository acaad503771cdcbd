/*
 * Text-view click handler that shows the info dialog through the adapter's activity. It reads the
 * bean from a shared ObjectRef when clicked, so a replaced element is used.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.widget.TextView
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlin.jvm.internal.Ref

internal class ShowInfoOnClick(
    private val data: Ref.ObjectRef<ShareDynamicBean>,
    private val adapter: VideoDetailsAdapter
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        adapter.activity.showInfoDialog(data.element)
    }
}
