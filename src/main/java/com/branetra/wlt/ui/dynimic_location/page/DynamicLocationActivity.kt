/*
 * Shows one place passed in through intent extras: its name, an address looked up from optional
 * coordinates, and two paged lists of content for that place. initView does the setup. It closes
 * the screen when no name is given, starts a reverse geocode only when both coordinates are
 * present, and builds two DynamicLocationFragment pages that share the same name and coordinates.
 * initListener wires up back, open-in-map, share, and a page listener that keeps the bold tab
 * title in step with the current page. The lazily created GeoCoder is used in initView and
 * released in onDestroy.
 */
package com.branetra.wlt.ui.dynimic_location.page

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.base.api.Url
import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.bold
import com.app.base.util.ext.invisible
import com.app.base.util.ext.unBold
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.branetra.wlt.R
import com.branetra.wlt.helper.OpenMapHelper
import com.branetra.wlt.ui.dynimic_location.data.vm.DynamicLocationViewModel
import com.branetra.wlt.ui.main.adapter.FindFragmentAdapter
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import com.flyco.tablayout.SlidingTabLayout
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class DynamicLocationActivity : BaseVmActivity<DynamicLocationViewModel>() {

    lateinit var fragmentAdapter: FindFragmentAdapter
    /**
     * Each extra is read from the launch intent once, on first access, and may be null.
     */
    val name by lazy { intent.getStringExtra("name") }
    val longitude by lazy { intent.getStringExtra("longitude") }
    val latitude by lazy { intent.getStringExtra("latitude") }
    /**
     * Created on first access and released in onDestroy.
     */
    val geoCoder by lazy { GeoCoder.newInstance() }

    override fun viewModelClass(): Class<DynamicLocationViewModel> =
        DynamicLocationViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_dynamic_location
    override fun initView() {
        // With no name there is nothing to title the page or the fragments, so this method returns
        // before doing any view setup.
        if (name.isNullOrEmpty()) {
            finish()
            return
        }
        StatusBarHelper.setStatusBar(activity, StatusBarHelper.translucent)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))
        // Only the reverse callback does anything. Its result overwrites the address view, which
        // first holds the name. If the result or its address is null, the view shows the text
        // "null".
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(p0: GeoCodeResult?) {
            }

            override fun onGetReverseGeoCodeResult(bean: ReverseGeoCodeResult?) {
                findViewById<TextView>(R.id.tv_location_address).text =
                    bean?.address.toString()
            }

        })
        val lat = latitude
        val lng = longitude
        if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty()) {
            geoCoder.reverseGeoCode(
                ReverseGeoCodeOption()
                    .location(LatLng(lat.toDouble(), lng.toDouble()))
            )
            findViewById<LinearLayout>(R.id.ll_location).visible()
        } else {
            findViewById<LinearLayout>(R.id.ll_location).invisible()
        }
        // Titles and fragments are matched by index, so "最热" labels the first fragment and "最新"
        // labels the second.
        val mTitles = arrayListOf<String>().apply {
            add("最热")
            add("最新")
        }
        val mFragments = arrayListOf<Fragment>()
        // The two pages differ only in their first argument. Both get the same name and
        // coordinates.
        mFragments.add(DynamicLocationFragment.newInstance("2", name, latitude, longitude))
        mFragments.add(DynamicLocationFragment.newInstance("4", name, latitude, longitude))
        fragmentAdapter = FindFragmentAdapter(supportFragmentManager, mTitles, mFragments)
        findViewById<ViewPager>(R.id.viewPager).adapter = fragmentAdapter
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        // Bolds the starting tab's title. After that, onPageSelected keeps the bold title on the
        // selected tab.
        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(findViewById<ViewPager>(R.id.viewPager).currentItem)
            .bold()
        findViewById<TextView>(R.id.tv_location_name).bold()
        findViewById<TextView>(R.id.tv_location_name).text = name
        // The name stands in as the address until the reverse geocode replaces it. It stays the
        // name when coordinates are missing.
        findViewById<TextView>(R.id.tv_location_address).text = name
    }

    override fun initData() {
    }

    override fun initTheme() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btn_to_map).clickWithAnim {
            val options = arrayListOf<String>()
            options.add("百度地图")
            options.add("高德地图")
            // The chosen index matches the order the options were added: 0 opens Baidu and 1 opens
            // Gaode, both with the same name and coordinates.
            BottomOptionsDialog(context, options, {
                when (it) {
                    0 -> {
                        OpenMapHelper.openBaidu(name, latitude, longitude)
                    }
                    1 -> {
                        OpenMapHelper.openGaode(name, latitude, longitude)
                    }
                }
            }).showInX()
        }
        // Shares whatever the name and address views show at that moment. That is the geocoded
        // address if it has arrived, otherwise the name.
        findViewById<ImageView>(R.id.imgShare).setOnClickListener {
            ShareOutDialog(activity)
                .setOnlyShare(true)
                .setLinkMethod("", findViewById<TextView>(R.id.tv_location_name).value(), findViewById<TextView>(R.id.tv_location_address).value(), Url.shareLocationUrl(name, longitude, latitude))
                .showInX()
        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only positions 0 and 1 are handled. A third page would need its own branch here, or
            // its title would never be bolded.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0)
                            .bold()
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(1)
                            .unBold()
                    }
                    1 -> {
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(1)
                            .bold()
                        findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0)
                            .unBold()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }


    override fun observe() {
        super.observe()
    }


    override fun onDestroy() {
        // Releases the geocoder before the activity's own teardown.
        geoCoder.destroy()
        super.onDestroy()
    }

}
