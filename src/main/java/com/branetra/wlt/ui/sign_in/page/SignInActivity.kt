/*
 * Drives a sign-in screen that switches between mobile-plus-SMS-code and mobile-plus-password
 * login, and also offers QQ, WeChat and Sina Weibo login through JShareHelper authorization. The
 * tag on btn_sign_in_mode is the shared state: it holds "code" or "password", is set in initView,
 * flipped by changeSignInMode, and read by the sign-in and tips buttons to choose what they do.
 * Text watchers on the two inputs decide which buttons are enabled, click handlers call
 * SignInViewModel, and observe reacts to its smsSendSuccess and loginSuccess results by starting
 * the resend countdown or opening MainActivity. Third-party logins go through createAuthListener,
 * which turns the fetched user info into a login call.
 */
package com.branetra.wlt.ui.sign_in.page

import android.animation.Animator
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log

import androidx.core.content.ContextCompat

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.weibo.SinaWeibo

import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.animateAlpha
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.tools.map
import com.branetra.wlt.tools.onEvent
import com.branetra.wlt.tools.jshare.JShareHelper
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.sign_in.data.vm.SignInViewModel
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.widget.AlertDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim

import kotlinx.android.synthetic.main.activity_sign_in.*

import org.json.JSONObject

class SignInActivity : BaseVmActivity<SignInViewModel>() {


    override fun getLayout(): Int = R.layout.activity_sign_in

    override fun initTheme() {

    }

    override fun initView() {
        // Starts in code mode; every comparison below uses these exact strings, so this tag and
        // the when branches in changeSignInMode must use the same values.
        btn_sign_in_mode.tag = "code"
    }

    override fun initData() {

    }

    override fun initListener() {

        // Both fields share the same watcher logic, so editing either one recomputes the enabled
        // state of both btn_get_code and btn_sign_in.
        et_mobile.addTextChangedListener(createTextWatcher())
        et_code.addTextChangedListener(createTextWatcher())

        btn_get_code.clickWithAnim {
            // The watcher only enables this button while the mobile field has 11 characters.
            viewModel.getMobileCode(mobile = et_mobile.value())
        }

        btn_sign_in.clickWithAnim {
            // The agreement checkbox must be ticked before any login request; the same guard is
            // repeated on each third-party button.
            if (!cb_pri.isChecked) {
                toast("请先阅读并同意同意玩两天用户协议、隐私政策。")
                return@clickWithAnim
            }
            // In code mode et_code holds the SMS code and in password mode it holds the password,
            // so the same field feeds a different login parameter; each branch also records an
            // event naming the login type.
            if (btn_sign_in_mode.tag == "code") {
                onEvent(context, "登录", map("类型", "手机号+验证码"))
                viewModel.login(Constants.SignType.CODE.value, et_mobile.value(), et_code.value())
            } else {
                onEvent(context, "登录", map("类型", "手机号+密码"))
                viewModel.login(
                    Constants.SignType.PASSWORD.value,
                    et_mobile.value(),
                    pwd = et_code.value()
                )
            }
        }


        btn_sign_in_mode.clickWithAnim {
            changeSignInMode()
        }

        btn_right_tips.clickWithAnim {
            // In code mode this shows a help dialog with only a confirm button; in password mode
            // it opens ResetPasswordActivity.
            if (btn_sign_in_mode.tag == "code") {
                AlertDialog.Builder(context)
                    .setTitle("收不到验证码？")
                    .setMessage(
                        "1、请检查是否输入正确的手机号码" +
                                "\n2、检查手机是否停机" +
                                "\n3、请使用其他账号登录" +
                                "\n4、请联系官方客服"
                    )
                    .setCancelButton(false)
                    .setSubmitButton("知道了")
                    .build().show()

            } else {
                startActivity(Intent(this, ResetPasswordActivity::class.java))
            }
        }

        btn_pact_use.clickWithAnim {
            WebActivity.start(this, Constants.AGREEMENT_URL)
        }

        btn_pact_privacy.clickWithAnim {
            WebActivity.start(this, Constants.PRIVACY_URL)
        }

        btn_sign_in_qq.clickWithAnim {
            if (!cb_pri.isChecked) {
                toast("请先阅读并同意同意玩两天用户协议、隐私政策。")
                return@clickWithAnim
            }
            // Loading is shown before authorization and hidden again in each callback of
            // createAuthListener: cancel, complete and error.
            showLoading()
            // Each click builds a fresh listener, which reads platform.name on completion to pick
            // the login type.
            JShareHelper.authorize(QQ.Name, createAuthListener())
        }

        btn_sign_in_wechat.clickWithAnim {
            if (!cb_pri.isChecked) {
                toast("请先阅读并同意同意玩两天用户协议、隐私政策。")
                return@clickWithAnim
            }
            showLoading()
            JShareHelper.authorize(Wechat.Name, createAuthListener())
        }

        btn_sign_in_sina.clickWithAnim {
            if (!cb_pri.isChecked) {
                toast("请先阅读并同意同意玩两天用户协议、隐私政策。")
                return@clickWithAnim
            }
            showLoading()
            JShareHelper.authorize(SinaWeibo.Name, createAuthListener())
        }

    }

    override fun viewModelClass(): Class<SignInViewModel> = SignInViewModel::class.java

