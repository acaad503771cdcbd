/*
 * Opens HomePageActivity for the userId of the bean held in the shared Ref at click time. It
 * accepts any non-null View, while the context comes from the anchor.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Intent
import android.view.View
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import java.io.Serializable
import kotlin.jvm.internal.Ref

internal class UserClickListener(private val anchor: View, private val data: Ref.ObjectRef<Any?>) : (View) -> Unit {
    override fun invoke(it: View) {
        // Because the context is taken from the anchor, this listener can be attached to views
        // other than the anchor.
        val context = anchor.context!!
        // If userId is null, no when branch matches and the activity opens with no userId extra.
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
