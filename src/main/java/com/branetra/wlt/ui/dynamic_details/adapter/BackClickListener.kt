/*
 * Finishes the current activity through AppManager on click; the clicked ImageView itself is
 * ignored.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.widget.ImageView
import com.app.base.util.AppManager

internal object BackClickListener : (ImageView?) -> Unit {
    override fun invoke(it: ImageView?) {
        AppManager.getAppManager().finishActivity()
    }
}
