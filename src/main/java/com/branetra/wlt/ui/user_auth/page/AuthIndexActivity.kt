/*
 * Shows a web page of authentication choices in a WebView and turns three custom app-scheme links
 * on that page into launches of native authentication screens. The WebViewClient is installed
 * before loadUrl, so links on the first page are already intercepted. Any other URL is left for
 * the WebView to load. Both the title bar's back action and the system back button step back
 * through the page history before they leave the activity.
 */
package com.branetra.wlt.ui.user_auth.page

import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_auth.data.vm.UserAuthViewModel
import com.loper7.layout.TitleBar
import kotlinx.android.synthetic.main.activity_auth_index.*

class AuthIndexActivity : BaseVmActivity<UserAuthViewModel>() {

    override fun viewModelClass(): Class<UserAuthViewModel> {
        return UserAuthViewModel::class.java
    }

    override fun initView() {
        // Refresh and load-more are all switched off, so no gesture on this layout reloads
        // anything.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
    }

    override fun initListener() {
        titleBar.setOnBackListener(object : TitleBar.OnBackListener {
            override fun onBackClick() {
                // This goes through the overridden onBackPressed below, so the title bar back also
                // steps back through page history first.
                onBackPressed()
            }
        })

        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // Returning true stops the WebView from navigating and opens a native screen
                // instead. Returning false lets the WebView load the URL itself. Matching is by
                // exact string, so a link with an extra query or fragment falls through to false.
                return when(url) {
                    "app://identity.personal" -> {
                        //个人认证
                        startActivity(Intent(this@AuthIndexActivity, PersonalAuthActivity::class.java))
                        true
                    }
                    "app://identity.enterprise" -> {
                        //企业认证
                        startActivity(Intent(this@AuthIndexActivity, MechanismAuthActivity::class.java))
                        true
                    }
                    "app://authenticate.creator" -> {
                        //匠心大师（打工人）
                        startActivity(Intent(this@AuthIndexActivity, ExcellentAuthActivity::class.java))
                        true
                    }
                    else -> false
                }
            }

        })
        webView.loadUrl("https://app.example/authenticate/index.html")
    }

    override fun observe() {
        super.observe()

    }

    override fun getLayout(): Int {
        return R.layout.activity_auth_index
    }

    override fun initTheme() {

    }

    override fun onBackPressed() {
        // The WebView's history is used up first, so the activity only closes when there is no
        // earlier page.
        if (!webView.canGoBack()) {
            super.onBackPressed()
        } else {
            webView.goBack()
        }
    }

}
