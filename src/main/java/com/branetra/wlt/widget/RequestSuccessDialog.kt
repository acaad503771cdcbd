/*
 * Shows a centered popup from dialog_common_success with a white rounded layer, a title and an
 * optional subtitle.
 */
package com.branetra.wlt.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.util.ext.getDp
import com.app.base.util.ext.gone
import com.app.base.util.ext.setShapeDrawable
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.lxj.xpopup.core.CenterPopupView

class RequestSuccessDialog(
    context: Context,
    private val mTitle : String = "",
    private val mSubTitle : String = ""
) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // The layer gets its background from setShapeDrawable, using the white color resource and
        // 13 converted by getDp.
        contentView.findViewById<LinearLayout>(R.id.layer).setShapeDrawable(R.color.white,13f.getDp().toFloat())
        contentView.findViewById<TextView>(R.id.tvTitle).text = mTitle
        // The empty-string default means "no subtitle", so the row is hidden. Any other value
        // makes it visible explicitly rather than relying on the layout's default.
        if (mSubTitle == ""){
            contentView.findViewById<TextView>(R.id.tvSubTitle).gone()
        }else{
            contentView.findViewById<TextView>(R.id.tvSubTitle).visible()
            contentView.findViewById<TextView>(R.id.tvSubTitle).text = mSubTitle
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_common_success
    }
}
