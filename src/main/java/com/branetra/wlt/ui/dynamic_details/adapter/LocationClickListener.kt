/*
 * Opens DynamicLocationActivity on click, passing the bean's addr, longitude and latitude as
 * string extras named name, longitude and latitude.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import kotlin.jvm.internal.Ref

internal class LocationClickListener(private val anchor: View, private val data: Ref.ObjectRef<Any?>) : (TextView?) -> Unit {
    override fun invoke(it: TextView?) {
        val bundle = Bundle()
        // Each field is read from the Ref's current element; an element that is not a
        // ShareDynamicBean throws ClassCastException at the first cast.
        bundle.putString("name", ((data.element as ShareDynamicBean).addr))
        bundle.putString("longitude", ((data.element as ShareDynamicBean).longitude))
        bundle.putString("latitude", ((data.element as ShareDynamicBean).latitude))
        // The context comes from the anchor because the clicked TextView parameter may be null.
        val context = anchor.context!!
        val intent = Intent(context, DynamicLocationActivity::class.java)
        // Always started in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
