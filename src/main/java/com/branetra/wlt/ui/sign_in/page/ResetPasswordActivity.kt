/*
 * Runs a two-step password reset screen: step one takes the phone number and SMS code, and step
 * two takes the new password. The operate button's tag, "code" or "password", records the current
 * step. changeOperate flips the tag once both step-one fields are filled, then swaps the layouts
 * as a fade animation begins. Back press in step two returns to step one instead of leaving. View
 * model events start a resend countdown on the get-code button after an SMS is sent, and close the
 * screen after a successful reset.
 */
package com.branetra.wlt.ui.sign_in.page

import android.animation.Animator
import androidx.core.content.ContextCompat
import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.animateAlpha
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.sign_in.data.vm.SignInViewModel
import com.branetra.wlt.widget.AlertDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : BaseVmActivity<SignInViewModel>() {


    override fun viewModelClass() = SignInViewModel::class.java
    override fun getLayout() = R.layout.activity_reset_password
    override fun initTheme() {}
    override fun initData() {}
    override fun initView() {
        // The tag starts as "code" so the screen opens on step one; the click handler,
        // onBackPressed and changeOperate all branch on this value.
        btn_operate.tag = "code"
    }

    override fun initListener() {
        titleBar.setOnBackListener { onBackPressed() }
        btn_operate.clickWithAnim {
            // In step one this only switches steps; the code is not checked here but is sent along
            // with the new password in step two.
            if (btn_operate.tag == "code") {
                changeOperate()
            } else {
                val password = et_password.value()
                // 新密码至少6位
                if (password.length < 6) {
                    toast("请输入6-16位数字或字母组合的密码")
                } else {
                    // Only the minimum length is checked first, so "12345" shows a toast while
                    // "123456" is submitted; the outcome arrives through resetPasswordSuccess.
                    viewModel.updateUserPwd(
                        et_mobile.value(),
                        et_code.value(),
                        et_password.value()
                    )
                }
            }
        }
        btn_get_code.clickWithAnim {
            if (et_mobile.value().isEmpty()) {
                toast("请输入手机号码")
            } else {
                viewModel.getMobileCode(3, et_mobile.value())
            }
        }

        btn_right_tips.clickWithAnim {
            AlertDialog.Builder(context).setTitle("收不到验证码？")
                .setMessage("1、请检查是否输入正确的手机号码\n2、检查手机是否停机\n3、请使用其他账号登录\n4、请联系官方客服")
                .setCancelButton(false).setSubmitButton("知道了").build().show()
        }
    }

    override fun onBackPressed() {
        // In step two, back runs changeOperate, so it still needs non-empty mobile and code fields
        // before returning to step one.
        if (btn_operate.tag == "code") {
            super.onBackPressed()
        } else {
            changeOperate()
        }
    }

    private fun changeOperate() {
        if (et_mobile.value().isEmpty()) {
            toast("请输入手机号")
            return
        }
        if (et_code.value().isEmpty()) {
            toast("请输入验证码")
            return
        }
        btn_operate.tag = if (btn_operate.tag == "code") "password" else "code"

        root.animateAlpha(800, object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Runs at animation start and reads the tag already flipped above, so the layout
                // swap happens as the fade begins.
                when (btn_operate.tag) {
                    "code" -> {
                        tv_title.text = "找回登录密码"
                        linear_first.visible()
                        linear_second.gone()
                        btn_operate.text = "下一步"
                        btn_right_tips.text = "收不到验证码"
                        tv_reset_password_mobile_tips.gone()
                        // Clears the password field so returning to step two shows it empty.
                        et_password.setText("")
                    }
                    "password" -> {
                        tv_title.text = "重新设置密码"
                        linear_first.gone()
                        linear_second.visible()
                        btn_operate.text = "保存新密码"
                        btn_right_tips.text = "收不到验证码"
                        tv_reset_password_mobile_tips.visible()
                        tv_reset_password_mobile_tips.text =
                            "为你的账号" + et_mobile.value() + " 设置一个新密码"
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

    }

    override fun observe() {
        super.observe()
        viewModel.smsSendSuccess.observe(this) {
            // A new timer is built on each emission, running 60000 ms in 1000 ms ticks, which
            // gives 60 countdown steps.
            VerifyCodeTimer(60000, 1000).bindView(btn_get_code)
                .setReloadColor(ContextCompat.getColor(context, R.color.accent)).setReloadText("重新发送")
                .setTickColor(ContextCompat.getColor(context, R.color.disable)).setTickTipsText("s后重新发送")
                .start()
        }

        viewModel.resetPasswordSuccess.observe(this) {
            toast("重置密码成功")
            // Closing the screen right after the toast ends the reset flow.
            finish()
        }
    }
}
