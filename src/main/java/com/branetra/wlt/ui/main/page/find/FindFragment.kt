/*
 * Builds the find screen: a ViewPager of three FindTopicFragment pages under a styled TabLayout,
 * plus a current-city button that opens the city manager. Page changes are forwarded to the pages,
 * so the previous page is told it lost focus before the new one is told it gained it. When
 * permission state and agreement allow, a location request feeds FindViewModel, whose located city
 * either becomes the current city or triggers a switch dialog. Bus events reset the pager to the
 * first page or refresh the city label, and loading and error states swap LoadSir callbacks only
 * while there is no data.
 */
package com.branetra.wlt.ui.main.page.find

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.click
import com.branetra.wlt.App
import com.branetra.wlt.AppConfig
import com.branetra.wlt.R
import com.branetra.wlt.tools.baidu_location.LOCATION_NO_PERMISSION
import com.branetra.wlt.tools.baidu_location.hasLocationPermissions
import com.branetra.wlt.tools.baidu_location.requestLocation
import com.branetra.wlt.ui.city_manager.page.CityManagerActivity
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.main.adapter.FindFragmentAdapter
import com.branetra.wlt.ui.main.data.vm.FindViewModel
import com.branetra.wlt.ui.main.dialog.CitySwitchDialog
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FindFragment : BaseVmFragment<FindViewModel>() {

    /**
     * Filled in initView in the same order as the tab titles, so a list index equals a ViewPager
     * position; the page listener relies on this.
     */
    private val fragments = ArrayList<FindTopicFragment>()

    companion object {
        fun newInstance(): FindFragment {
            val bundle = Bundle()
            val fragment = FindFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    @SuppressLint("CutPasteId")
    override fun initView() {
        val titleList: MutableList<String> = ArrayList()
        titleList.add("发现")
        // Position 0 is the page the publish event switches back to.
        fragments.add(FindTopicFragment.newInstance("-1", "", "", "all"))
        titleList.add("附近")
        fragments.add(FindTopicFragment.newInstance("near", "", "", "search"))
        titleList.add("直播")
        fragments.add(FindTopicFragment.newInstance("live", "", "", "search"))

        App.insance.currCity?.let {
            requireView().findViewById<TextView>(R.id.btn_cur_city).text = it.name
        }

        val fragmentAdapter = FindFragmentAdapter(childFragmentManager, titleList, fragments)

        requireView().findViewById<ViewPager>(R.id.viewPagerContent).adapter = fragmentAdapter
        // Keeps one neighbouring page on each side alive.
        requireView().findViewById<ViewPager>(R.id.viewPagerContent).offscreenPageLimit = 1

        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerContent))

        requireView().findViewById<ViewPager>(R.id.viewPagerContent).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Taken when the listener is created, so it starts at the pager's current item, which
            // is 0 for a newly set adapter.
            private var curPage = requireView().findViewById<ViewPager>(R.id.viewPagerContent).currentItem;

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // getOrNull skips the call if curPage is out of range. For example, moving from 0
                // to 1 calls onPageUnSelected on page 0, then onPageSelected on page 1, then
                // stores 1.
                fragments.getOrNull(curPage)?.onPageUnSelected()
                fragments[position].onPageSelected()
                curPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Configured after setupWithViewPager, so the TabLayout already holds its tabs when the
        // indicator and text style are bound.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        indicator.setWidth(24.toPx()).setHeight(3.5.toPx()).bind()

        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        text.setNormalTextBold(false).setSelectTextBold(true).setSelectTextSize(17F).setNormalTextSize(16F).bind()
        // The content is shown at once; the pages are not waited on.
        loadService?.showSuccess()
    }

    override fun initData() {

        // The agreement is always required. The request is also made when permission is held or no
        // launcher denial has been saved, so an earlier saved denial without permission stops the
        // request.
        if ((requireActivity().hasLocationPermissions() || !AppConfig.launcherLocationPermissionDenied) && AppConfig.isAggrementAccepted()) {
            requireActivity().requestLocation {
                // The saved flag makes later calls skip the request, but this result is still
                // passed to the view model.
                if (it.extraInfo?.getBoolean(LOCATION_NO_PERMISSION) == true) {
                    AppConfig.saveLauncherLocationPermissionDenied(true)
                }
                viewModel.locationCity(it)
            }
        }


    }

    override fun initTheme() {

    }

    override fun initListener() {

        requireView().findViewById<TextView>(R.id.btn_cur_city).click {
            startActivity(Intent(activity, CityManagerActivity::class.java))
        }

    }

    override fun observe() {
        super.observe()
        //监听主页面切换，目前不做处理
        LiveEventBus.get("EVENT_HOME_PAGE_SELECTED", Int::class.java).observe(this) {
        }
        //主页面跳转显示发布动态
        LiveEventBus.get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT", SharePublishBean::class.java).observe(this) {
            // Waits 500 ms off the main thread, then returns to the UI thread; a destroyed view
            // ends the block.
            GlobalScope.launch {
                delay(500)
                activity?.runOnUiThread { (view ?: return@runOnUiThread).findViewById<ViewPager>(R.id.viewPagerContent).setCurrentItem(0, false) }
            }
        }

        viewModel.locationCity.observe(this) {
            // Only cities with an id are used. A different current city opens the dialog, and only
            // the "switch" choice updates it. A missing current city is set directly, and the same
            // id does nothing.
            if (it?.id != null) {
                App.insance.currCity?.let { currCity ->
                    if (currCity.id != it.id) CitySwitchDialog(context!!, it) { type, city ->
                        if (type == "switch") viewModel.updateCurrCity(city)
                    }.open()
                }
                if (App.insance.currCity == null) {
                    viewModel.updateCurrCity(it)
                }
            }
        }

        LiveEventBus.get("EVENT_UPDATE_CITY", String::class.java).observe(this) { event ->
            if (event == "EVENT_UPDATE_CITY") {
                // Request parameters are refreshed before the label shows the new city name.
                App.insance.addHttpParams()
                requireView().findViewById<TextView>(R.id.btn_cur_city).text = App.insance.currCity?.name
            }
        }
    }

    override fun viewModelClass(): Class<FindViewModel> {
        return FindViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.fragment_find
    }

    override fun showLoading() {
        // Once data exists, the loading page does not cover the content.
        if (!hasData) loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun hideLoading() {
        super.hideLoading()
        loadService?.showSuccess()
    }

    override fun ApiException(code: Int, error: String) {
        super.ApiException(code, error)
        // An error shows the timeout page only when nothing has loaded yet.
        if (!hasData) loadService?.showCallback(TimeoutCallback::class.java)
    }
}
