/*
 * Provides a base Android screen that runs a fixed startup sequence and a shared loading popup for
 * its subclasses. onCreate first works around the API 26 translucent-orientation case. It then
 * sets the layout and status bar, builds the optional LoadService and removes restored fragments.
 * Next it calls initView, initData and initListener in that order, and subscribes to the sign-out
 * event. showDialog/showLoading and dismissDialog/hideLoading share the isShow flag and one cached
 * XPopup loading view, and ApiException routes errors through hideLoading.
 */
package com.app.base.base

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.base.response.ApiExceptionConfig
import com.app.base.util.KeyboardUtil
import com.app.base.util.StatusBarHelper
import com.app.base.widget.LoadingCallBackImpl
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Coroutines launched from the activity use this main-thread scope, and onDestroy cancels it,
     * ending any work still running.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * Both are assigned to this activity in onCreate before setContentView, which needs activity
     * for setStatusBar; reading either one earlier throws.
     */
    lateinit var activity: BaseActivity
    lateinit var context: Context

    /**
     * One popup is cached and reused for the default tips, and isShow tracks whether it is on
     * screen so repeated calls don't show it twice.
     */
    private var dialog: BasePopupView? = null
    private var isShow: Boolean = false
    private var showTask: Boolean = false
    private var showRunnable: Runnable? = null
    private var taskHandler: Handler? = null
    /**
     * Set by the latest showDialog call; onStop reads it and then clears it.
     */
    private var dismissDialogOnPause: Boolean = false

    var loadService: LoadService<Any?>? = null

    /**
     * Subclasses override this to wrap their content; it is called after the layout is set, and
     * returning null leaves loadService unset.
     */
    open fun createLoadService(): LoadService<Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only on API 26 with a translucent or floating window, the orientation is reset before
        // super.onCreate, so the framework's creation step sees an unspecified orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }
        super.onCreate(savedInstanceState)
        activity = this
        context = this
        // A layout id of 0 skips setContentView, so subclasses may build their views themselves.
        if (getLayout() != 0) {
            setContentView(getLayout())
        }
        loadService = createLoadService()
        // This runs after super.onCreate, so fragments restored from savedInstanceState are
        // removed before initView can add fresh ones.
        clearAllFragmentExistBeforeCreate()
        initView()
        initData()
        initListener()
        // The observer is bound to this activity's lifecycle, so each BaseActivity subscribed this
        // way runs onLogout when the sign-out event is posted.
        LiveEventBus.get<Any>(EVENT_SIGN_OUT).observe(this) {
            onLogout()
        }
    }

    protected open fun onLogout() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // initTheme runs on every resume, not only once, so theme changes made while the activity
        // was away are applied on return.
        initTheme()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Each layout set through this override also reapplies the status bar style.
        setStatusBar()
    }

    open fun setStatusBar() {
        val myColor = Color.parseColor("#FFFFFF")
        StatusBarHelper.setStatusBar(activity, myColor)
    }

    protected abstract fun getLayout(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    protected abstract fun initListener()

    protected abstract fun initTheme()

    open fun showLoading() {
        showDialog()
    }

    open fun hideLoading() {
        dismissDialog()
        //状态是加载中时 显示加载成功
        if (loadService?.currentCallback == LoadingCallBackImpl::class.java) {
            loadService?.showSuccess()
        }
    }

    open fun ApiException(code: Int, error: String?) {
        hideLoading()
        // Loading is hidden first so the popup doesn't linger over whatever the exception handler
        // shows.
        ApiExceptionConfig.getInstance().disposeException(code, error)
    }

    open fun showDialog(tips: String? = "正在加载中", dismissOnPause: Boolean = false) {
        // The flag is stored even when the popup is already showing, so the latest call decides
        // what onStop does.
        dismissDialogOnPause = dismissOnPause
        if (isShow) return
        showTask = true
        // A non-default tip always builds a new popup, while the default tip builds one only when
        // none is cached.
        if (dialog == null || tips != "正在加载中") {
            dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false) // 点击蒙层是否关闭弹窗
                .hasShadowBg(false) // 是否有半透明背景
                .dismissOnBackPressed(true) // 按返回键是否关闭弹窗
                .setPopupCallback(object : XPopupCallback {
                    override fun onShow(popupView: BasePopupView) {}

                    override fun onDismiss(popupView: BasePopupView) {}

                    override fun beforeShow(popupView: BasePopupView) {}

                    override fun beforeDismiss(popupView: BasePopupView) {}

                    override fun onCreated(popupView: BasePopupView) {}

                    override fun onBackPressed(popupView: BasePopupView): Boolean {
                        // Pressing back while loading closes the popup and finishes the whole
                        // activity.
                        dialog?.dismiss()
                        finish()
                        return false
                    }
                })
                .asLoading(tips)
        }
        showTask = false
        isShow = true
        dialog?.show()
    }

    open fun dismissDialog() {
        if (dialog == null) return
        if (isShow) {
            // Dismissal is delayed by 600 ms, but isShow is cleared at once; while isShow is
            // false, this method does nothing.
            dialog?.delayDismiss(600)
            isShow = !isShow
        }

    }

    override fun onStop() {
        super.onStop()
        // This is handled in onStop, so the popup stays while the activity is only paused and is
        // dismissed once it stops; resetting the flag makes this happen only once.
        if (dismissDialogOnPause) {
            dismissDialogOnPause = false
            dismissDialog()
        }
    }

    override fun onDestroy() {
        // Pending handler work is dropped and the coroutine scope is canceled before
        // super.onDestroy, and the soft keyboard is closed for this activity.
        taskHandler?.removeCallbacksAndMessages(null)
        scope.cancel()
        KeyboardUtil.closeKeyboard(this)
        super.onDestroy()
    }

    /**
     * 注册Fragment前删除所有Fragment
     */
    open fun clearAllFragmentExistBeforeCreate() {
        val fragments = supportFragmentManager.fragments
        if (fragments.isEmpty()) return
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment: Fragment in fragments) {
            transaction.remove(fragment)
        }
        // commitNow applies the removals synchronously, so they are finished before initView runs.
        transaction.commitNow()
    }

    /**
     * 检查当前activity是否是透明、浮动样式
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            // Reads the hidden Window styleable through reflection and passes this activity's
            // styled attributes to the hidden static ActivityInfo.isTranslucentOrFloating; any
            // reflection failure is printed and yields false.
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleable = styleableClass.getField("Window")[null] as IntArray
            val ta = obtainStyledAttributes(windowStyleable)
            val method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating", TypedArray::class.java
            )
            method.isAccessible = true
            isTranslucentOrFloating = method.invoke(null, ta) as Boolean
            method.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    /**
     * 对 android 8.0 修复针对透明主题和方向参数的代码
     */
    private fun fixOrientation(): Boolean {
        try {
            // Writes SCREEN_ORIENTATION_UNSPECIFIED straight into Activity's private
            // mActivityInfo, returning true on success and false if reflection fails.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        //判断是否为sdk bug
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The context is wrapped by ViewPump so its inflation interceptors apply to this
        // activity's views; a null newBase throws here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

    /**
     * 打开页面 T，params 作为字符串 extra 传入
     */
    inline fun <reified T : Activity> startActivity(vararg params: Pair<String, String?>) {
        // Builds an explicit Intent for T and puts each pair in as a String extra, in order, so a
        // repeated key keeps the last value and a null value is stored as a null String.
        startActivity(android.content.Intent(this, T::class.java).apply { params.forEach { putExtra(it.first, it.second) } })
    }

    inline fun <reified T : Activity> goActivity(vararg params: Pair<String, String?>) = startActivity<T>(*params)

    inline fun <reified T : Activity> startActivityAndFinish() {
        // T is started with no extras before this activity finishes.
        startActivity<T>()
        finish()
    }

    companion object {
        /**
         * Key of the sign-out event observed in onCreate.
         */
        val EVENT_SIGN_OUT: String = "EVENT_SIGN_OUT"
    }
}
