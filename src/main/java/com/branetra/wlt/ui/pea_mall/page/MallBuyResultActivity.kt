/*
 * Shows the fixed activity_buy_result layout, which MallBuyActivity opens after an exchange
 * succeeds; all its setup hooks are empty, so it loads no data and handles no input.
 */
package com.branetra.wlt.ui.pea_mall.page

import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.ui.pea_mall.data.vm.PeaMallViewModel

/**
 *  @description 商品兑换结果
 */
class MallBuyResultActivity : BaseVmActivity<PeaMallViewModel>() {
    override fun viewModelClass() = PeaMallViewModel::class.java

    override fun initView() {
    }

    override fun initData() {

    }

    override fun getLayout() = R.layout.activity_buy_result

    override fun initTheme() {

    }

    override fun initListener() {

    }
}
