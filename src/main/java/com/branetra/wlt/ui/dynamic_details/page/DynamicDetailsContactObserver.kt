/*
 * Reacts to each emitted string by asking whether to contact customer service to enable live
 * streaming; the submit button passes that string to the context's call extension.
 */
package com.branetra.wlt.ui.dynamic_details.page

import androidx.lifecycle.Observer
import com.app.base.util.ext.call
import com.branetra.wlt.widget.AlertDialog

/**
 * 开通直播
 */
internal class DynamicDetailsContactObserver(private val activity: DynamicDetailsActivity): Observer<String> {
    override fun onChanged(it: String) {
        AlertDialog.Builder(activity.context)
            .setTitle("是否联系客服开通直播功能")
            .setSubmitButton("联系客服") { _ ->
                activity.context.call(it)
            }
            .build().show()
    }
}
