/*
 * Shows the account-deletion terms as HTML and lets the user confirm deletion. initData asks the
 * view model for the terms. When accountLogoutDesc emits, the HTML goes into the web view, and
 * after a delay the load service shows success and the operate button appears. Confirming in the
 * dialog calls userLogout, and a logoutSuccess emission signs out locally and opens MainActivity.
 * Until data has arrived, loading and API errors are shown as LoadSir placeholders over
 * loadingTarget.
 */
package com.branetra.wlt.ui.account_manager.page

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.data.vm.AccountManagerViewModel
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.web.widget.TWebView
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 注销账号
 */
class AccountRemoveActivity : BaseVmActivity<AccountManagerViewModel>() {
    override fun getLayout() = R.layout.activity_account_remove

    override fun initData() {
        viewModel.getUserLogout()
    }

    override fun initView() {

    }

    override fun initTheme() {

    }

    override fun initListener() {
        findViewById<SuperButton>(R.id.btn_operate).clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("注销账号")
                .setMessage("我已仔细阅读上述条款，同意注销账号")
                .setSubmitButton("注销账号"){
                    // The deletion request is sent only from this submit callback, so the user
                    // must confirm in the dialog first.
                    viewModel.userLogout()
                }
                .build()
                .show()
        }
    }

    override fun createLoadService(): LoadService<Any>? {
        // Placeholders cover the loadingTarget view, and tapping one reruns initData to request
        // the terms again.
        return LoadSir.getDefault()
            .register(findViewById(R.id.loadingTarget), object : Callback.OnReloadListener {
                override fun onReload(v: View) {
                    initData()
                }
            })
    }

    override fun showLoading() {
        // Without data yet, the full-area LoadingCallback placeholder is shown; once content
        // exists, the base class's own loading display is used instead.
        if (hasData) {
            super.showLoading()
        } else loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // Only a failure before any data turns into the TimeoutCallback placeholder, which the
        // reload listener can retry; later errors leave the page content in place.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass() = AccountManagerViewModel::class.java

    override fun observe() {
        super.observe()

        with(viewModel) {
            accountLogoutDesc.observe(this@AccountRemoveActivity) {
                // The string is loaded as HTML in UTF-8 with no base URL.
                findViewById<TWebView>(R.id.webView).loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)

                // The success state and the operate button appear 500 ms after the HTML is handed
                // to the web view, not when the page finishes rendering; runOnUiThread is needed because the
                // coroutine resumes off the main thread.
                GlobalScope.launch {
                    delay(500)
                    runOnUiThread {
                        loadService?.showSuccess()
                        findViewById<SuperButton>(R.id.btn_operate).visible()
                    }
                }
            }

            logoutSuccess.observe(this@AccountRemoveActivity) {
                // The local session is cleared before MainActivity is started.
                AccountManager.instance().signOut()
                startActivity(Intent(this@AccountRemoveActivity, MainActivity::class.java))
            }
        }
    }
}
