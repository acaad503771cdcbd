/*
 * Changes the login password in two steps: the user verifies an SMS code sent to the signed-in
 * mobile number, then enters and confirms a new password. toNext records the current step ("code"
 * or "password") in the title bar's tag. When a fade of the root layout starts, it switches which
 * section is visible, and the "code" step also requests an SMS. A successful smsCodeValid moves to
 * the "password" step. There the title bar menu checks the password and calls updateUserPwd. Each
 * smsSendSuccess emission starts a countdown on the get-code button.
 */
package com.branetra.wlt.ui.account_manager.page

import android.animation.Animator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.base.base.BaseVmActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.animateAlpha
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.data.vm.AccountManagerViewModel
import com.branetra.wlt.widget.CustomPasswordInputView
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.xw.repo.XEditText

/**
 * 修改登录密码
 */
class UpdateLoginPasswordActivity : BaseVmActivity<AccountManagerViewModel>() {
    override fun getLayout() = R.layout.activity_update_login_password

    override fun initData() {

    }

    override fun initView() {
        // Because the code step requests an SMS itself, opening the screen sends a code without a
        // tap.
        toNext("code")
    }

    override fun initTheme() {

    }

    override fun initListener() {
        findViewById<CustomPasswordInputView>(R.id.et_verify_code).setOnCompleteListener(object :
            CustomPasswordInputView.OnPasswordCompleteListener {
            override fun onComplete(value: String) {
                // Runs when the code view reports that all digits are entered; userInfo() is
                // dereferenced with !!, so this requires a signed-in user.
                viewModel.smsCodeValid(AccountManager.instance().userInfo()!!.mobile, value)
            }

        })

        findViewById<TextView>(R.id.btn_get_code).clickWithAnim {
            // Uses the same request type 3 that toNext uses when it enters the code step.
            viewModel.getMobileCode(3, AccountManager.instance().userInfo()!!.mobile)
        }

        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object :
            TitleBar.OnMenuListener {

            override fun onMenuClick() {
                // The new password must be 6 to 16 characters inclusive; for example, 5 or 17
                // characters shows the toast and returns before any request.
                if (findViewById<XEditText>(R.id.et_new_password).value().length < 6
                    || findViewById<XEditText>(R.id.et_new_password).value().length > 16) {
                    toast("请输入6-16位数字或字母组合")
                    return
                }

                if (findViewById<XEditText>(R.id.et_new_password).value()
                    != findViewById<XEditText>(R.id.et_re_password).value()) {
                    toast("两次输入的密码不一致")
                    return
                }

                // The code is read again from the code view at save time, so whatever that view
                // holds now is sent along with the new password.
                viewModel.updateUserPwd(
                    findViewById<CustomPasswordInputView>(R.id.et_verify_code).passwordString,
                    findViewById<XEditText>(R.id.et_new_password).value()
                )
            }

        })
    }


    override fun viewModelClass() = AccountManagerViewModel::class.java

    override fun observe() {
        super.observe()

        with(viewModel) {
            smsSendSuccess.observe(this@UpdateLoginPasswordActivity) {

                // Starts a 60-second countdown that ticks each second on the get-code button; it
                // is restarted each time a send succeeds.
                VerifyCodeTimer(60000, 1000)
                    .bindView(findViewById(R.id.btn_get_code))
                    .setReloadColor(ContextCompat.getColor(context, R.color.primary))
                    .setReloadText("重新发送")
                    .setTickColor(ContextCompat.getColor(context, R.color.disable))
                    .setTickTipsText("s后重新发送")
                    .start()
            }

            smsCodeValidSuccess.observe(this@UpdateLoginPasswordActivity) {
                // The password section appears only after the server confirms the code.
                toNext("password")
            }

            updatePasswordSuccess.observe(this@UpdateLoginPasswordActivity) {
                toast("设置登录密码成功")
                finish()
            }
        }
    }

    /**
     * type - code:验证码  password：密码
     */
    private fun toNext(type: String) {

        // The tag is set before the animation starts, because onAnimationStart decides which
        // section to show by reading it.
        findViewById<TitleBar>(R.id.titleBar).tag = type

        // This is an 800 ms fade. The section swap happens in onAnimationStart, not when the fade
        // ends.
        findViewById<LinearLayout>(R.id.root).animateAlpha(800,
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                    // Closes the keyboard before the visible section changes.
                    KeyboardUtil.closeKeyboard(this@UpdateLoginPasswordActivity)
                    when (findViewById<TitleBar>(R.id.titleBar).tag) {
                        "code" -> {
                            findViewById<TextView>(R.id.tv_title).text = "请输入验证码"
                            findViewById<TextView>(R.id.tv_tips).text = "验证码已通过短信发送至 ${
                                AccountManager.instance().userInfo()?.privacyMobile()
                            }"
                            findViewById<TextView>(R.id.tv_contact_service).gone()
                            findViewById<LinearLayout>(R.id.ll_verify_code).visible()
                            findViewById<LinearLayout>(R.id.ll_password).gone()
                            // Entering the code step always sends a fresh SMS request, including
                            // the first call from initView.
                            viewModel.getMobileCode(3, AccountManager.instance().userInfo()!!.mobile)
                        }

                        "password" -> {
                            // The title and the "保存" menu label are set only on entering the
                            // password step.
                            findViewById<TitleBar>(R.id.titleBar).setTitleText("设置密码")
                            findViewById<TitleBar>(R.id.titleBar).setMenuText("保存")
                            findViewById<LinearLayout>(R.id.ll_verify_code).gone()
                            findViewById<LinearLayout>(R.id.ll_password).visible()
                        }
                    }
                }
            })
    }
}
