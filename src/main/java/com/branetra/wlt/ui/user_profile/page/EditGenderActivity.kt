/*
 * Lets the user choose male or female and saves the choice through ProfileViewModel. initView
 * preselects a radio button from the cached user. The title bar menu sends the update, and observe
 * closes the screen once the view model reports success.
 */
package com.branetra.wlt.ui.user_profile.page

import android.widget.RadioButton

import com.app.base.base.BaseVmActivity
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import com.loper7.layout.TitleBar

/**
 * 修改性别
 */
class EditGenderActivity : BaseVmActivity<ProfileViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_edit_gender
    }

    override fun initTheme() {
    }

    override fun initData() {
    }

    override fun initView() {
        val bean = AccountManager.instance().userInfo()!!
        // A sex of 0 leaves both buttons as the layout defines them; 1 checks male and 2 checks
        // female.
        if (bean.sex != 0) {
            findViewById<RadioButton>(R.id.rb_male).isChecked =
                AccountManager.instance().userInfo()!!.sex == 1;
            findViewById<RadioButton>(R.id.rb_female).isChecked =
                AccountManager.instance().userInfo()!!.sex == 2;
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // Sends "1" when male is checked and "2" otherwise, so any state without male
                // checked is saved as female.
                viewModel.update(
                    "sex", if (findViewById<RadioButton>(R.id.rb_male).isChecked) {
                        "1"
                    } else {
                        "2"
                    }
                )
            }
        })
    }

    override fun viewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Any emitted result closes the screen; the value itself is not read.
        viewModel.updateUserDataSuccess.observe(this) {
            finish()
        }
    }
}
