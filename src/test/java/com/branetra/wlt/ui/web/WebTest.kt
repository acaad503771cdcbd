/*
 * Robolectric tests of WebActivity, the in-app browser. They check how a url extra is loaded,
 * whether the title bar shows, and where links from the page go: images go to a second WebView and
 * tel: to a VIEW intent. They also cover the JavaScript bridge's close and product callback, and a
 * toast for finished downloads that only comes while the page is open. Tests call the bridge
 * object directly, as page script would.
 */
package com.branetra.wlt.ui.web

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.find.FindTopicFragment
import com.branetra.wlt.ui.web.page.WebActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebTest : ServerTest() {
    /**
     * Returns the controller rather than the activity, so a test can drive the rest of the
     * lifecycle.
     */
    private fun web(url: String) = Robolectric.buildActivity(WebActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", url)).setup()

    /**
     * The object registered under "js_bridge" on the page's WebView, taken from its shadow.
     */
    private fun bridge(web: WebActivity) = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("js_bridge") as JSInterface

    @Test
    fun browserOpensFromTheLotteryLinkShowsThePageAndClosesFromIt() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The lottery page is a FindTopicFragment nested inside a top-level fragment, picked out
        // by type "-1".
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is FindTopicFragment && it.requireArguments().getString("type") == "-1" }.requireView()
        assertTrue(waitFor { page.findViewById<View>(R.id.fl_lottery).isShown && page.findViewById<View>(R.id.iv_lottery).hasOnClickListeners() }) // once its link came
        page.findViewById<View>(R.id.iv_lottery).performClick()
        val web = follow(main, WebActivity::class.java)
        // The link gets the signed-in user's token appended as a query parameter.
        val url = "https://app.example/lottery/index.html?token=" + AccountManager.instance().token()
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(web.findViewById<View>(R.id.titleBar).isShown)
        bridge(web).finish()
        assertTrue(web.isFinishing)
    }

    @Test
    fun htmlAndTopBarLinksAndTheProductCallback() {
        val html = web("<p>公司信息</p>").get()
        // A url extra that is not a URL is loaded as HTML data.
        assertEquals("<p>公司信息</p>", shadowOf(html.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)

        val page = web("https://app.example/mall/choose?topBar=0").get()
        // topBar=0 in the URL hides the title bar.
        assertFalse(page.findViewById<View>(R.id.titleBar).isShown)
        val webView = page.findViewById<WebView>(R.id.webView)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://app.example/a.png")
        // An image link is loaded into the separate webv_download WebView.
        assertEquals("https://app.example/a.png", shadowOf(page.findViewById<WebView>(R.id.webv_download)).lastLoadedUrl)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:02360000000")
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)

        var product: Any? = null
        LiveEventBus.get<Any>("EVENT_PRODUCT_CALLBACK").observeForever { product = it }
        // Text that is not JSON is ignored and the page stays open. Valid JSON is posted to
        // EVENT_PRODUCT_CALLBACK unchanged, and the page then finishes.
        bridge(page).addProductCallback("not json")
        assertFalse(page.isFinishing)
        bridge(page).addProductCallback("{\"goodId\":9001}")
        assertTrue(waitFor { product == "{\"goodId\":9001}" })
        assertTrue(page.isFinishing)
    }

    @Test
    fun aFinishedDownloadIsToastedOnlyWhileTheBrowserIsOpen() {
        val controller = web("https://app.example/mall/shop")
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        RuntimeEnvironment.getApplication().sendBroadcast(done)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "已保存至系统下载文件夹" })
        // Clears the toast so that the second broadcast's result is seen on its own.
        ShadowToast.reset()
        controller.get().finish()
        RuntimeEnvironment.getApplication().sendBroadcast(done)
        // Gives 200 ms for a toast that should not come.
        waitFor(200) { false }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // Completes the lifecycle of the finished activity.
        controller.pause().stop().destroy()
    }
}
