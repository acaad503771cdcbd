/*
 * Wraps the JShare SDK for QQ and WeChat login and sharing; init registers the platform keys with
 * JShareInterface and must run before the other calls. Link shares and path-based image shares
 * download the picture through Glide on a GlobalScope coroutine, then build ShareParams and call
 * share on the activity's UI thread. If the download fails, the listener gets onError instead.
 * Shares tied to a shareId are also reported to ShareOutRepository with the current account token.
 */
package com.branetra.wlt.tools.jshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.PlatformConfig
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.android.model.BaseResponseInfo
import com.app.base.base.BaseActivity
import com.app.base.util.ext.toast
import com.bumptech.glide.Glide
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.share_out.data.vm.ShareOutRepository
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JShareHelper {

    fun init(context: Context) {
        val config = PlatformConfig()
        config.setQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        config.setWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        JShareInterface.init(context, config)
        JShareInterface.setDebugMode(true)
    }

    /**
     * An already authorized platform fetches user info at once. Otherwise authorization runs
     * first, and only action 1 leads on to getUserInfo; errors and cancels go to the caller's
     * listener, and other actions end without any callback.
     */
    fun authorize(platform: String, authListener: AuthListener) {
        if (JShareInterface.isAuthorize(platform)) {
            JShareInterface.getUserInfo(platform, authListener)
        } else {
            JShareInterface.authorize(platform, object : AuthListener {
                override fun onComplete(platform: Platform, action: Int, userInfo: BaseResponseInfo?) {
                    when(action) {
                        //成功回调
                        1 -> JShareInterface.getUserInfo(platform.name, authListener)
                        else -> {}
                    }
                }

                override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                    authListener.onError(platform, action, errorCode, error)
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    authListener.onCancel(platform, action)
                }

            })
        }
    }

    fun removeAuthorize(platform: String, authListener: AuthListener) {
        JShareInterface.removeAuthorize(platform, authListener)
    }

    /**
     * An empty thumb skips the download, and the app launcher icon is sent as image data instead.
     */
    fun shareLink(
        activity: BaseActivity,
        shareId: String?,
        platform: String,
        url: String,
        thumb: String,
        title: String,
        desc: String,
        listener: PlatActionListener? = null) {
        GlobalScope.launch {
            var file: File? = null
            if(thumb.isNotEmpty()) {
                file = try {
                    // submit().get() blocks until the file is ready, so it runs inside the
                    // coroutine rather than on the calling thread.
                    Glide.with(activity).downloadOnly().load(thumb).submit().get()
                } catch (e: Exception) {
                    Log.e("testshare", "thumb load failed", e)
                    // The share never starts, so the listener hears of the failure and closes its dialogs.
                    activity.runOnUiThread { listener?.onError(null, 0, 0, e) }
                    return@launch
                }
            }
            activity.runOnUiThread {
                val shareParams = ShareParams()
                shareParams.shareType = 3
                shareParams.title = title
                shareParams.text = desc
                shareParams.url = url
                if(file == null) {
                    val rDrawable = ContextCompat.getDrawable(App.insance, R.mipmap.ic_launcher)
                    shareParams.imageData = if(rDrawable != null) drawableToBitmap(rDrawable) else null
                } else {
                    shareParams.imagePath = file?.absolutePath
                }
                JShareInterface.share(platform, shareParams, listener)
            }
        }

        // This runs as soon as launch returns, without waiting for the download or the share, so
        // the report is sent whether or not the share later succeeds.
        if (shareId.isNullOrEmpty()) return
        ShareOutRepository.reportShare(AccountManager.instance().token(), shareId)
    }

    fun shareImage(
        activity: BaseActivity,
        platform: String,
        imagePath: String,
        listener: PlatActionListener? = null) {
        GlobalScope.launch {
            val file = try {
                // Unlike shareLink, this has no fallback image: a failed load ends the share with
                // onError.
                Glide.with(activity).downloadOnly().load(imagePath).submit().get()
            } catch (e: Exception) {
                Log.e("testshare", "image load failed", e)
                // The share never starts, so the listener hears of the failure and closes its dialogs.
                activity.runOnUiThread { listener?.onError(null, 0, 0, e) }
                return@launch
            }
            activity.runOnUiThread {
                val shareParams = ShareParams()
                shareParams.shareType = 2
                shareParams.imagePath = file.absolutePath
                JShareInterface.share(platform, shareParams, listener)
            }
        }

    }

    /**
     * Shares an in-memory bitmap on the calling thread with no download step, then reports shareId
     * unconditionally.
     */
    fun shareImage(
        activity: BaseActivity,
        shareId: String,
        platform: String,
        bitmap: Bitmap,
        listener: PlatActionListener? = null) {
        val shareParams = ShareParams()
        shareParams.shareType = 2
        shareParams.imageData = bitmap
        JShareInterface.share(platform, shareParams, listener)
        ShareOutRepository.reportShare(AccountManager.instance().token(), shareId)
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // Drawables that are not fully opaque need an alpha channel, so they get ARGB_8888; opaque
        // ones use the smaller RGB_565.
        val config = if(drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        // The bitmap takes the drawable's intrinsic size, so a 192x192 icon gives a 192x192
        // bitmap. createBitmap throws when a size is zero or negative, as with drawables that
        // report -1.
        val bitmap = Bitmap.createBitmap(w, h, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Takes a listener's onError arguments plus a context. Each listed error code gets its own
     * toast text, and any other code gets a generic failure message.
     */
    fun handleShareError(context: Context, platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
        Log.e("testshare", "handl error " + platform)
        val msg = when(errorCode){
            41001 -> "分享失败，文本长度超过限制"
            41003 -> "分享失败，图片大小超过限制"
            41009 -> "分享失败，文件大小超过限制"
            40009 -> "分享失败，应用未安装"
            else -> "分享失败"
        }
        context.toast(msg, 1)
    }

}
