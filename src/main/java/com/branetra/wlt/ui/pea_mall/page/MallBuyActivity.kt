/*
 * Runs the checkout step for one goods item: it shows the item passed in under the "data" extra,
 * loads the user's addresses, and sends the goods id with the chosen address id to the view
 * model's buy call. The address can come from two places that both write addressId and the same
 * views. One is the loaded list, where the default entry is taken. The other is the
 * AddressListActivity result. A buyData emission ends the flow: it opens MallBuyResultActivity,
 * returns RESULT_OK to the caller and closes this screen.
 */
package com.branetra.wlt.ui.pea_mall.page

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.bold
import com.app.base.util.ext.load
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.pea_mall.data.model.MallDetailBean
import com.branetra.wlt.ui.pea_mall.data.vm.PeaMallViewModel
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean
import com.branetra.wlt.ui.user_address.page.AddressListActivity
import kotlinx.android.synthetic.main.activity_mall_buy.*

/**
 *  @description 兑换商品--选择地址
 */
class MallBuyActivity : BaseVmActivity<PeaMallViewModel>() {

    // Set in initData from the "data" extra; when the extra is missing, the activity finishes
    // instead of assigning it.
    lateinit var data: MallDetailBean
    // Empty until an address is picked, either from the loaded list or from AddressListActivity;
    // passed to viewModel.buy as it stands.
    var addressId = ""

    override fun viewModelClass() = PeaMallViewModel::class.java

    override fun initView() {
        tvTitle.bold()
        tvPrice.bold()
        tvTotal.bold()
        tvBuy.bold()
    }

    override fun initData() {
        // Cast to a nullable type, so a missing extra gives null rather than a cast exception.
        val temp = intent.getSerializableExtra("data") as MallDetailBean?
        if (temp == null) {
            App.insance.toast("获取商品信息失败，清稍后重试")
            finish()
        } else {
            data = temp
            tvTitle.text = data.goodsName
            tvPrice.text = "${data.wanCoin}  豌豆"
            tvTotal.text = "${data.wanCoin}豌豆"
            imgFace.load(data.homeImg)
        }

        // Requested whichever branch above ran; the result arrives in the addressListData
        // observer.
        viewModel.getAddressList()
    }

    override fun getLayout() = R.layout.activity_mall_buy

    override fun initTheme() {
    }

    override fun initListener() {
        // Both the filled address row and the empty placeholder open the same picker with the same
        // request code, so onActivityResult handles both.
        llAddress.setOnClickListener {
            startActivityForResult(Intent(this, AddressListActivity::class.java).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }, CHOOSE_ADDRESS)
        }

        llAddressEmpty.setOnClickListener {
            startActivityForResult(Intent(this, AddressListActivity::class.java).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }, CHOOSE_ADDRESS)
        }

        tvBuy.setOnClickListener {
            viewModel.buy(data.goodsId, addressId)
        }
    }

    // Request code matched in onActivityResult to recognise the address picker's result.
    private val CHOOSE_ADDRESS = 101

    override fun observe() {
        super.observe()

        // The emitted value is not inspected; any emission is treated as a completed exchange.
        viewModel.buyData.observe(this, Observer {
            startActivity(Intent(this@MallBuyActivity, MallBuyResultActivity::class.java))
            setResult(RESULT_OK)
            finish()
        })

        viewModel.addressListData.observe(this, Observer { list ->
            if (list != null && list.size > 0) {
                // 默认地址
                var bean = list[0]
                // Scans the whole list without stopping, so among several defFlag 1 entries the
                // last wins, and with none the first stays; for example, flags [0,1,1] select
                // index 2.
                repeat(list.size) { i ->
                    if (list[i].defFlag == 1) {
                        bean = list[i]
                    }
                }

                // Reached only for a non-empty list; a null or empty list leaves the views as they
                // are.
                llAddress.visibility = View.VISIBLE
                llAddressEmpty.visibility = View.GONE

                addressId = bean.addrId.toString()
                // Name and phone share one line, separated by spaces.
                tvName.text = bean.contactName + "        " + bean.contactTel
                tvAddress.text = bean.addrDec
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or another request code leaves the current address unchanged.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_ADDRESS) {
            if (data != null) {
                // The non-null cast throws if the picker returned no "address" extra.
                val bean = data.getSerializableExtra("address") as UserAddressBean
                llAddress.visibility = View.VISIBLE
                llAddressEmpty.visibility = View.GONE

                addressId = bean.addrId.toString()
                tvName.text = bean.contactName + "        " + bean.contactTel
                tvAddress.text = bean.addrDec
            }
        }
    }
}
