/*
 * Tracks the soft keyboard height through an invisible popup window attached to the activity. init
 * shows the popup once the decor view can host it and dismisses it when the owner is destroyed.
 * While the popup is shown, every global layout of its content re-reads the visible frame and
 * reports the difference to the listener.
 */
package com.branetra.wlt.widget

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 软键盘高度监听：一个宽 0、高铺满的透明 PopupWindow 随键盘 resize，键盘高度 = 最大可见底边 - 当前可见底边
 */
class HeightProvider(private val activity: Activity) : PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView = View(activity)
    private var listener: ((Int) -> Unit)? = null
    /**
     * The largest visible bottom seen so far, taken as the value with the keyboard closed; e.g.
     * 2000 before the keyboard opens and 1200 with it open gives a reported height of 800.
     */
    private var heightMax = 0

    init {
        contentView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        setBackgroundDrawable(ColorDrawable(0))
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    /**
     * 页面显示后开始监听，owner 销毁时关闭
     */
    fun init(owner: LifecycleOwner): HeightProvider {
        val decorView = activity.window.decorView
        // Posting waits until the decor view is attached, because showing a popup needs the window
        // token that attachment provides.
        decorView.post {
            if (!isShowing && !activity.isFinishing) showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
        }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dismiss()
        })
        return this
    }

    fun setHeightListener(listener: (height: Int) -> Unit): HeightProvider {
        this.listener = listener
        return this
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        if (rect.bottom > heightMax) heightMax = rect.bottom
        listener?.invoke(heightMax - rect.bottom)
    }
}
