/*
 * Provides a base fragment whose view is inflated once and kept in mRootView. Each time the view
 * is created, it is set up through createLoadService, initView and initListener. Each onResume
 * calls initTheme, while initData runs only on the first resume because mIsHasData is never reset.
 * Coroutines launched on the fragment share a main-thread scope that is canceled in onDestroy.
 */
package com.app.base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kingja.loadsir.core.LoadService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment(), CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    var mRootView: View? = null

    var mIsHasData = false

    lateinit var activity: BaseActivity

    var loadService: LoadService<Any?>? = null

    open fun createLoadService(): LoadService<Any?>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other host throws ClassCastException here.
        activity = context as BaseActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated only once, without a parent, and the same View instance is
        // returned whenever the view is recreated.
        if (mRootView == null) {
            mRootView = View.inflate(context, getLayout(), null)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so loadService, views and listeners are set up again
        // against the cached root.
        loadService = createLoadService()

        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        initTheme()
        lazyLoadData()
    }

    private fun lazyLoadData() {
        // Setting the flag before initData means initData runs on the first resume only, even if
        // it throws.
        if (mIsHasData) return
        mIsHasData = true
        initData()
    }

    override fun onDestroy() {
        // Coroutines are canceled when the fragment is destroyed, not when its view is, so work
        // continues across view recreation.
        scope.cancel()
        super.onDestroy()
    }

    protected abstract fun getLayout(): Int

    protected abstract fun initView()

    protected abstract fun initListener()

    abstract fun initData()

    protected abstract fun initTheme()
}
