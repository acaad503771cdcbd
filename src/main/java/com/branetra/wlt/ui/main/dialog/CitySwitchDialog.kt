/*
 * A centered popup that offers to switch from the app's current city to a located city. open()
 * wraps the view in an XPopup builder and shows it. onCreate fills the labels with the located
 * city's name and with App.insance.currCity's name, then wires three buttons. Close only
 * dismisses. Switch passes "switch" with locationCity to callback, and skip passes "skip" with the
 * current city; both then dismiss, and a null callback just skips the notification.
 */
package com.branetra.wlt.ui.main.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.DisplayUtil
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import top.androidman.SuperButton

class CitySwitchDialog(context: Context,
                var locationCity: CityBean,
                var callback: ((type:String, city: CityBean) -> Unit)? = null) :
    CenterPopupView(context) {

    fun open() {
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_location_city).text =
            "定位显示您在 ${locationCity.name}"
        findViewById<SuperButton>(R.id.btn_switch).text =
            "切换到 ${locationCity.name}"
        findViewById<TextView>(R.id.btn_skip).text =
            "继续浏览${App.insance.currCity?.name}"
        findViewById<ImageView>(R.id.btn_close).clickWithAnim {
            dismiss()
        }
        findViewById<SuperButton>(R.id.btn_switch).clickWithAnim {
            callback?.invoke("switch", locationCity)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_skip).clickWithAnim {
            // App.insance.currCity must be non-null when skip is tapped, because !! throws
            // otherwise; the label set above only interpolates the nullable name.
            callback?.invoke("skip", App.insance.currCity!!)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return com.branetra.wlt.R.layout.dialog_city_switch
    }

    /**
     * The popup spans the full device width reported by DisplayUtil.
     */
    override fun getPopupWidth(): Int {
        return DisplayUtil.getMobileWidth(context)
    }
}
