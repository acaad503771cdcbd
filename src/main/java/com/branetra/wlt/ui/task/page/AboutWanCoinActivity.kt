package com.branetra.wlt.ui.task.page

import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.ui.task.data.vm.TaskViewModel
import com.branetra.wlt.ui.web.widget.NestedScrollWebView

class AboutWanCoinActivity : BaseVmActivity<TaskViewModel>() {

    override fun initView() {
    }

    override fun initData() {
        // Only fetches; the page is filled in observe once aboutString emits.
        viewModel.getAboutWanCoin()
    }

    override fun observe() {
        super.observe()
        viewModel.aboutString.observe(this, Observer {
            // The observed string is rendered as an HTML document; loadDataWithBaseURL takes it
            // as is, so content with '#' or '%' is kept intact.
            findViewById<NestedScrollWebView>(R.id.webView).loadDataWithBaseURL(null, it, "text/html", "UTF-8", null);
        })
    }


    override fun viewModelClass()=TaskViewModel::class.java

    override fun getLayout() = R.layout.activity_about_wan_coin

    override fun initTheme() {

    }

    override fun initListener() {

    }
}
