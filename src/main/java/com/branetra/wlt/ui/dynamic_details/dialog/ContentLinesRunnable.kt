/*
 * Decides whether the dynamic's text must be folded. Text over 8 lines is clamped to 8 with an end
 * ellipsis, and the expand button is shown and wired to ContentToggleLambda. Shorter text is shown
 * in full and the button is hidden.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.text.TextUtils
import android.widget.TextView
import com.app.base.util.ext.click
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R

class ContentLinesRunnable(val dialog: VideoDetailsDialog) : Runnable {
    override fun run() {

        // A TextView reports lineCount as 0 until it has been laid out, so this must run after
        // layout. For example, 12 lines folds the text, while exactly 8 lines shows it in full.
        if (dialog.findViewById<TextView>(R.id.tv_dynamic_content).lineCount > 8) {
            dialog.findViewById<TextView>(R.id.tv_dynamic_content).maxLines = 8
            dialog.findViewById<TextView>(R.id.tv_dynamic_content).ellipsize = TextUtils.TruncateAt.END
            dialog.findViewById<TextView>(R.id.btn_dynamic_content_open).visible()
            dialog.findViewById<TextView>(R.id.btn_dynamic_content_open).click(ContentToggleLambda(this))
        } else {
            // Clearing the limit and the ellipsis undoes any earlier fold when shorter text is
            // shown.
            dialog.findViewById<TextView>(R.id.tv_dynamic_content).maxLines = Integer.MAX_VALUE
            dialog.findViewById<TextView>(R.id.tv_dynamic_content).ellipsize = null
            dialog.findViewById<TextView>(R.id.btn_dynamic_content_open).gone()
        }

    }
}
