/*
 * Base screen that gets its ViewModel by class from the Activity's ViewModelProvider and maps the
 * ViewModel's state and tip events to loading UI, error handling and toasts. Subclasses supply
 * viewModelClass and may extend observe.
 */
package com.app.base.base

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.base.util.ext.toast
import com.fmt.github.base.viewmodel.ErrorState
import com.fmt.github.base.viewmodel.LoadState
import com.fmt.github.base.viewmodel.SuccessState

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    open lateinit var viewModel: VM
        protected set

    /**
     * Becomes true on the first SuccessState and is never reset in this class.
     */
    var hasData: Boolean = false

    /**
     * 在super.onCreate前初始化ViewModel并监听LiveData
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both steps run before super.onCreate, so viewModel is already set and observed when the
        // superclass onCreate runs; reading the lateinit viewModel any earlier throws.
        initViewModel()
        observe()
        super.onCreate(savedInstanceState)
    }

    /**
     * ViewModel的Class
     */
    protected abstract fun viewModelClass(): Class<VM>

    /**
     * 获取viewModel实例化ViewModel
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(viewModelClass())
    }

    /**
     * 监听viewModel 中的liveData
     */
    open fun observe() {
        viewModel.mStateLiveData.observe(
            this,
            Observer {
                // ErrorState is matched by type because it carries a code and a message, while
                // LoadState and SuccessState are compared as single values.
                when (it) {
                    LoadState -> showLoading()
                    SuccessState -> {
                        hasData = true
                        hideLoading()
                    }
                    is ErrorState -> ApiException(it.code, it.message)
                }
            })

        viewModel.tipLiveData.observe(this, Observer {
            // Only type 0, the TipEvent default, shows a toast; any other type is ignored.
            when (it.type) {
                0 -> {
                    toast(it.message)
                }
            }
        })
    }
}
