/*
 * initData reads the mobile number from the current account, requests a code and starts a
 * 60-second countdown on the resend view. A completed code input goes to
 * SendSmsViewModel.smsCodeValid, and the validStatus result decides whether SetPayPasswordActivity
 * opens. An OK result from that screen is passed back to this activity's caller and closes this
 * screen.
 */
package com.branetra.wlt.ui.setting.page

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.bold
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.setting.data.vm.SendSmsViewModel
import com.branetra.wlt.ui.wallet.page.SetPayPasswordActivity
import com.branetra.wlt.widget.CustomPasswordInputView

/**
 * 发送短信验证码并校验，校验通过后进入设置支付密码页面
 */
class SendSmsActivity : BaseVmActivity<SendSmsViewModel>() {

    var myMobile = ""
    /**
     * Stays null when initData finds no user info. In that case myMobile stays empty too, and a
     * resend tap requests a code for an empty number without starting any countdown.
     */
    private var timer: CountDownTimer? = null

    override fun viewModelClass(): Class<SendSmsViewModel> {
        return SendSmsViewModel::class.java
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvLabel).bold()
    }

    override fun initData() {
        AccountManager.instance().userInfo()?.let { it ->
            myMobile = it.mobile
            findViewById<TextView>(R.id.tvMobile).append(it.mobile)
            viewModel.getSmsCode(3, it.mobile)
            // 60000 ms at 1000 ms intervals gives 60 ticks, each showing the tick text and color.
            // When the ticks run out, the view shows the reload text and color.
            timer = VerifyCodeTimer(60000L, 1000L).bindView(findViewById<TextView>(R.id.tvGetCode))
                .setReloadColor(ContextCompat.getColor(context, R.color.primary))
                .setReloadText("重新获取")
                .setTickColor(ContextCompat.getColor(context, R.color.disable))
                .setTickTipsText("s 重新获取").start()
        }
    }

    override fun observe() {
        super.observe()
        viewModel.validStatus.observe(this) { valid ->
            findViewById<CustomPasswordInputView>(R.id.etPassword).setText("")
            if (valid) {
                startActivityForResult(
                    Intent(this, SetPayPasswordActivity::class.java),
                    Constants.REQUEST_SET_PAY_PASSWORD
                )
            }
        }
    }

    override fun initListener() {
        // 重新获取: the countdown keeps the view disabled until it ends, then a tap asks for a new code.
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            viewModel.getSmsCode(3, myMobile)
            timer?.start()
        }
        findViewById<CustomPasswordInputView>(R.id.etPassword).setOnCompleteListener(object :
            CustomPasswordInputView.OnPasswordCompleteListener {
            override fun onComplete(password: String) {
                viewModel.smsCodeValid(password, myMobile)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any child that returns RESULT_OK passes it on to
        // this screen's caller and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_send_sms

    override fun initTheme() {

    }
}
