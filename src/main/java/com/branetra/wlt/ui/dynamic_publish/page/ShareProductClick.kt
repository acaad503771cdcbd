/*
 * Click handler for the share-product button that opens a WebActivity at the bean's goodChooseUrl,
 * using the publishing activity as context.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.widget.LinearLayout
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.web.page.WebActivity

class ShareProductClick(val outer: ShareProductObserver<*>, val bean: SwitchConfigBean) : Function1<LinearLayout, Unit> {
    override fun invoke(layout: LinearLayout) {
        WebActivity.start(outer.outer.context, bean.goodChooseUrl())
    }
}
