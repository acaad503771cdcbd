/*
 * Must run after the content TextView is laid out, because lineCount is zero before layout; text
 * over eight lines is folded to eight with an end ellipsis and an expand/collapse button is shown,
 * and shorter text is shown in full with the button hidden.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.text.TextUtils
import android.widget.TextView
import com.app.base.util.ext.click
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R

internal class DynamicContentLayoutRunnable(private val observer: DynamicDetailsObserver
) : Runnable {

    override fun run() {
        // 判断TextView是否超过八行
        val tvDynamicContent = observer.activity.findViewById<TextView>(R.id.tv_dynamic_content)
        if (tvDynamicContent.lineCount > 8) {
            tvDynamicContent.maxLines = 8
            tvDynamicContent.ellipsize = TextUtils.TruncateAt.END
            val btnDynamicContentOpen =
                observer.activity.findViewById<TextView>(R.id.btn_dynamic_content_open)
            btnDynamicContentOpen.visible()
            // 展开按钮点击事件
            btnDynamicContentOpen.click {
                // The toggle state is read from the button label: the expand label means the text
                // is folded, so it unfolds and switches to the collapse label, and any other label
                // folds the text back to eight lines.
                if (btnDynamicContentOpen.text.toString() == "展开") {
                    tvDynamicContent.maxLines = Int.MAX_VALUE
                    tvDynamicContent.ellipsize = null
                    btnDynamicContentOpen.text = "收起"
                    // While expanded the fade background is cleared, and folding restores the
                    // gradient drawable.
                    btnDynamicContentOpen.setBackgroundColor(0)
                } else {
                    tvDynamicContent.maxLines = 8
                    tvDynamicContent.ellipsize = TextUtils.TruncateAt.END
                    btnDynamicContentOpen.text = "展开"
                    btnDynamicContentOpen.setBackgroundResource(R.drawable.bg_gradient_white_transparent_bottom)
                }
            }
        } else {
            // Sets full height and no ellipsis here as well, so short text does not depend on
            // settings left from an earlier state.
            tvDynamicContent.maxLines = Int.MAX_VALUE
            tvDynamicContent.ellipsize = null
            observer.activity.findViewById<TextView>(R.id.btn_dynamic_content_open).gone()
        }
    }
}
