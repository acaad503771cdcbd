/*
 * Switches the dynamic's text between folded and full each time the expand button is tapped.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.branetra.wlt.R

internal class ContentToggleLambda(private val owner: ContentLinesRunnable) : (View) -> Unit {
    override fun invoke(it: View) {
        val btn = owner.dialog.findViewById<TextView>(R.id.btn_dynamic_content_open)
        // The button's label is the only state. "展开" means the text is folded now, so the tap
        // expands it and relabels the button "收起". Any other label folds the text back, so a first
        // tap on a button with a different label folds it.
        if (btn.text.toString() == "展开") {
            owner.dialog.findViewById<TextView>(R.id.tv_dynamic_content).maxLines = Integer.MAX_VALUE
            owner.dialog.findViewById<TextView>(R.id.tv_dynamic_content).ellipsize = null
            owner.dialog.findViewById<TextView>(R.id.btn_dynamic_content_open).text = "收起"
            // A fully transparent color drops the gradient background while the whole text shows.
            owner.dialog.findViewById<TextView>(R.id.btn_dynamic_content_open).setBackgroundColor(0x00000000)
        } else {
            // This 8 must match the threshold in ContentLinesRunnable, or folding here and in the
            // initial check would disagree.
            owner.dialog.findViewById<TextView>(R.id.tv_dynamic_content).maxLines = 8
            owner.dialog.findViewById<TextView>(R.id.tv_dynamic_content).ellipsize = TextUtils.TruncateAt.END
            owner.dialog.findViewById<TextView>(R.id.btn_dynamic_content_open).text = "展开"
            // The gradient drawable goes back on the button whenever the text is folded.
            owner.dialog.findViewById<TextView>(R.id.btn_dynamic_content_open)
                .setBackgroundResource(R.drawable.bg_gradient_white_transparent_bottom)
        }

    }
}
