/*
 * Runs the sign-up step after content selection: it lists recommended friends in a vertical list
 * and then opens MainActivity. It reuses the activity_recommend_content layout and changes only
 * the texts and the layout manager. listRecommendFriend fills recommendFriendList, whose observer
 * replaces the adapter items. The button sends the checked ids to addFollowFriend, and addSuccess
 * triggers navigation. API errors show the LoadSir timeout view, whose reload runs initData again.
 */
package com.branetra.wlt.ui.recommend.page

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.recommend.adapter.RecommendUserAdapter
import com.branetra.wlt.ui.recommend.data.vm.RecommendViewModel
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_recommend_content.*

class RecommendUserActivity : BaseVmActivity<RecommendViewModel>() {

    // The adapter is created on first access. Unlike RecommendContentAdapter, it takes only the
    // context.
    private val adapter by lazy {
        RecommendUserAdapter(context)
    }

    override fun initView() {
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecommendUserActivity.adapter
        }
        tv_title.paint.isFakeBoldText = true
        tv_title.text = "为你推荐的好友"
        tv_subtext.text = "搭建你的专属玩两天App世界"
        btn_operate.text = "下一步"
    }

    override fun initData() {
        viewModel.listRecommendFriend()
    }

    // The reload listener passed to LoadSir calls initData, so tapping a timeout or loading view
    // requests the friend list again.
    override fun createLoadService(): LoadService<Any> =
        LoadSir.getDefault().register(refreshLayout) { initData() }

    // Back navigation is blocked on this screen
    override fun onBackPressed() {
    }

    override fun initListener() {
        btn_operate.clickWithAnim {
            // The checked ids from the adapter are sent here. MainActivity is opened only once
            // addSuccess emits.
            viewModel.addFollowFriend(adapter.getCheckIds())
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
        // After the base handling, the timeout view replaces the list so the user can retry.
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun observe() {
        super.observe()
        viewModel.apply {
            recommendFriendList.observe(this@RecommendUserActivity) {
                loadService?.showSuccess()
                // The list is cleared first, so each emission replaces the shown friends instead
                // of appending to them.
                adapter.clear()
                adapter.addAll(it)
            }

            addSuccess.observe(this@RecommendUserActivity) {
                startActivity(Intent(this@RecommendUserActivity, MainActivity::class.java))
            }
        }
    }

    override fun showLoading() {
        // The base indicator is used when hasData is true. Otherwise the LoadingCallback view
        // covers refreshLayout.
        if (hasData) {
            super.showLoading()
        } else {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }
}
