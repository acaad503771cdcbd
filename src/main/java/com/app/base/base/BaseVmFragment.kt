/*
 * Fragment counterpart of BaseVmActivity: it creates its ViewModel after super.onCreate, observes
 * only the state stream, and by default passes loading and error handling to the host Activity.
 * hideLoading also switches the page held in loadService to its success view when that page is
 * still loading.
 */
package com.app.base.base

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.base.widget.LoadingCallBackImpl
import com.fmt.github.base.viewmodel.ErrorState
import com.fmt.github.base.viewmodel.LoadState
import com.fmt.github.base.viewmodel.SuccessState

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    open lateinit var viewModel: VM
        protected set

    /**
     * Set true on each SuccessState and never reset here; it is protected, unlike the Activity's
     * public flag.
     */
    protected var hasData: Boolean = false

    /**
     * 在super.onCreate后初始化ViewModel并监听LiveData
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        observe()
    }

    /**
     * ViewModel的Class
     */
    protected abstract fun viewModelClass(): Class<VM>

    /**
     * 获取viewModel
     */
    private fun initViewModel() {
        // ViewModelProvider(this) scopes the ViewModel to this Fragment, so it is a separate
        // instance from the host Activity's even for the same class.
        viewModel = ViewModelProvider(this).get(viewModelClass())
    }

    /**
     * 监听viewModel 中的liveData
     */
    open fun observe() {
        viewModel.mStateLiveData.observe(
            this,
            Observer {
                when (it) {
                    LoadState -> showLoading()
                    SuccessState -> {
                        hideLoading()
                        hasData = true
                    }
                    is ErrorState -> ApiException(it.code, it.message)
                }
            })
    }

    /**
     * 显示正在加载状态
     */
    open fun showLoading() {
        // 当前Activity绑定的 LoadingDialog
        activity.showLoading()
    }

    /**
     * 取消当前加载状态
     */
    open fun hideLoading() {
        // 当前Activity绑定的 LoadingDialog
        activity.hideLoading()
        // Only when the current callback is LoadingCallBackImpl is the page switched to success;
        // any other callback stays shown, and a null loadService skips this step.
        loadService?.run {
            if (currentCallback == LoadingCallBackImpl::class.java) {
                showSuccess()
            }
        }
    }

    /**
     * 发生异常时交给BaseActivity中统一处理，子类可以重写此方法进行定制化
     */
    open fun ApiException(code: Int, error: String) {
        // 当前Activity绑定的ApiException引起的异常
        activity.ApiException(code, error)
    }
}
