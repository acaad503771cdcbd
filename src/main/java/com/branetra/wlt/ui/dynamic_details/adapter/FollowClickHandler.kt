/*
 * Handles a follow tap: asks the view model to follow the bean's user, marks the bean mutually
 * followed, shows the followed icon, then hides the button.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import android.widget.ImageView
import com.app.base.util.ext.gone
import com.app.base.util.ext.runIO
import com.app.base.util.ext.runMain
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay

internal class FollowClickHandler(
    private val itemView: View,
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
) : (ImageView) -> Unit {

    override fun invoke(view: ImageView) {
        holder.adapter.viewModel.followUser(bean.userId, true)
        bean.mutualFollow = 1
        itemView.findViewById<ImageView>(R.id.btn_follow).setImageResource(R.mipmap.ic_follows_focus)
        GlobalScope.runIO {
            // Waits one second off the main thread so the followed icon stays visible; the hide
            // itself is posted back to the main thread.
            delay(1000)
            GlobalScope.runMain {
                itemView.findViewById<ImageView>(R.id.btn_follow).gone()
            }
        }
    }
}
