/*
 * Shows a list of text options as a bottom popup, at most half the screen tall, above a cancel
 * button. onCreate hands the optional enable flags and then the strings to OptionsAdapter; a row
 * tap passes that row's index to callback and closes the popup.
 */
package com.branetra.wlt.widget.bottom_options_dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.DisplayUtil
import com.branetra.wlt.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

/**
 * 通用底部选项列表封装
 */
class BottomOptionsDialog(
    context:Context,
    var options: List<String>,
    var callback: ((Int) -> Unit)?,
    var cancelText: String = "取消",
    var optionsEnable: List<Boolean>? = null
) : BottomPopupView(context) {

    private val adapter by lazy { OptionsAdapter(context) }

    fun showInX(){
        XPopup.Builder(context).asCustom(this).show()
    }

    /**
     * Half of the value DisplayUtil.getMobileHeight returns, e.g. 1920 yields 960.
     */
    override fun getMaxHeight(): Int {
        return DisplayUtil.getMobileHeight(context) / 2
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_options
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_cancel).setText(cancelText)
        findViewById<TextView>(R.id.btn_cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rv_options).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BottomOptionsDialog.adapter
        }
        // Flags go in before addAll, so the rows are first bound with them already in place.
        adapter.enables = optionsEnable
        adapter.addAll(options)
        adapter.setOnItemClickListener {
            callback?.invoke(it)
            dismiss()
        }
    }
}
