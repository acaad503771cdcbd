/*
 * Shows the users who rewarded a post, loaded page by page through listShareReward with the
 * intent's shareId. The base ListActivity drives refresh and load-more, and each shareRewardList
 * result is appended with addData. Tapping a row opens that user's home page. The follow button
 * calls changeStatus, and the position sent back through changeData flips that row's mutualFollow
 * locally and redraws it.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.graphics.Color
import androidx.lifecycle.Observer
import com.branetra.wlt.R
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.dynamic_details.adapter.RewardListAdapter
import com.branetra.wlt.ui.dynamic_details.data.vm.DynamicViewModel
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport

/**
 *打赏人员列表
 */
class RewardListActivity : ListActivity<DynamicViewModel, FollowOrFansBean>() {
    override fun initData() {

    }

    override fun initTheme() {
    }

    override fun setTitle(): String {
        return "打赏TA的"
    }

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun bindAdapter(): RewardListAdapter {
        return RewardListAdapter(context)
    }

    override fun viewModelClass(): Class<DynamicViewModel> {
        return DynamicViewModel::class.java
    }

    override fun initView() {
        super.initView()
        recyclerView?.setBackgroundColor(Color.WHITE)
    }

    /**
     * Refreshes on every return to the screen, since initData starts no load.
     */
    override fun onResume() {
        super.onResume()
        srl?.autoRefresh()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { position ->
            startActivity<HomePageActivity>("userId" to adapter.allData[position].userId.toString())
        }
        (adapter as RewardListAdapter).myClick = (object : RewardListAdapter.MyClick {
            override fun change(position: Int) {
                // Only mutualFollow 0 sends 0; 1, 2 or any other value sends 1, so a row at 2
                // sends 1.
                if (adapter.allData[position].mutualFollow == 0) {
                    viewModel.changeStatus(
                        adapter.allData[position].userId,
                        position,
                        0
                    )
                } else {
                    viewModel.changeStatus(
                        adapter.allData[position].userId,
                        position,
                        1
                    )
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        viewModel.shareRewardList.observe(this) {
            addData(it)
        }
        viewModel.changeData.observe(this, Observer {
            // Mirrors the request locally: 0 becomes 1, and 1 and 2 become 0. Other values stay as
            // they are, but the row is still redrawn.
            when (adapter.getItem(it).mutualFollow) {
                0 -> adapter.getItem(it).mutualFollow = 1
                1 -> adapter.getItem(it).mutualFollow = 0
                2 -> adapter.getItem(it).mutualFollow = 0
            }
            adapter.notifyItemChanged(it)
        })
    }


    override fun onRefreshData() {
        page = 1
        // A missing extra gives a null shareId, which is passed on unchanged.
        val shareId = intent.getStringExtra("shareId")
        viewModel.listShareReward(shareId,page)
    }

    /**
     * Uses page as the base class left it; only a refresh resets it here.
     */
    override fun onLoadMoreData() {
        val shareId = intent.getStringExtra("shareId")
        viewModel.listShareReward(shareId,page)
    }

    /**
     * Sets the empty view's image and message before the base class handles the no-data case.
     */
    override fun noNewData() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_base_no_data,"喜欢就鼓励一下吧~"))
        super.noNewData()
    }
}
