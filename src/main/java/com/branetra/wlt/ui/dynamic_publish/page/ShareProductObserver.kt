/*
 * On each config update, shows the share-product button when the sell-center switch is on and
 * hides it when the switch is off. While the button is shown, a click opens the bean's product
 * page.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class ShareProductObserver<T>(val outer: SharePublishActivity) : Observer<SwitchConfigBean> {
    override fun onChanged(bean: SwitchConfigBean) {
        if (bean.isSellCenterSwitch) {
            outer.findViewById<LinearLayout>(R.id.btn_share_product).visible()
            // A new ShareProductClick is built on each enabled update and captures that update's
            // bean, so the URL comes from the latest config seen.
            outer.findViewById<LinearLayout>(R.id.btn_share_product).clickWithAnim { ShareProductClick(this@ShareProductObserver, bean).invoke(it) }
        } else {
            outer.findViewById<LinearLayout>(R.id.btn_share_product).gone()
        }
    }
}
