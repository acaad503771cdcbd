// Stand-in for LoadSir, which no registry serves.
package com.kingja.loadsir.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.kingja.loadsir.callback.Callback

/**
 * Stand-in for LoadSir's LoadService (com.kingja.loadsir): puts a FrameLayout in the target view's
 * place (same parent, index and layout params), holding the target (the success view) and the page
 * of the callback being shown. Each service has its own callback instances. Kotlin with `out T`, so
 * that the app's `LoadService<Any>` overrides of `LoadService<Any?>?` compile.
 */
class LoadService<out T> internal constructor(
    target: Any, private val onReloadListener: Callback.OnReloadListener?, registered: List<Callback>
) {
    private val successView: View = when (target) {
        is Activity -> (target.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        is Fragment -> target.requireView()
        else -> target as View
    }
    private val layout = FrameLayout(successView.context)
    private val callbacks = HashMap<Class<out Callback>, Callback>()
    private var current: Callback? = null

    init {
        val parent = successView.parent as ViewGroup
        val index = parent.indexOfChild(successView)
        val params = successView.layoutParams
        parent.removeViewAt(index)
        layout.addView(successView, FrameLayout.LayoutParams(-1, -1))
        parent.addView(layout, index, params)
        registered.forEach { obtain(it.javaClass) }
    }

    /**
     * Unregistered types are built here through their public no-argument constructor, whereas
     * LoadSir itself throws for a callback that was never registered.
     */
    private fun obtain(type: Class<out Callback>): Callback =
        callbacks.getOrPut(type) { type.getDeclaredConstructor().newInstance() }

    private fun pageOf(callback: Callback): View = callback.obtainRootView(layout.context, onReloadListener)

    fun showCallback(type: Class<out Callback>) {
        val callback = obtain(type)
        if (callback === current) return
        hideCurrent()
        val page = pageOf(callback)
        layout.addView(page, FrameLayout.LayoutParams(-1, -1))
        successView.visibility = if (callback.successVisible) View.VISIBLE else View.INVISIBLE
        current = callback
        callback.onAttach(layout.context, page)
    }

    fun showSuccess() {
        hideCurrent()
        successView.visibility = View.VISIBLE
    }

    private fun hideCurrent() {
        val callback = current ?: return
        callback.onDetach()
        layout.removeView(pageOf(callback))
        current = null
    }

    /** Lets the transport change the callback's page, e.g. its text. */
    fun setCallBack(type: Class<out Callback>, transport: Transport): LoadService<T> {
        transport.order(layout.context, pageOf(obtain(type)))
        return this
    }

    /** The class of the callback shown, or null while the success view is shown. */
    val currentCallback: Class<out Callback>?
        get() = current?.javaClass
}
