/*
 * Lets the user pick a location for a post and hands the chosen item back to the caller as an
 * activity result. Once fine-location permission is granted, it takes one Baidu location fix and
 * lists an opt-out row, the city and nearby points of interest. Typing in the search box asks the
 * view model for matches in the last known city, and clearing the box restores the list from the
 * fix. The location listener, the text watcher and the search observer all rewrite the same
 * adapter.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.requestPermission
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.adapter.LocationAdapter
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareLocationBean
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_share_publish_location.*
import java.io.Serializable

class ShareLocationActivity : BaseVmActivity<SharePublishViewModel>() {

    /**
     * Snapshot of the adapter list taken at the last location fix. It stays null until a fix
     * arrives.
     */
    private var locationData: List<ShareLocationBean>? = null

    /**
     * The full-page loading screen replaces the content only while hasData is false; otherwise the
     * base loading indicator is used.
     */
    override fun showLoading() {
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        } else {
            super.showLoading()
        }
    }

    /**
     * After the base handling, the timeout page covers the screen only if nothing has been shown
     * yet.
     */
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    private val adapter by lazy { LocationAdapter(context) }
    private val mLocationClient by lazy { LocationClient(applicationContext) }
    /**
     * City that scopes keyword searches. It starts as a fixed default and is replaced by each fix
     * that reports a city.
     */
    private var city = "全国"
    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(
            DividerDecoration(
                ContextCompat.getColor(context, R.color.divider),
                DisplayUtil.dip2px(context, 0.6f),
                DisplayUtil.dip2px(context, 16f),
                0
            )
        )
        recyclerView.adapter = adapter

        // Address, new-version reverse geocoding and the POI list are requested because
        // onReceiveLocation reads city and poiList. The listener is registered here, before
        // initData starts the client.
        mLocationClient.apply {
            val option = LocationClientOption()

            option.isNeedAddress=true
            option.isNeedNewVersionRgc=true
            option.isNeedLocationPoiList=true

            setLocOption(option)
            registerLocationListener(MyLocationListener())
        }
        // initData, which starts locating, runs only when permission is granted. A denial shows a
        // toast and leaves the list empty.
        requestPermission(
            *arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) { bool ->
            if (bool) {
                initData()
            } else {
                toast("获取位置信息需要应用获取定位权限")
            }
        }

    }

    override fun initData() {
        // The listener stops the client after its first callback, so each start yields a single
        // fix.
        mLocationClient.start()
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun initListener() {

        btn_cancel.clickWithAnim {
            finish()
        }
        et_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // an empty query restores the list from the last location fix
                if (et_search.value().isEmpty()){
                    adapter.clear()
                    adapter.addAll(locationData)
                }
                else{
                    // Every edit with non-empty text fires a search; the results arrive through
                    // the observer set up in observe().
                    viewModel.getSearchLocation(city, et_search.value())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        adapter.setOnItemClickListener { position ->
            val intent = Intent()
            // The tapped bean goes back under the "location" key with RESULT_OK.
            intent.putExtra("location", adapter.getItem(position) as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun viewModelClass(): Class<SharePublishViewModel> {
        return SharePublishViewModel::class.java
    }
    override fun observe() {
        super.observe()
        viewModel.getSearchLocation().observe(this,object :Observer<List<ShareLocationBean>>{
            override fun onChanged(t: List<ShareLocationBean>?) {
                // Search results replace the whole list, including the opt-out row.
                adapter.clear()
                adapter.addAll(t)
            }
        })
    }
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            loadService?.showSuccess()
            // Keeps the previous city when the fix reports none.
            city = location.city ?: city
            adapter.clear()
            // The opt-out row always comes first, then the city row, then one row per POI. The
            // city and POI rows all carry the fix's own coordinates.
            adapter.add(ShareLocationBean("不显示位置"))
            location.city?.let { adapter.add(ShareLocationBean(it, "", location.longitude.toString(), location.latitude.toString())) }
            location.poiList?.forEach {
                adapter.add(ShareLocationBean(it.name, it.addr, location.longitude.toString(), location.latitude.toString()))
            }
            // Cached so that an emptied search box can rebuild this list.
            locationData = adapter.allData
            mLocationClient.stop()
        }
    }

    override fun getLayout(): Int = R.layout.activity_share_publish_location

    override fun initTheme() {

    }

}
