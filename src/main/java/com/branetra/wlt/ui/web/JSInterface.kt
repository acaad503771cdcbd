/*
 * Links JavaScript running in the WebActivity's web view to native code. Page scripts call the
 * annotated methods with JSON strings to forward a product result, close the page, or share an
 * image or link through JShareHelper. Sharing results return through the shared listener, which
 * reports a platform code back to the page by loading a javascript: URL. Codes 0 to 3 map to the
 * same platforms in both directions.
 */
package com.branetra.wlt.ui.web

import android.webkit.JavascriptInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.jiguang.share.weibo.SinaWeibo
import com.app.base.util.AppManager
import com.branetra.wlt.R
import com.branetra.wlt.tools.jshare.JShareHelper
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.ui.web.widget.TWebView
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONException
import org.json.JSONObject

class JSInterface(var activity: WebActivity) {
    /**
     * Runs the page's shareCallback function with the code: 0 to 3 name the platform that
     * completed, and -1 means cancelled or an unrecognised platform.
     */
    fun shareCallback(plat: Int) {
        activity.findViewById<TWebView>(R.id.webView).loadUrl("javascript:shareCallback($plat)")

    }

    @JavascriptInterface
    fun addProductCallback(jsonStr: String?) {
        jsonStr?.let {
            // A null string was already dropped by let; an empty string returns here, before any
            // parsing.
            if(jsonStr.isNullOrEmpty()){
                return
            }
            try {
                // only valid JSON is forwarded
                JSONObject(it)
                // The raw string is posted and the activity is closed only after it parses as
                // JSON; a parse failure goes to the catch, so nothing is posted and the page stays
                // open.
                LiveEventBus.get<Any>("EVENT_PRODUCT_CALLBACK").post(it)
                AppManager.getAppManager().finishActivity()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun finish() {
        AppManager.getAppManager().finishActivity()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun shareImage(jsonStr: String?) {
        jsonStr?.let {
            if(jsonStr.isNullOrEmpty()){
                return
            }
            // There is no try here, so malformed JSON or a missing platform or image key throws
            // JSONException out of this method, as its @Throws declares.
            val json = JSONObject(jsonStr)
            val platform = json.getInt("platform")
            val image = json.getString("image")
            // For example, {"platform":2,...} shares to SinaWeibo; any code outside 0 to 3 passes
            // a blank platform name on to JShareHelper.
            val plat = when (platform) {
                0 -> Wechat.Name
                1 -> WechatMoments.Name
                2 -> SinaWeibo.Name
                3 -> QZone.Name
                else -> ""
            }
            JShareHelper.shareImage(activity, plat, image, listener)
        }

    }

    @JavascriptInterface
    fun share(jsonStr: String?) {
        jsonStr?.let {
            if(jsonStr.isNullOrEmpty()){
                return
            }
            // All five keys are required, and a missing one prints a stack trace and shares
            // nothing.
            try {
                val json = JSONObject(jsonStr)
                val title = json.getString("title")
                val desc = json.getString("desc")
                val thumb = json.getString("thumb")
                val platform = json.getInt("platform")
                val url = json.getString("url")
                val plat = when (platform) {
                    0 -> Wechat.Name
                    1 -> WechatMoments.Name
                    2 -> SinaWeibo.Name
                    3 -> QZone.Name
                    else -> ""
                }
                JShareHelper.shareLink(
                    activity,
                    null,
                    plat,
                    url,
                    thumb,
                    title,
                    desc,
                    listener
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private val listener: PlatActionListener = object : PlatActionListener {
        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
            // A null platform throws here; the codes must match the forward mapping used by share
            // and shareImage.
            val code = when (platform!!.name) {
                Wechat.Name -> {
                    0
                }
                WechatMoments.Name -> {
                    1
                }
                QZone.Name -> {
                    3
                }
                SinaWeibo.Name -> {
                    2
                }
                else -> {
                    -1
                }
            }
            shareCallback(code)
        }

        override fun onCancel(platform: Platform?, action: Int) {
            shareCallback(-1)
        }

        override fun onError(
            platform: Platform?,
            action: Int,
            errorCode: Int,
            throwable: Throwable?
        ) {
            // Errors are handed to JShareHelper only, and shareCallback is not called, so the page
            // gets no reply when sharing fails.
            JShareHelper.handleShareError(
                activity,
                platform,
                action,
                errorCode,
                throwable
            )
        }
    }
}
