/*
 * Follow-button handler. It asks the adapter's view model to follow the item's author and marks
 * the shared bean as mutually followed. It then switches the button to the followed icon and hides
 * the button about one second later.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.view.View
import android.widget.ImageView
import com.app.base.util.ext.gone
import com.app.base.util.ext.runIO
import com.app.base.util.ext.runMain
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay

internal class FollowUserOnClick(
    private val anchor: View,
    private val data: Ref.ObjectRef<ShareDynamicBean>,
    private val adapter: VideoDetailsAdapter
) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        adapter.viewModel.followUser(data.element.userId, true)
        // Updated through the shared ObjectRef, so other handlers holding the same reference see
        // the follow state at once.
        data.element.mutualFollow = 1
        anchor.findViewById<ImageView>(R.id.btn_follow)
            .setImageResource(R.mipmap.ic_follows_focus)

        // The one-second wait is started on the IO helper, and hiding the button is posted back
        // through runMain.
        GlobalScope.runIO {
            delay(1000)
            GlobalScope.runMain { anchor.findViewById<ImageView>(R.id.btn_follow).gone() }
        }
    }
}
