/*
 * Shows a paged list of the users an account follows, or of its fans, and lets each row follow or
 * unfollow that user. Intent extras read in setTitle choose the list kind, whether the list is the
 * signed-in user's own, and whose list to load; the later loads use those fields. Pages arrive on
 * FollowOrFansViewModel.listData and go into addData. A row's button calls changeStatus, and the
 * position returned on changeData flips that row's mutualFollow and redraws it.
 */
package com.branetra.wlt.ui.follow_or_fans.page

import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.ListActivity
import com.branetra.wlt.ui.follow_or_fans.adapter.FollowOrFansListAdapter
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.follow_or_fans.data.vm.FollowOrFansViewModel
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.loadsir.EmptyCallback
import com.branetra.wlt.widget.loadsir.EmptyTransport

/**
 * 关注或者粉丝列表
 */
class FollowOrFansActivity : ListActivity<FollowOrFansViewModel, FollowOrFansBean>() {

    var type = "0"

    var isMy = true

    /**
     * Starts as the signed-in user's id and is replaced by a non-empty "id" extra; the !! throws
     * if no user info is present when the activity is built.
     */
    var seeUserId = AccountManager.instance().userInfo()!!.userId

    override fun setTitle(): String {
        // The "type" extra is required, and a missing one throws here; "0" means follows and any
        // other value means fans.
        type = intent.getStringExtra("type")!!
        if (intent.getStringExtra("isMy") == "false") {
            isMy = false
        }
        if (!intent.getStringExtra("id").isNullOrEmpty()) {
            seeUserId = intent.getStringExtra("id")!!
        }
        return if (isMy) {
            if (type == "0") {
                "我的关注"
            } else {
                "我的粉丝"
            }
        } else {
            if (type == "0") {
                "TA的关注"
            } else {
                "TA的粉丝"
            }
        }
    }

    override fun bindAdapter(): FollowOrFansListAdapter {
        return FollowOrFansListAdapter(context)
    }

    override fun initView() {
        super.initView()
        recyclerView?.setBackgroundColor(Color.WHITE)
    }

    override fun initData() {
        onRefreshData()
    }

    override fun initListener() {
        adapter.setOnItemClickListener {
            val intent = Intent(this, HomePageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("userId", adapter.allData[it].userId.toString())
            startActivity(intent)
        }
        (adapter as FollowOrFansListAdapter).myClick = (object : FollowOrFansListAdapter.MyClick {
            override fun change(position: Int) {
                // A mutualFollow of 0 sends a follow request, and any other value sends an
                // unfollow. For example, a row holding 2 is unfollowed.
                if (adapter.allData[position].mutualFollow == 0) {
                    viewModel.changeStatus(adapter.allData[position].userId, position, 0)
                } else {
                    viewModel.changeStatus(adapter.allData[position].userId, position, 1)
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        viewModel.listData.observe(this, Observer {
            addData(it)
        })
        // A value already held when this activity starts observing belongs to an earlier instance;
        // the list is reloaded from the server, so that value is not applied again.
        var skipRetained = viewModel.changeData.value != null
        viewModel.changeData.observe(this, Observer {
            if (skipRetained) {
                skipRetained = false
                return@Observer
            }
            // The row changes only after the server call returns: 0 becomes 1, and 1 or 2 become
            // 0. Other values are left as they are, but the row is still redrawn.
            when (adapter.getItem(it).mutualFollow) {
                0 -> {
                    adapter.getItem(it).mutualFollow = 1
                }
                1, 2 -> {
                    adapter.getItem(it).mutualFollow = 0
                }
            }
            adapter.notifyItemChanged(it)
        })
    }

    override fun onRefreshData() {
        // Refresh resets page to 1 before loading; onLoadMoreData sends page as it stands without
        // changing it.
        page = 1
        viewModel.getUserList(page, type, seeUserId)
    }

    override fun onLoadMoreData() {
        viewModel.getUserList(page, type, seeUserId)
    }

    override fun noNewData() {
        // The empty-state picture and message depend on both the list kind and isMy, and they are
        // set before the base class handles the empty result.
        if (type == "0"){
            loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(
                R.mipmap.ic_no_follow,
                if (isMy) "你没有关注任何人"
                else "TA没有关注任何人"
            ))
        }else{
            loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_no_fans,if (isMy) "多点赞，说不定就会收获粉丝哦~" else "TA还没有粉丝"))
        }
        super.noNewData()
    }


    override fun viewModelClass(): Class<FollowOrFansViewModel> {
        return FollowOrFansViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initTheme() {

    }


}
