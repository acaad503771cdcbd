/*
 * Shows a web page or raw HTML from the intent's "url" extra in the main web view and keeps
 * navigation inside the app where it can. Page loads pass through the TWebView load listener.
 * Image links that match the regex go to the second web view, whose download listener saves files
 * with the system DownloadManager once storage permission is granted. Other http(s) links stay in
 * the main view, and any other scheme is offered to an external app. The chrome client sets the
 * title bar and answers page file inputs with the gallery picker. The download receiver is
 * registered in initView and removed in onDestroy.
 */
package com.branetra.wlt.ui.web.page

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.app.base.base.BaseActivity
import com.app.base.util.ext.toast
import com.app.base.util.requestPermission
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.FileUtils
import com.branetra.wlt.tools.GlideEngine
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.ui.web.JSInterface
import com.branetra.wlt.ui.web.widget.TWebView
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import java.io.File
import java.util.Arrays

class WebActivity : BaseActivity() {

    /**
     * Must be present: initView dereferences it with !!, so starting the screen without a "url"
     * extra throws there.
     */
    private val url: String? by lazy { intent.getStringExtra("url") }
    /**
     * Only the first start overload writes "share"; the title overload leaves it false, so the
     * share icon never appears for that path.
     */
    private val canShare: Boolean by lazy { intent.getBooleanExtra("share", false) }
    private val regex: Regex by lazy {
        Regex("(https?:[^:<>\"]*\\/)([^:<>\"]*)(\\.((png!thumbnail)|png|PNG|jpg|JPG|webp|WEBP|jpeg|JPEG))")
    }
    override fun getLayout(): Int {
        return R.layout.activity_web
    }

    override fun initTheme() {

    }

