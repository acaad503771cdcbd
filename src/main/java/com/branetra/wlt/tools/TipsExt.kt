/*
 * Shows content in a TaskTipsDialog popup that is centred horizontally, moved down by 25.toPx(),
 * has no shadow and is destroyed when dismissed.
 */
package com.branetra.wlt.tools

import com.app.base.base.BaseActivity
import com.app.base.util.ext.toPx
import com.branetra.wlt.widget.TaskTipsDialog
import com.lxj.xpopup.XPopup

fun BaseActivity.showTips(content: String) {
    XPopup.Builder(context)
        .hasShadowBg(false)
        .isDestroyOnDismiss(true)
        .isCenterHorizontal(true)
        .offsetY(25.toPx())
        .asCustom(
            TaskTipsDialog(context, content)
        )
        .show()

}
