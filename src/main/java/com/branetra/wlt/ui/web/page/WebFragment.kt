/*
 * Shows either a remote page or an inline HTML string in a TWebView, with a LoadSir loading
 * overlay registered over that web view. newInstance stores the text under the "url" argument, and
 * initView reads it back, chooses loadUrl or loadDataWithBaseURL, and wires the web view's load
 * listener. Page start shows the loading callback and page finish shows the success state.
 * createLoadService looks the web view up through requireView, so it only works once the
 * fragment's view exists.
 */
package com.branetra.wlt.ui.web.page

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView

import com.app.base.base.BaseFragment
import com.app.base.util.Logger
import com.branetra.wlt.R
import com.branetra.wlt.ui.web.widget.TWebView
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class WebFragment : BaseFragment() {
    private var url = ""

    /**
     * Reload from the LoadSir overlay asks the web view to reload its current content; it does not
     * run initView again.
     */
    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault().register(requireView().findViewById<TWebView>(R.id.webView),
            Callback.OnReloadListener { requireView().findViewById<TWebView>(R.id.webView).reload() })

    }

    companion object {
        fun newInstance(url: String): WebFragment {
            val args = Bundle()
            args.putString("url", url)
            val fragment = WebFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        // The !! throws if the fragment was created without a "url" argument, so instances must
        // come from newInstance.
        url = requireArguments().getString("url")!!
        Logger.d("url->$url")
        // Any text starting with "http", https included, is fetched as a page. Anything else is
        // rendered as raw HTML with no base URL, so "<p>hi</p>" shows inline.
        if (url.startsWith("http")) {
            requireView().findViewById<TWebView>(R.id.webView).loadUrl(url)
        } else {
            requireView().findViewById<TWebView>(R.id.webView).loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
        }
        loadService?.showCallback(LoadingCallback::class.java)

        // Returning true consumes every long press, so the web view's own long-press handling
        // never runs.
        requireView().findViewById<TWebView>(R.id.webView).setOnLongClickListener { true }

        requireView().findViewById<TWebView>(R.id.webView).loadListener = object : TWebView.LoadListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadService?.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService?.showSuccess()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {}
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_web
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initTheme() {
    }


}