    /**
     * Retrying from a LoadSir error or empty state reloads whatever page the main web view
     * currently holds.
     */
    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault().register(findViewById<TWebView>(R.id.webView)) {
            findViewById<TWebView>(R.id.webView).reload()
        }
    }

    override fun initView() {
        findViewById<TWebView>(R.id.webView).addJavascriptInterface(JSInterface(this), "js_bridge")
        Log.i("web_url", url)
        // "topBar=0" anywhere in the string hides the title bar, even when the string is raw HTML
        // rather than a link.
        findViewById<TitleBar>(R.id.titleBar).visibility =
            if (url!!.contains("topBar=0")) View.GONE else View.VISIBLE
        // Strings starting with http or https, and file URLs, are loaded as addresses; anything
        // else is rendered as an HTML document with no base URL.
        if (url!!.startsWith("http")) {
            findViewById<TWebView>(R.id.webView).loadUrl(url)
        } else if (url!!.startsWith("file")) {
            findViewById<TWebView>(R.id.webView).loadUrl(url)
        } else {
            findViewById<TWebView>(R.id.webView).loadDataWithBaseURL(null, url!!, "text/html", "UTF-8", null)
        }
        // The loading state is shown at once; onPageStarted shows it again for every navigation
        // and onPageFinished replaces it with the content.
        loadService?.showCallback(LoadingCallback::class.java)
        findViewById<TWebView>(R.id.webView).setLoadListener(object : TWebView.LoadListener {
            override fun onPageStarted(view: WebView?, s: String?, favicon: Bitmap?) {
                loadService?.showCallback(LoadingCallback::class.java)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
                Log.i("web_url", "shouldOverrideUrlLoading - $url")
                // A null url becomes an empty string here, which never matches the regex.
                if (regex.matches(url.orEmpty())) {
                    Log.i(javaClass.simpleName, "file url matched ")
                    // Matched image links load in the separate download view, not the visible
                    // page.
                    findViewById<WebView>(R.id.webv_download).loadUrl(url)
                } else {
                    val uri = Uri.parse(url)
                    // Links with other schemes are passed to the system as ACTION_VIEW. If no app
                    // can handle one, the exception is caught and a toast asks the user to install
                    // one.
                    when (uri.scheme) {
                        "", "http", "https" -> {
                            findViewById<TWebView>(R.id.webView).loadUrl(url)
                        }
                        else -> {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                context.toast("请先安装相关应用")
                            }
                        }
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService?.showSuccess()
            }
        })
        findViewById<TWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A non-empty "title" extra overrides the page's own title; an empty string counts
                // as absent, so the title overload's default "" falls back to the page title.
                intent.getStringExtra("title").apply {
                    if (isNullOrEmpty()) {
                        findViewById<TitleBar>(R.id.titleBar).titleText = title
                    } else {
                        findViewById<TitleBar>(R.id.titleBar).titleText = this
                    }
                }
                if (canShare) {
                    findViewById<TitleBar>(R.id.titleBar).setMenuImageResource(R.mipmap.ic_mall_share)
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The method returns true, so every branch below must answer filePathCallback
                // exactly once: with the picked files, with an empty array on cancel, or with an
                // empty array when permission is denied.
                requestPermission(
                    permission = *arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    if (it) {
                        val types = Arrays.toString(fileChooserParams?.acceptTypes)
                        PictureSelector.create(this@WebActivity)
                            .openGallery(
                                if (types.contains("image/")) {
                                    PictureMimeType.ofImage()
                                } else if (types.contains("video/")) {
                                    PictureMimeType.ofVideo()
                                } else {
                                    PictureMimeType.ofAll()
                                }
                            )
                            .selectionMode(2)// 多选
                            .imageEngine(GlideEngine.create())
                            .videoMaxSecond(if (AccountManager.instance().userInfo().isAuthed) 91 else 31)
                            .isCamera(true)
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: MutableList<LocalMedia>) {
                                    // Each picked item becomes a file Uri. An item whose path
                                    // lookup throws yields Uri.EMPTY instead, so the array length
                                    // still equals the selection count.
                                    filePathCallback?.onReceiveValue(result.map {
                                        try {
                                            Uri.fromFile(File(FileUtils.getMediaPath(it)))
                                        } catch (e: Exception) {
                                            Uri.EMPTY
                                        }
                                    }.toTypedArray())
                                }

                                override fun onCancel() {
                                    filePathCallback?.onReceiveValue(emptyArray())
                                }
                            })
                    } else {
                        toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
                        filePathCallback?.onReceiveValue(emptyArray())
                    }
                }
                return true
            }

        }
        // The content length is ignored, and storage permission is requested again on every
        // download.
        findViewById<WebView>(R.id.webv_download).setDownloadListener { url, _, contentDisposition, mimetype, contentLength ->
            Log.i(javaClass.simpleName, "check down:$url -$contentDisposition -$mimetype")
            requestPermission(
                permission = *arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                if (it) {
                    downloadBySystem(url, contentDisposition, mimetype)
                } else {
                    toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
                }
            }
        }
        // The receiver is lazy, so this registration and the unregister in onDestroy refer to the
        // same instance.
        registerReceiver(downloadReceiver, IntentFilter().apply {
            addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        })
    }

    /**
     * The receiver reacts to the completion action alone, without checking which download
     * finished. It returns early when the activity is finishing or destroyed, so no toast is shown
     * on a closing window.
     */
    private val downloadReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                Log.i(javaClass.simpleName, "web pic downloaded:${p1?.action}")
                if (isFinishing || isDestroyed) {
                    return
                }
                val action = p1?.action
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                    ToastUtils.s(this@WebActivity, "已保存至系统下载文件夹")
                }
            }

        }
    }
    private fun downloadBySystem(url: String, contentDisposition: String, mimeType: String) {
// 指定下载地址
        val request = DownloadManager.Request(Uri.parse(url))
// 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner()
// 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
// 允许在计费流量下下载
        request.setAllowedOverMetered(true)
// 允许该记录在下载管理界面可见
        request.setVisibleInDownloadsUi(true)
// 允许漫游时下载
        request.setAllowedOverRoaming(true)
// 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
// 设置下载文件保存的路径和文件名
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        Log.i(javaClass.simpleName, "fileName:${fileName}")
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
// 添加一个下载任务
        val downloadId = downloadManager.enqueue(request)
        Log.i(javaClass.simpleName, "downloadId:${downloadId}")
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    override fun onBackPressed() {
        // Back first steps through the page history and only closes the screen when there is none
        // left.
        if (findViewById<TWebView>(R.id.webView).canGoBack()) {
            findViewById<TWebView>(R.id.webView).goBack()
            return
        }
        super.onBackPressed()
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener {
            ShareOutDialog(activity).setOnlyShare(true).setLinkMethod(
                "",
                findViewById<TitleBar>(R.id.titleBar)?.titleView?.text.toString(),
                findViewById<TitleBar>(R.id.titleBar)?.titleView?.text.toString(),
                findViewById<TWebView>(R.id.webView).url!!.split("?token")[0]
            ).showInX()
        }
    }

    companion object {
        /**
         * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         * This overload sets "share" but no title.
         */
        fun start(context: Context, url: String, share: Boolean = false) {
            val bundle = bundleOf("url" to url, "share" to share)
            val intent = Intent(context, WebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }

        /**
         * This overload always has an Activity, so no task flag is added, and "share" stays unset,
         * which means false.
         */
        fun start(activity: Activity, title: String = "", url: String) {
            val bundle = bundleOf("url" to url, "title" to title)
            val intent = Intent(activity, WebActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
    }
}
