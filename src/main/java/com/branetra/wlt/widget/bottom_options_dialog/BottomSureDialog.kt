/*
 * Shows a bottom popup with a confirm and a cancel button, at most half the screen tall. Cancel
 * only closes it; confirm runs callback first and then closes it, so callback runs while the popup
 * is still showing.
 */
package com.branetra.wlt.widget.bottom_options_dialog

import android.content.Context
import android.widget.TextView
import com.app.base.util.DisplayUtil
import com.branetra.wlt.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

/**
 * 通用底部确认对话框
 */
class BottomSureDialog(
    context:Context,
    var callback: () -> Unit,
    var cancelText: String = "取消"
) : BottomPopupView(context) {

    fun showInX(){
        XPopup.Builder(context).asCustom(this).show()
    }

    override fun getMaxHeight(): Int {
        return DisplayUtil.getMobileHeight(context) / 2
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_sure
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_cancel).text = cancelText
        findViewById<TextView>(R.id.btn_cancel).clickWithTrigger {
            dismiss()
        }
        // callback runs before dismiss, so an exception thrown by it leaves the popup open.
        findViewById<TextView>(R.id.btn_sure).clickWithTrigger {
            callback()
            dismiss()
        }

    }
}
