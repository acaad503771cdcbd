/*
 * Accepts the mention handler's insertion callback for PlatformUserBean mentions; the inserted
 * position is received and ignored.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import studio.kio.mentionlibrary.MentionHandlerBuilder

class MentionInsertedListener : MentionHandlerBuilder.OnMentionInsertedListener<PlatformUserBean> {
    override fun onMentionInserted(position: Int) {
    }
}
