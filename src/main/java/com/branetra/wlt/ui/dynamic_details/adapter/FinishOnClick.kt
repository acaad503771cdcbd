/*
 * Image-view click handler that calls AppManager's finishActivity and ignores which view was
 * clicked.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.widget.ImageView
import com.app.base.util.AppManager

internal object FinishOnClick : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        AppManager.appManager.finishActivity()
    }
}
