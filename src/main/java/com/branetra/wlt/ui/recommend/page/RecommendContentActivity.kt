/*
 * Runs a sign-up step where the user picks content types from a three-column grid and then moves
 * on to RecommendUserActivity. initData asks RecommendViewModel for the types through
 * listShareType. The recommendTypeList observer fills the adapter and swaps the LoadSir state to
 * success. The button sends the checked ids to addUserLikeType, and navigation waits for
 * addSuccess to emit. On API errors the timeout view is shown, and its reload runs initData again.
 */
package com.branetra.wlt.ui.recommend.page

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.ui.recommend.adapter.RecommendContentAdapter
import com.branetra.wlt.ui.recommend.data.vm.RecommendViewModel
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_recommend_content.*

class RecommendContentActivity : BaseVmActivity<RecommendViewModel>() {

    // The adapter reads recyclerView, so it must not be first used before the layout is inflated.
    private val adapter by lazy {
        RecommendContentAdapter(context, recyclerView)
    }

    override fun initView() {
        recyclerView.run {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(ItemDecorationHelper.GridDecoration())
            adapter = this@RecommendContentActivity.adapter
        }
        tv_title.paint.isFakeBoldText = true
        tv_title.text = "选择你感兴趣的内容"
        tv_subtext.text = "搭建你的专属玩两天App世界"
        btn_operate.text = "下一步"
    }

    override fun initData() {
        viewModel.listShareType()
    }

    // LoadSir wraps refreshLayout. The lambda is the reload listener: tapping a callback view,
    // such as the timeout view, calls initData again.
    override fun createLoadService(): LoadService<Any> =
        LoadSir.getDefault().register(refreshLayout) { initData() }

    // Back navigation is blocked on this screen
    override fun onBackPressed() {
    }

    override fun initListener() {
        btn_operate.clickWithAnim {
            // This only submits the ids. Opening RecommendUserActivity waits for addSuccess in
            // observe, so a failed request leaves the user here.
            viewModel.addUserLikeType(adapter.getCheckIds())
        }

        titleBar.setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // The menu action calls updateUserSelectFlag without sending any checked ids.
                viewModel.updateUserSelectFlag()
            }
        })
    }

    override fun viewModelClass(): Class<RecommendViewModel> = RecommendViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_recommend_content

    override fun initTheme() {}

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // This runs after the base handling and replaces the content with the timeout view, so the
        // user can retry through the reload listener.
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun observe() {
        super.observe()
        viewModel.apply {
            recommendTypeList.observe(this@RecommendContentActivity) {
                loadService?.showSuccess()
                // The list is cleared before addAll, so a reload replaces the items instead of
                // appending duplicates.
                adapter.clear()
                adapter.addAll(it)
            }

            addSuccess.observe(this@RecommendContentActivity) {
                startActivity(Intent(this@RecommendContentActivity, RecommendUserActivity::class.java))
            }
        }
    }

    override fun showLoading() {
        // When hasData is true, the base loading indicator is used. Otherwise the full
        // LoadingCallback view covers refreshLayout.
        if (hasData) {
            super.showLoading()
        } else {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }
}
