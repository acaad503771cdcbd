/*
 * Shows the message-settings list in one RecyclerView and turns taps into actions: the push-state
 * row opens the system app settings, and each of four toggle rows sends one field to
 * ProfileViewModel.update. The rows come from a SettingMenuAdapter built with the MESSAGE_SETTINGS
 * key. onResume reshapes that list each time the screen returns, depending on whether
 * notifications are enabled.
 */
package com.branetra.wlt.ui.setting.page

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.AppColor
import com.branetra.wlt.R
import com.branetra.wlt.helper.NotificationHelper
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import kotlinx.android.synthetic.main.activity_list.*

class MessageSettingsActivity : BaseVmActivity<ProfileViewModel>() {

    // Built lazily, once. initView, onResume and the click listener all share this instance, so
    // rows removed in onResume stay removed while the activity lives.
    private val adapter: SettingMenuAdapter by lazy {
        SettingMenuAdapter(
            context, ItemMenu.Key.MESSAGE_SETTINGS
        )
    }

    override fun initView() {
        titleBar.setShowBorder(false)
        titleBar.setTitleText("消息设置")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setBackgroundColor(AppColor(R.color.white))
        recyclerView.adapter = adapter
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (NotificationHelper.instance().notificationsIsEnabled()) {
            // With notifications on, position 0 is dropped as well as the push-state row, once:
            // a later resume finds the row gone and leaves the list alone.
            if (adapter.getItem(ItemMenu.Key.MESSAGE_PUSH_STATE) != null) {
                // Removing position 0 shifts the rows after it, so the push-state row is looked up
                // again by key rather than by a saved position.
                adapter.remove(0)
                adapter.remove(adapter.getItem(ItemMenu.Key.MESSAGE_PUSH_STATE))
            }
        } else {
            // Skipped if the push-state row is no longer in the adapter.
            adapter.getItem(ItemMenu.Key.MESSAGE_PUSH_STATE)?.apply {
                value = ""
                enable = true
            }
        }
    }

    override fun observe() {
        super.observe()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { i ->
            when (adapter.getItem(i).type) {
                ItemMenu.Key.MESSAGE_PUSH_STATE -> {
                    NotificationHelper.instance().openSystemAppSetting(context)
                }

                // Sends "0" when the row's current value is true and "2" otherwise, and the cast
                // needs the value to be a Boolean. The next three rows follow the same rule with
                // their own field names.
                ItemMenu.Key.MESSAGE_SYSTEM -> viewModel.update(
                    "pushSys", if (adapter.getItem(i).value as Boolean) "0" else "2"
                )

                ItemMenu.Key.MESSAGE_LIKE_AND_COLLECT -> viewModel.update(
                    "pushLike", if (adapter.getItem(i).value as Boolean) "0" else "2"
                )

                ItemMenu.Key.MESSAGE_COMMENT_AND_AT -> viewModel.update(
                    "pushComment", if (adapter.getItem(i).value as Boolean) "0" else "2"
                )

                ItemMenu.Key.MESSAGE_FANS -> viewModel.update(
                    "pushFollow", if (adapter.getItem(i).value as Boolean) "0" else "2"
                )

            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_list

    override fun viewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }

    // Left empty and super is not called, so no loading display runs for this screen.
    override fun showLoading() {

    }

    override fun initTheme() {

    }
}
