/*
 * Shows the current nickname in an editable field. From the title bar menu, it sends a non-empty
 * new nickname through ProfileViewModel and closes the screen when the view model signals the
 * update succeeded.
 */
package com.branetra.wlt.ui.user_profile.page

import android.widget.EditText

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import com.loper7.layout.TitleBar

/**
 * 修改昵称
 */
class EditNicknameActivity : BaseVmActivity<ProfileViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_edit_nickname
    }

    override fun initTheme() {
    }

    override fun initData() {
    }

    override fun initView() {
        // Field and hint both start as the cached nickname, so clearing the text still shows the
        // old name as a hint.
        findViewById<EditText>(R.id.et_content).setText(AccountManager.instance().userInfo()!!.nickname)
        findViewById<EditText>(R.id.et_content).hint=AccountManager.instance().userInfo()!!.nickname
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // Empty input only shows a prompt toast and returns without sending a request.
                if (findViewById<EditText>(R.id.et_content).value().isEmpty()) {
                    toast("请输入昵称")
                    return
                }
                viewModel.update("nickname", findViewById<EditText>(R.id.et_content).value())
            }
        })
    }

    override fun viewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Any emitted result closes the screen.
        viewModel.updateUserDataSuccess.observe(this) {
            finish()
        }
    }
}
