/*
 * Shows the reward-task list in a RecyclerView and asks TaskViewModel for the reward rules on
 * every resume; each data emission rebuilds the adapter. Until the first data arrives, loading and
 * errors use the LoadSir overlay on the list. After that, loading uses the base class display and
 * errors leave the list in place. The first fully visible row is saved on pause and before
 * sign-in, and the next emission scrolls back to it. Adapter callbacks forward sign-in and the
 * push switch to the view model.
 */
package com.branetra.wlt.ui.task.page

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.task.adapter.TaskAdapter
import com.branetra.wlt.ui.task.data.vm.TaskViewModel
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar

class TaskActivity : BaseVmActivity<TaskViewModel>() {

    /**
     * Saved scroll row, restored by the next data emission and then reset to 0, so later emissions
     * start at the top unless a new row is saved.
     */
    private var currentVisiblePosition = 0
    lateinit var  adapter:TaskAdapter
    override fun createLoadService(): LoadService<Any>? {
        // The overlay's reload action calls initData.
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.recyclerView),{
            initData()
        })
    }
    override fun initView() {
        adapter = TaskAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    override fun onResume() {
        super.onResume()
        viewModel.getRewardRule()
    }


    override fun observe() {
        super.observe()
        // Each emission replaces the whole list and sets hasData, which switches showLoading and
        // ApiException away from the overlay.
        viewModel.data.observe(this, Observer {
            hasData = true
            adapter.clear()
            adapter.addAll(it.buildList())
            loadService?.showSuccess()
            val userInfo = AccountManager.instance().userInfo()
            // The switch is on unless pushSign is 2; with no userInfo the check is null != 2, so
            // the switch is on.
            adapter.setSwitchStatus(userInfo?.pushSign!=2)
            val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
            layoutManager.scrollToPosition(currentVisiblePosition)
            currentVisiblePosition=0
        })

        viewModel.updateStatus.observe(this,{

        })

    }


    override fun initListener() {
        adapter.myClick = (object :TaskAdapter.MyClick{
            override fun toSignIn() {
                (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager)?.let {
                    // Kept so the list can return to this row when the view model next emits data.
                    currentVisiblePosition = it.findFirstCompletelyVisibleItemPosition()
                }
                viewModel.signReward()
            }

            override fun toSwitch(isChecked: Boolean) {
                // 上报服务器
                viewModel.updateUserData(isChecked)
            }

        })

        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener {
            startActivity(Intent(this,WancoinUsedActivity::class.java))
        }
    }

    override fun showLoading() {
        // Before the first data the full-screen loading callback covers the list; afterwards the
        // base class shows loading.
        if(hasData) super.showLoading() else
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun viewModelClass()=TaskViewModel::class.java

    override fun getLayout() = R.layout.activity_mine_task
    override fun initData() {

    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // An error shows the timeout view only if no list has been shown yet.
        if(!hasData)
            loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun initTheme() {

    }

    override fun onPause() {
        super.onPause()
        (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager)?.let {
            // Saved here so the reload that onResume starts returns to the same row.
            currentVisiblePosition = it.findFirstCompletelyVisibleItemPosition()
        }
    }

}