    override fun observe() {
        super.observe()

        viewModel.apply {
            // A new VerifyCodeTimer is built on each SMS success, with 60_000 and 1_000 ms values,
            // that is sixty one-second steps. It is bound to btn_get_code, using the accent color
            // for the resend state and the disable color while it ticks.
            smsSendSuccess.observe(this@SignInActivity) {
                VerifyCodeTimer(60_000L, 1_000L)
                    .bindView(btn_get_code)
                    .setReloadColor(ContextCompat.getColor(context, R.color.accent))
                    .setReloadText("重新发送")
                    .setTickColor(ContextCompat.getColor(context, R.color.disable))
                    .setTickTipsText("s后重新发送").start()
            }

            loginSuccess.observe(this@SignInActivity) {
                // Every login route on this screen calls viewModel.login, and this observer is
                // where the screen moves on to MainActivity.
                startActivity(Intent(this@SignInActivity, MainActivity::class.java))
                AppManager.appManager.finishActivity()
            }
        }

    }


    private fun changeSignInMode() {
        // Toggles between the two values; any tag other than "code" switches back to "code".
        btn_sign_in_mode.tag = if (btn_sign_in_mode.tag == "code") {
            "password"
        } else {
            "code"
        }
        // The field and label changes run in onAnimationStart, so they apply as the 800 ms alpha
        // animation begins, not after it ends.
        root.animateAlpha(800L, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                when (btn_sign_in_mode.tag) {
                    "code" -> {
                        tv_title.text = "手机验证码登录"
                        btn_get_code.visible()
                        // Code mode allows digits only, shown as plain text, at most 6 characters.
                        et_code.setInputType(InputType.TYPE_CLASS_NUMBER)
                        et_code.transformationMethod = null
                        et_code.filters = arrayOf(InputFilter.LengthFilter(6))
                        et_code.hint = "请输入验证码"
                        // Clearing the text fires the watcher, which disables btn_sign_in until a
                        // new value is typed.
                        et_code.setText("")
                        btn_sign_in_mode.text = "用密码登录"
                        btn_right_tips.text = "收不到验证码"
                    }
                    "password" -> {
                        tv_title.text = "账号密码登录"
                        btn_get_code.gone()
                        et_code.hint = "请输入6-16位数字或字母组合"
                        // Password mode masks the input and allows at most 16 characters, while
                        // the SMS button is hidden.
                        et_code.inputType = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        et_code.transformationMethod = PasswordTransformationMethod.getInstance()
                        et_code.filters = arrayOf(InputFilter.LengthFilter(16))
                        et_code.setText("")
                        btn_sign_in_mode.text = "验证码登录"
                        btn_right_tips.text = "忘记密码"
                    }
                }
            }
        })
    }

    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled only when the mobile field has exactly 11 characters; for example, 10
                // digits disables it.
                btn_get_code.isEnabled = et_mobile.value().length == 11
                // The accent color needs both 11 characters and button text equal to one of the
                // two idle labels. During a countdown the button text differs, so it stays in the
                // disable color even when the number is valid.
                btn_get_code.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (et_mobile.value().length == 11 && (btn_get_code.value() == "获取验证码" || btn_get_code.value() == "重新获取"))
                            R.color.accent else R.color.disable
                    )
                )
                // Sign-in needs an 11-character mobile and any non-empty code or password; the
                // 6-16 length in the password hint is not checked here.
                btn_sign_in.isEnabled = et_mobile.value().length == 11 && et_code.value().isNotEmpty()
            }

        }
    }

    private fun createAuthListener() = object : AuthListener {
        override fun onCancel(platform: Platform?, action: Int) {
            hideLoading()
        }

        override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo?) {
            hideLoading()
            // 8: the user info of the authorized account has been fetched
            if (action == 8) {
                // The cast relies on the completion data being a UserInfo whenever action is 8.
                val userInfo: UserInfo = data as UserInfo
                Log.d("SignInAuth", "openId->" + userInfo.openid)
                Log.d("SignInAuth", "originData->" + userInfo.originData)
                // unionid is read from the raw JSON; if parsing fails or the key is absent, the
                // exception is caught and an empty string is used instead.
                var unionId = try {
                    JSONObject(userInfo.originData).getString("unionid")
                }catch (e:Exception){
                    e.printStackTrace()
                    ""
                }
                // Each platform maps to its own SignType and openId parameter. Only WeChat also
                // sends the union id, and gender is passed as a string.
                when(platform.name){
                    QQ.Name ->
                        viewModel.login(Constants.SignType.QQ.value,qqOpenId =  userInfo.openid,
                            nickname = userInfo.name,sex = userInfo.gender.toString(),headImg = userInfo.imageUrl)
                    Wechat.Name ->
                        viewModel.login(Constants.SignType.WECHAT.value,wxOpenId =  userInfo.openid,wxunionid=unionId,
                            nickname = userInfo.name,sex = userInfo.gender.toString(),headImg = userInfo.imageUrl)
                    SinaWeibo.Name ->
                        viewModel.login(Constants.SignType.SINA.value,wbOpenId =  userInfo.openid,
                            nickname = userInfo.name,sex = userInfo.gender.toString(),headImg = userInfo.imageUrl)
                }

            } else {
                // Any other action code shows the raw response text as a toast, posted to the UI
                // thread.
                runOnUiThread {
                    toast("授权失败：${data?.originData.toString()}")
                }
            }
        }

        override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
            // Errors only hide the loading indicator and print the stack trace; no message is
            // shown to the user.
            hideLoading()
            error?.printStackTrace()
        }
    }
}
