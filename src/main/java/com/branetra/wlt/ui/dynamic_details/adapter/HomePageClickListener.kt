/*
 * Opens HomePageActivity for the author of the bean held in the shared Ref when the name text is
 * clicked. The Ref is read at click time, so the listener follows whatever bean was last stored in
 * it.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import java.io.Serializable
import kotlin.jvm.internal.Ref

internal class HomePageClickListener(private val anchor: View, private val data: Ref.ObjectRef<Any?>) : (TextView?) -> Unit {
    override fun invoke(it: TextView?) {
        // The context comes from the anchor view rather than the clicked TextView, which may be
        // null.
        val context = anchor.context!!
        // A null userId matches no branch below, so the activity still starts, but without a
        // userId extra.
        val userId: Any? = (data.element as ShareDynamicBean).userId
        val intent = Intent(context, HomePageActivity::class.java)
        // Always started in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The extra is put with the overload matching the value's runtime type
        when (userId) {
            is IntArray -> intent.putExtra("userId", userId)
            is String -> intent.putExtra("userId", userId)
            is Boolean -> intent.putExtra("userId", userId)
            is Serializable -> intent.putExtra("userId", userId)
            is Long -> intent.putExtra("userId", userId)
            is Short -> intent.putExtra("userId", userId)
            is Char -> intent.putExtra("userId", userId)
        }
        context.startActivity(intent)
    }
}
