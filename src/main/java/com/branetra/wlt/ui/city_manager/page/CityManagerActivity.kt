/*
 * Lets the user switch city by picking from two three-column grids: every open city, and the
 * user's own city history. initData asks CityViewModel for the city group, and observe refills
 * both adapters whenever that LiveData emits. A tap in the full list sets the current city and
 * records it in history before closing the screen, while a tap in history only sets it. While
 * nothing has loaded yet, LoadSir covers the refresh layout with a loading or timeout page, and
 * tapping that page calls initData again.
 */
package com.branetra.wlt.ui.city_manager.page

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.city_manager.adapter.CityManagerAdapter
import com.branetra.wlt.ui.city_manager.data.model.CityGroupBean
import com.branetra.wlt.ui.city_manager.data.vm.CityViewModel
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import top.androidman.SuperButton

/**
 * 切换城市
 */
class CityManagerActivity : BaseVmActivity<CityViewModel>() {
    /**
     * Two separate adapter instances keep the open-city and history grids independent, because
     * their item clicks are handled differently in initListener.
     */
    private val adapter by lazy { CityManagerAdapter(context) }
    private val historyAdapter by lazy { CityManagerAdapter(context) }


    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_all_city).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rv_all_city).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_history_city).layoutManager =
            GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rv_history_city).adapter = historyAdapter


        // The current city's name goes on the button only when one is stored; otherwise the button
        // keeps its layout text.
        App.getInsance().currCity?.let { city ->
            findViewById<SuperButton>(R.id.tv_current_city).setText(city.name)
        }


    }

    override fun showLoading() {
        // Once data is on screen, only the base loading indicator is used; the full-page loading
        // callback replaces content only while nothing is shown yet.
        if (hasData) {
            super.showLoading()
        } else {
            loadService!!.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // The real content is always restored here, even if a timeout page was up.
        loadService!!.showSuccess()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page appears only when there is no data yet, so a failed refresh does not
        // hide a list already loaded.
        if (!hasData) {
            loadService!!.showCallback(TimeoutCallback::class.java)
        }
        // An error whose text matches this literal closes the screen instead of leaving an error
        // page.
        if (error == "内容不存在") {
            finish()
        }
    }

    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault()
            .register(findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
                initData()
            }
    }

    override fun initTheme() {

    }

    override fun initData() {
        viewModel.cityGroup()
    }

    override fun initListener() {
        findViewById<SuperButton>(R.id.tv_current_city).clickWithAnim {
            finish()
        }

        adapter.setOnItemClickListener { position ->
            viewModel.updateCurrCity(adapter.getItem(position))
            // Only picks from the full list are saved to history; the history grid's click handler
            // below only updates the current city.
            viewModel.saveUserCityHistory(adapter.getItem(position))
            finish()
        }

        historyAdapter.setOnItemClickListener { position ->
            viewModel.updateCurrCity(historyAdapter.getItem(position))
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_city_manager

    override fun viewModelClass(): Class<CityViewModel> = CityViewModel::class.java

    override fun observe() {
        super.observe()
        // Each emission clears and refills both adapters, so reloading never duplicates entries.
        viewModel.cityGroup.observe(this, Observer<CityGroupBean> { bean ->
            adapter.clear()
            adapter.addAll(bean.openCityList)

            historyAdapter.clear()
            historyAdapter.addAll(bean.userCityHistoryList)
            // The history title and grid are hidden or shown together, based on the item count
            // after the refill.
            if (historyAdapter.count == 0) {
                findViewById<TextView>(R.id.tv_history_city).gone()
                findViewById<RecyclerView>(R.id.rv_history_city).gone()
            } else {
                findViewById<TextView>(R.id.tv_history_city).visible()
                findViewById<RecyclerView>(R.id.rv_history_city).visible()
            }

        })
    }

}
