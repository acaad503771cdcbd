/*
 * Shows the user's saved addresses and lets the user add, edit, delete, set a default or pick one.
 * The mode comes from the launching intent's flags: a positive value makes tapping an item return
 * it to the caller. Pull-to-refresh, load-more, returning from AddressAddActivity and every
 * resultData emission all call getAddressList. page is set to 1 on each of these paths, so every
 * load replaces the whole list. The listData observer refills the adapter and switches between the
 * list and the empty view.
 */
package com.branetra.wlt.ui.user_address.page

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_address.adapter.UserAddressAdapter
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean
import com.branetra.wlt.ui.user_address.data.vm.UserAddressViewModel
import com.loper7.layout.TitleBar
import kotlinx.android.synthetic.main.activity_address_list.*

/*
* 个人模块--地址信息-列表
*
* 1、订单确认类型与商品详情跳转过来，默认地址选中后返回上一级即可；
* 2、购物车跳转过来，默认地址填写到具体订单信息中；
* */
class AddressListActivity : BaseVmActivity<UserAddressViewModel>() {

    override fun viewModelClass(): Class<UserAddressViewModel> {
        return UserAddressViewModel::class.java
    }

    // This is read from Intent.getFlags, not from an extra, so the caller must set the mode
    // through the intent's flags.
    var flag = 0//0/默认     1/选择模式
    lateinit var adapter: UserAddressAdapter

    var page = 1//默认

    override fun initView() {
        titleBar.setTitleText("收货地址")
        titleBar.setMenuText("添加地址")
        srl.run {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = UserAddressAdapter(activity)
        recyclerView.adapter = adapter
    }

    override fun initTheme() {}

    override fun initData() {
        flag = intent.flags

        srl.autoRefresh()
    }

    override fun initListener() {
        srl.setOnRefreshListener {
            page = 1
            viewModel.getAddressList(page)
        }
        srl.setOnLoadMoreListener {
            // Load-more also resets to page 1, so it reloads the first page instead of adding a
            // next one.
            page = 1
            viewModel.getAddressList(page)
        }
        titleBar.setOnMenuListener(object : TitleBar.OnMenuListener{
            override fun onMenuClick() {
                startActivityForResult(Intent(this@AddressListActivity,AddressAddActivity::class.java),101)
            }
        })
        llEmpty.setOnClickListener {
            startActivityForResult(Intent(this@AddressListActivity,AddressAddActivity::class.java),101)
        }
        adapter.myClick = (object : UserAddressAdapter.MyClick{
            override fun default(bean: UserAddressBean) {
                // Only the id and the default flag 1 carry meaning in this call; every other field
                // is sent as an empty string.
                viewModel.saveAddress(bean.addrId,"","",1,"","","","")
            }

            override fun delete(bean: UserAddressBean) {
                viewModel.deleteAddress(bean.addrId)
            }

            override fun edit(bean: UserAddressBean) {
                val intent = Intent(activity,AddressAddActivity::class.java)
                intent.putExtra("data",bean)
                startActivityForResult(intent,101)
            }
            override fun detail(bean: UserAddressBean) {
                if(flag>0){
                    // The incoming intent is reused as the result, so the caller gets back its own
                    // extras plus "address".
                    val intent = getIntent()
                    intent.putExtra("address", bean)
                    setResult(RESULT_OK,intent)
                    finish()
                }
            }

        })
    }

    override fun observe() {
        super.observe()
        viewModel.listData.observe(this, Observer {
            // The refresh and load-more spinners are stopped and the adapter is cleared only on
            // page 1, which is every load in the code shown.
            if(page==1){
                srl.finishRefresh()
                srl.finishLoadMore()
                adapter.clear()
            }
            adapter.addAll(it)



            // The check runs on the adapter's total after the new items are added; an empty list
            // shows llEmpty, and tapping it opens the add screen.
            if(adapter.allData.size<=0){
                recyclerView.visibility = View.GONE
                llEmpty.visibility = View.VISIBLE
            }else{
                recyclerView.visibility = View.VISIBLE
                llEmpty.visibility = View.GONE
            }
        })
        viewModel.resultData.observe(this, Observer {
            App.insance.toast("操作成功")
            // After a save, default change or delete, the list reloads with the current page,
            // which is always 1 here.
            viewModel.getAddressList(page)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads whatever the request and result codes are, so even a cancelled add or
        // edit triggers a refresh.
        page = 1
        viewModel.getAddressList(page)
    }

    override fun getLayout(): Int {
        return R.layout.activity_address_list;
    }


}
