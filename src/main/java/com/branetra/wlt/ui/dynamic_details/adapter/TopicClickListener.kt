/*
 * Opens TopicDetailActivity for the topic of the dynamic held by the adapter's view model, passing
 * its topicId as the id extra.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity

internal class TopicClickListener(private val anchor:View, private val holder: VideoDetailsAdapter.ViewHolder) : (TextView?) -> Unit {
    override fun invoke(it: TextView?) {
        val bundle = Bundle()
        // Throws if the view model's dynamic is unset or has no shareTopic; the per-row data is
        // not consulted here.
        bundle.putString("id", holder.adapter.viewModel.dynamic.value!!.shareTopic!!.topicId)
        val context = anchor.context!!
        val intent = Intent(context, TopicDetailActivity::class.java)
        // Always started in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
