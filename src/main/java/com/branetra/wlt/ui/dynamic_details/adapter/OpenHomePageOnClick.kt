/*
 * Click handler that opens HomePageActivity for the item's author, passing the author's userId as
 * an intent extra. The intent is built from the anchor view's context and started from that same
 * context.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import java.io.Serializable

internal class OpenHomePageOnClick(
    private val anchor: View,
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val data: ShareDynamicBean
) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        val context = anchor.context!!
        // A list of key/value pairs feeds the type-dispatching loop below; only userId is sent.
        val params = arrayOf<Pair<String, Any?>>("userId" to data.userId)
        val intent = Intent(context, HomePageActivity::class.java)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Extras are put by the value's type; null values are skipped
        for ((key, value) in params) {
            // Branches are tried in order, and a value matching none of them is dropped without an
            // extra.
            when (value) {
                is IntArray -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
            }
        }
        context.startActivity(intent)
    }
}
