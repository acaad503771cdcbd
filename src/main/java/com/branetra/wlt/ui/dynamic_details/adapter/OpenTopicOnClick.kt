/*
 * Click handler that opens TopicDetailActivity for the topic of the dynamic held by the adapter's
 * view model. The topicId is passed under the key "id".
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.branetra.wlt.ui.main.page.find.TopicDetailActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

internal class OpenTopicOnClick(
    private val anchor: View,
    private val adapter: VideoDetailsAdapter,
    private val data: ShareDynamicBean
) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        val bundle = Bundle()
        // Both the view model's dynamic value and its shareTopic must be non-null here, or this
        // line throws.
        bundle.putString("id", adapter.viewModel.dynamic.value!!.shareTopic!!.topicId)
        val context = anchor.context!!
        val intent = Intent(context, TopicDetailActivity::class.java)
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
