/*
 * Supplies a new AtClickableSpan on each getSpan call, so no two mentions share a span object.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.widget.mention_edit.AtClickableSpan

import studio.kio.mentionlibrary.MentionHandlerBuilder

class MentionSpanDecorator : MentionHandlerBuilder.MentionDecorator {

    override fun getSpan(): Any {
        return AtClickableSpan()
    }

}
