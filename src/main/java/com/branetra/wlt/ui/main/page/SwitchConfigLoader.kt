/*
 * Fetches the public switch config with a form POST and parses it into SwitchConfigBean. Once the
 * response is awaited, it opens the vault URL in a web page.
 */
package com.branetra.wlt.ui.main.page

import android.view.View

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.web.page.WebActivity

import rxhttp.RxHttp
import rxhttp.toParser

suspend fun loadSwitchConfig(fragment: MineFragment, moneyView: View) {
    val switchConfig = RxHttp.postForm("app/switch/public/config")
        .toParser(object : ResponseParser<SwitchConfigBean>() {})
        .await()

    // Hops back to the main thread for the activity start. If the fragment is detached, nothing
    // opens.
    fragment.activity?.runOnUiThread {
        WebActivity.start(moneyView.context, switchConfig.myVaultUrl())
    }
}
