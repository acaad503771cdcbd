package com.branetra.wlt.ui.wallet.page

import android.app.Activity
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.animateAlpha
import com.branetra.wlt.R
import com.branetra.wlt.ui.setting.data.vm.UserDataViewModel
import com.branetra.wlt.widget.CustomPasswordInputView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

//设置支付密码
class SetPayPasswordActivity : BaseVmActivity<UserDataViewModel>() {
    override fun getLayout(): Int {
        return R.layout.activity_set_pay_password
    }

    override fun initTheme() {
    }

    override fun initView() {
        findViewById<SuperButton>(R.id.sbFinish).paint.apply { isFakeBoldText = true }
    }

    override fun initData() {
    }

    override fun observe() {
        super.observe()

        // On success RESULT_OK tells the caller (the SMS step, which then closes and passes it on)
        // that the password is now set.
        viewModel.updateStatus.observe(this, {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun viewModelClass(): Class<UserDataViewModel> {
        return UserDataViewModel::class.java
    }
    var index = 0
    var oldPassword = ""
    var confirmPassword = ""

    override fun initListener() {
        findViewById<CustomPasswordInputView>(R.id.etPassword)
            .setOnCompleteListener(object : CustomPasswordInputView.OnPasswordCompleteListener {
                override fun onComplete(password: String?) {
                    // The button starts hidden at alpha 0; it is faded in only once, on the first
                    // completed entry, so later entries don't restart the animation.
                    if(findViewById<SuperButton>(R.id.sbFinish).alpha == 0f) {
                        findViewById<SuperButton>(R.id.sbFinish).animateAlpha()
                    }
                    // The first completed entry is kept and later entries are kept as the
                    // confirmation; a null first password would throw here.
                    if(oldPassword.isEmpty()){
                        oldPassword = password!!
                    } else {
                        confirmPassword = password ?: ""
                    }
                    // first entry: enable the button and clear the input for a second entry
                    if(index == 0){
                        findViewById<SuperButton>(R.id.sbFinish).isEnabled = true
                        findViewById<CustomPasswordInputView>(R.id.etPassword).setText("")
                    }
                    // After the first completion index stays 1, so later entries neither clear the
                    // input nor touch the button again.
                    index = 1
                }

            })
        findViewById<SuperButton>(R.id.sbFinish).clickWithAnim {
            // Sends the first entry only when the confirmation matches it.
            if (confirmPassword == oldPassword) {
                viewModel.updateTradePwd(oldPassword)
            }
        }
    }

}
