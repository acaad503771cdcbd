/*
 * Creates or edits one user address. When the launching intent carries a UserAddressBean under
 * "data", initData fills the form and keeps its id and default flag. The three option lists for
 * the area picker are passed to AreaChooseHelper.initJsonData, and the picker callback reads them
 * back by index to set the province, city and district names. The save menu checks the fields in
 * order and then calls viewModel.saveAddress. Any resultData emission shows a toast, returns
 * RESULT_OK and closes the screen.
 */
package com.branetra.wlt.ui.user_address.page

import android.text.TextUtils

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_address.data.model.AreaChooseHelper
import com.branetra.wlt.ui.user_address.data.model.JsonBean
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean
import com.branetra.wlt.ui.user_address.data.vm.UserAddressViewModel
import com.branetra.wlt.widget.AlertDialog
import com.loper7.layout.TitleBar
import kotlinx.android.synthetic.main.activity_address_add.*

import java.util.ArrayList

/*
* 个人模块--地址信息-新增或修改
* */
class AddressAddActivity : BaseVmActivity<UserAddressViewModel>() {

    override fun viewModelClass(): Class<UserAddressViewModel> {
        return UserAddressViewModel::class.java
    }

    /**
     * Null means a new address, so id and deFlag stay 0 and are sent to saveAddress unchanged.
     */
    var data: UserAddressBean? = null
    var id = 0//id
    var deFlag = 0//默认地址  0/不是  1/是
    /**
     * The three area names are kept apart from tvArea's text because saveAddress takes them one by
     * one; while disName is empty, saving is refused.
     */
    var proName: String = ""
    var cityName: String = ""
    var disName: String = ""

    override fun initView() {
        titleBar.setMenuText("保存")
        refreshLayout.run {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }
    }

    override fun initTheme() {}

    override fun initData() {
        // The cast is to a nullable type, so a missing extra leaves data null and the form empty,
        // while an extra of another type would throw ClassCastException.
        data = intent.getSerializableExtra("data") as UserAddressBean?
        data?.let {
            id = it.addrId
            deFlag = it.defFlag
            edtName.setText(it.contactName)
            edtMobile.setText(it.contactTel)
            edtDetail.setText(it.addrDec)
            proName = it.provinceName
            cityName = it.cityName
            disName = it.districtName
            // The names are joined with no separator, so "P", "C" and "D" display as "PCD".
            tvArea.setText("${proName}${cityName}${disName}")

        }

        //Pickerview 联动城市选择器 begin
        AreaChooseHelper.initJsonData(
            this,
            options1Items,
            options2Items,
            options3Items
        )
        //Pickerview 联动城市选择器 end
    }

    override fun initListener() {
        titleBar.setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // The checks run in the order name, phone, detail, district; the first empty one
                // shows a single-button dialog and returns, so only one message shows per tap.
                val name = edtName.value()
                val mobile = edtMobile.value()
                val detail = edtDetail.value()
                if (TextUtils.isEmpty(name)) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("请填写姓名")
                        .setCancelButton(false)
                        .setSubmitButton("知道了")
                        .build()
                        .show()
                    return
                }
                if (TextUtils.isEmpty(mobile)) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("请填写联系电话")
                        .setCancelButton(false)
                        .setSubmitButton("知道了")
                        .build()
                        .show()
                    return
                }
                if (TextUtils.isEmpty(detail)) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("请填写联系详细地址")
                        .setCancelButton(false)
                        .setSubmitButton("知道了")
                        .build()
                        .show()
                    return
                }
                // The district is checked rather than the province because disName stays empty
                // until a pick is made, and also when the chosen city has no district entries.
                if (TextUtils.isEmpty(disName)) {
                    AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("请选择地区")
                        .setCancelButton(false)
                        .setSubmitButton("知道了")
                        .build()
                        .show()
                    return
                }
                // For a new address, id and deFlag are 0; for an edit they come from the bean, and
                // deFlag is never changed on this screen.
                viewModel.saveAddress(id, name, mobile, deFlag, proName, cityName, disName, detail)
            }
        })

        tvArea.setOnClickListener {
            // An empty province list means the area data was not filled in initData, and opening
            // the picker would index into empty lists.
            if (options1Items.isEmpty()) {
                App.insance.toast("获取城市信息失败，请重试")
                return@setOnClickListener
            }
            //Pickerview 联动城市选择器 begin
            AreaChooseHelper.showPickerView(
                this, options1Items, options2Items, options3Items, OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    proName = if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else ""
                    // The city comes from options2Items[options1][option2] only when that
                    // province's city list is non-empty. For example, options1=2 and option2=0
                    // read options2Items[2][0]; otherwise the city is "".
                    cityName = if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) options2Items[options1][option2] else ""
                    // The district is options3Items[options1][option2][options3] when the nested
                    // lists for that province and city are non-empty, otherwise "", which then
                    // blocks saving.
                    disName = if (options2Items.isNotEmpty() && options3Items[options1].isNotEmpty() && options3Items[options1][option2].isNotEmpty()) options3Items[options1][option2][options3] else ""

                    tvArea.setText("${proName}${cityName}${disName}")
                })
            //Pickerview 联动城市选择器 end
        }
    }

    override fun observe() {
        super.observe()
        // The emitted value is not read; any emission counts as success.
        viewModel.resultData.observe(this, Observer {
            App.insance.toast("保存成功")
            // RESULT_OK is sent with no data, so the caller must reload the list itself to see the
            // change.
            setResult(RESULT_OK)
            finish()
        })
    }

    //解析城市数据
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * These lists run parallel to options1Items: options2Items is indexed by province then city,
     * and options3Items by province, city and district. The picker callback uses the same three
     * indices on all of them, so their orders must match.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    override fun getLayout(): Int {
        return R.layout.activity_address_add;
    }


}
