/*
 * Opens the user home page for a row's author, passing the bean's userId as the userId extra.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Intent
import android.view.View
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import java.io.Serializable

internal class UserHomeClickHandler(
    private val itemView: View,
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        val context = itemView.context!!
        val intent = Intent(context, HomePageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Intent.putExtra has one overload per type, so the runtime type picks one; the first
        // match wins, so String and Boolean use their own overloads though both are Serializable.
        when (val userId: Any? = bean.userId) {
            is IntArray -> intent.putExtra("userId", userId)
            is String -> intent.putExtra("userId", userId)
            is Boolean -> intent.putExtra("userId", userId)
            is Serializable -> intent.putExtra("userId", userId)
            is Long -> intent.putExtra("userId", userId)
            is Short -> intent.putExtra("userId", userId)
            is Char -> intent.putExtra("userId", userId)
        }
        // If userId is null or of no listed type, no extra is added but the page still opens.
        context.startActivity(intent)
    }
}
