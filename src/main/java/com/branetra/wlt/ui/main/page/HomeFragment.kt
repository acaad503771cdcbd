/*
 * A home screen fragment that hosts a ViewPager of adapter-supplied pages, tied to a
 * SlidingTabLayout, plus a search button. initView binds the adapter and tabs and bolds the title
 * of the initially selected page. initListener opens SearchActivity and logs an analytics event on
 * search, and it keeps exactly one of the titles at positions 0 and 1 bold as pages change.
 * Whenever the fragment is reported as not visible, all GSY videos are released.
 */
package com.branetra.wlt.ui.main.page

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.bold
import com.app.base.util.ext.unBold
import com.branetra.wlt.R
import com.branetra.wlt.tools.onEvent
import com.branetra.wlt.ui.main.adapter.HomeFragmentAdapter
import com.branetra.wlt.ui.main.data.vm.HomeViewModel
import com.branetra.wlt.ui.search.page.SearchActivity
import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseVmFragment<HomeViewModel>() {

    // Created lazily on first access in initView; childFragmentManager nests the page fragments
    // under this fragment rather than the activity.
    private val fragmentAdapter by lazy {
        HomeFragmentAdapter(childFragmentManager)
    }

    companion object {
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initTheme() {
    }

    override fun initData() {
    }

    override fun initView() {
        viewPager.adapter = fragmentAdapter
        tabLayout.setViewPager(viewPager)
        // Uses currentItem rather than 0, so a pager restored to another page starts with that
        // page's title bold.
        tabLayout.getTitleView(viewPager.currentItem).bold()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Only the hidden transition acts; becoming visible again does not resume any video here.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    override fun viewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun initListener() {
        btn_search.clickWithAnim {
            startActivity(Intent(activity, SearchActivity::class.java))
            context?.onEvent("点击首页搜索", mutableMapOf())
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Positions other than 0 and 1 leave both titles' weight unchanged.
                when(position){
                    0->{
                        tabLayout.getTitleView(0).bold()
                        tabLayout.getTitleView(1).unBold()

                    }
                    1->{
                        tabLayout.getTitleView(1).bold()
                        tabLayout.getTitleView(0).unBold()
                    }
                }
            }

        })

    }

    override fun observe() {
        super.observe()
        LiveEventBus.get("EVENT_HOME_PAGE_SELECTED", Int::class.java)
            .observe(this, Observer {  })
    }

}
