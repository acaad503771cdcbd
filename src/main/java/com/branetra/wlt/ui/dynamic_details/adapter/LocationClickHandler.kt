/*
 * Opens the location page for a row's place, passing its address, longitude and latitude as string
 * extras in a bundle.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

internal class LocationClickHandler(
    private val itemView: View,
    private val holder: VideoDetailsAdapter.ViewHolder,
    private val bean: ShareDynamicBean
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        val bundle = Bundle()
        bundle.putString("name", bean.addr)
        bundle.putString("longitude", bean.longitude)
        bundle.putString("latitude", bean.latitude)
        val context = itemView.context!!
        val intent = Intent(context, DynamicLocationActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

}
