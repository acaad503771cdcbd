/*
 * Insert callback for PlatformUserBean mentions. Its body is empty, so inserting a mention
 * triggers nothing more.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean

import studio.kio.mentionlibrary.MentionHandlerBuilder

class MentionInsertedListener : MentionHandlerBuilder.OnMentionInsertedListener<PlatformUserBean> {

    override fun onMentionInserted(position: Int) {
    }

}
