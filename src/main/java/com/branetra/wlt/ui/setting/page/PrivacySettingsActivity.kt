/*
 * Shows the privacy-settings list from a SettingMenuAdapter built with the PRIVACY_SETTINGS key
 * and handles taps by row type. The black-list row opens BlackListActivity, and the like-list row
 * sends seeLike to ProfileViewModel.update. Taps on any other row type do nothing.
 */
package com.branetra.wlt.ui.setting.page

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.AppColor
import com.branetra.wlt.R
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import kotlinx.android.synthetic.main.activity_list.*

class PrivacySettingsActivity : BaseVmActivity<ProfileViewModel>() {

    private val adapter: SettingMenuAdapter by lazy {
        SettingMenuAdapter(
            context, ItemMenu.Key.PRIVACY_SETTINGS
        )
    }

    override fun initView() {
        titleBar.setShowBorder(false)
        titleBar.setTitleText("隐私设置")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setBackgroundColor(AppColor(R.color.white))
        recyclerView.adapter = adapter
    }

    override fun initData() {

    }

    override fun initListener() {
        adapter.setOnItemClickListener { i ->
            when (adapter.getItem(i).type) {
                ItemMenu.Key.BLACK_LIST -> {
                    startActivity(Intent(this, BlackListActivity::class.java))
                }

                ItemMenu.Key.LIKE_LIST_VIEW -> {
                    // Sends "0" when the row's current value is true and "2" otherwise, so this
                    // row must hold a Boolean value.
                    viewModel.update(
                        "seeLike", if (adapter.getItem(i).value as Boolean) "0" else "2"
                    )
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_list

    override fun viewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }

    // Left empty and super is not called, so no theme setup runs for this screen.
    override fun initTheme() {

    }
}
