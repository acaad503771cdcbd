/*
 * Runs a multi-step phone-number change as a small state machine whose current step is a string
 * kept in btn_operate.tag: "old_mobile", "old_mobile_code", "new_mobile" or "new_mobile_code".
 * toNext writes that tag and rebuilds the one shared layout for the step. The click and
 * code-complete listeners read the tag to pick a view-model call, and the view-model observers
 * call toNext to advance. The full path is old number, then its code, then new number, then a
 * registration check, then the new number's code, then the update, ending with RESULT_OK. A
 * separate field, btn_get_code.tag, holds the running countdown timer.
 */
package com.branetra.wlt.ui.account_manager.page

import android.animation.Animator
import android.app.Activity
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.app.base.base.BaseVmActivity
import com.app.base.response.ResponseParser
import com.app.base.util.KeyboardUtil
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.animateAlpha
import com.app.base.util.ext.call
import com.app.base.util.ext.gone
import com.app.base.util.ext.privacyShow
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.data.model.ConfigInfoBean
import com.branetra.wlt.ui.account_manager.data.model.UserRegisterBean
import com.branetra.wlt.ui.account_manager.data.vm.AccountManagerViewModel
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.CustomPasswordInputView
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_update_mobile.*
import rxhttp.RxHttp
import rxhttp.toParser

// 更新个人手机号页面
class UpdateMobileActivity : BaseVmActivity<AccountManagerViewModel>() {

    // 旧手机号
    private var oldMobile = ""

    // 新手机号
    private var newMobile = ""

    override fun getLayout(): Int = R.layout.activity_update_mobile

    override fun initTheme() {

    }

    override fun initData() {

    }

    /**
     * An empty stored mobile skips both old-number steps and starts at new-number entry; any other
     * value starts at old-number entry.
     */
    override fun initView() {
        // 如果没有绑定旧手机号，直接从新手机号开始绑定
        if(AccountManager.instance().userInfo()?.mobile?.isEmpty()!!){
            toNext("new_mobile")
        } else {
            toNext("old_mobile")
        }
    }

    override fun initListener() {

        // 返回监听
        titleBar.setOnBackListener(object : TitleBar.OnBackListener{
            // Confirming calls the inherited onBackPressed directly, so this class's own
            // onBackPressed override and its second dialog are not triggered.
            override fun onBackClick() {
                AlertDialog.Builder(context)
                    .setTitle("确定返回？")
                    .setMessage("是否确认中断当前操作")
                    .setSubmitButton {
                        super@UpdateMobileActivity.onBackPressed()
                    }
                    .build()
                    .show()
            }
        })

        // 验证码监听器
        et_verify_code.setOnCompleteListener(object : CustomPasswordInputView.OnPasswordCompleteListener{
            // Fires once the code input is full. On the old-code step the code is checked against
            // the stored account number; on the new-code step it is submitted with newMobile to
            // perform the update. On any other tag nothing happens.
            override fun onComplete(s: String) {
                when(btn_operate.tag) {

                    // 校验旧手机号的验证码
                    "old_mobile_code" -> {
                        viewModel.smsCodeValid(AccountManager.instance().userInfo()!!.mobile,s)
                    }

                    // 确认更新手机号
                    "new_mobile_code" -> {
                        viewModel.updateMobile(newMobile,s)
                    }
                }
            }
        })

        // 手机号码输入框输监听
        et_mobile.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Enabled only at exactly 11 characters, so 10 or 12 characters leave the button
                // disabled. This also fires when toNext clears the field, which disables the
                // button on every step change.
                btn_operate.isEnabled = et_mobile.value().length == 11
            }

        })



        // 输入完手机号之后，触发下一步的操作
        btn_operate.clickWithAnim {
            // On the old-number step a code is requested right away for the typed number. On the
            // new-number step the registration check runs first, and its result arrives in the
            // checkAccountIsRegister observer, which decides whether to send a code.
            when(btn_operate.tag) {

                // 校验旧手机号
                "old_mobile" -> {
                    oldMobile = et_mobile.value()
                    viewModel.getMobileCode(mobile = et_mobile.value())
                }

                // 校验新手机号
                "new_mobile" -> {
                    newMobile = et_mobile.value()
                    viewModel.checkUserIsRegister(mobile = newMobile)
                }
            }
        }

        // 获取验证码
        btn_get_code.clickWithAnim {
            // Resends only match the two code steps; on the mobile-entry steps a click does
            // nothing because neither case matches.
            when(btn_operate.tag) {

                // 获取原手机号验证码
                "old_mobile_code" -> viewModel.getMobileCode(mobile = AccountManager.instance().userInfo()!!.mobile)

                // 获取新手机号验证码
                "new_mobile_code" -> viewModel.getMobileCode(mobile = newMobile)
            }
        }

        // 联系客服
        tv_contact_service.clickWithAnim {
                    // Fetches the official phone number in a coroutine bound to this activity's
                    // lifecycle. Any failure in the request or the parsing goes to the second
                    // lambda, which only shows a toast, so no dialog appears.
                    rxLifeScope.launch({
                        val configInfoBean = RxHttp.postForm("app/config/public/getOfficialTel")
                            .toParser(object : ResponseParser<ConfigInfoBean>() {})
                            .await()

                        AlertDialog.Builder(context)
                            .setTitle("拨打电话")
                            .setMessage("即将拨打电话：${configInfoBean.configValue}")
                            .setSubmitButton("拨打") {
                                context.call(configInfoBean.configValue)
                            }
                            .build()
                            .show()
                    }, {
                        toast("获取客户电话失败，请重试")
                    })
        }

    }

    /**
     * The system back action asks for confirmation first; super.onBackPressed runs only from the
     * dialog's submit button.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(context)
            .setTitle("确定返回？")
            .setMessage("是否确认中断当前操作")
            .setSubmitButton {
                super.onBackPressed()
            }
            .build()
            .show()
    }

    override fun viewModelClass(): Class<AccountManagerViewModel> {
        return AccountManagerViewModel::class.java
    }

    override fun observe() {
        super.observe()

        // 短信发送成功
        viewModel.smsSendSuccess.observe(this, object : Observer<String>{
            // This one observer handles three kinds of send: the first send from a mobile step,
            // the automatic send on entering the old-mobile code step, and resends from
            // btn_get_code. Only the two mobile tags move the flow forward. Code steps only restart
            // the countdown.
            override fun onChanged(phone: String) {

                // 验证码倒计时
                if(btn_get_code.tag != null) {
                    (btn_get_code.tag as VerifyCodeTimer).cancel()
                }
                // The countdown runs for 60 seconds and ticks every 1000 ms. Keeping the timer in
                // the button's tag lets the next send cancel the previous timer before starting a
                // new one, so two timers never drive the same button.
                btn_get_code.tag = VerifyCodeTimer(60 * 1000L, 1000)
                    .bindView(btn_get_code)
                    .setReloadColor(ContextCompat.getColor(context, R.color.primary))
                    .setReloadText("重新发送")
                    .setTickColor(ContextCompat.getColor(context, R.color.disable))
                    .setTickTipsText("s后重新发送")
                    .start()

                // 验证码页面
                when(btn_operate.tag) {
                    "old_mobile" -> toNext("old_mobile_code")
                    "new_mobile" -> toNext("new_mobile_code")
                }
            }
        })

        // 校验成功
        viewModel.smsCodeValidSuccess.observe(this, object : Observer<String>{
            // A valid old-number code moves to new-number entry; the emitted string is not used.
            override fun onChanged(s: String) {
                toNext("new_mobile")
            }
        })

        // 更新手机号成功
        viewModel.updateMobileSuccess.observe(this, object : Observer<String>{
            override fun onChanged(s: String) {
                // RESULT_OK tells the caller the number was changed before this screen closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        // 校验用户是否注册
        viewModel.checkAccountIsRegister.observe(this, object : Observer<UserRegisterBean>{
            override fun onChanged(userRegisterBean: UserRegisterBean) {
                // A null or empty nickname means the new number is not bound to another account,
                // so a code is sent at once. Otherwise two dialogs must be confirmed in turn, and
                // only the second one's confirm sends the code. That send reaches smsSendSuccess
                // while the tag is still "new_mobile", which advances to the new-code step.
                if(userRegisterBean.nickname.isNullOrEmpty()) {
                    viewModel.getMobileCode(mobile = userRegisterBean.newMobile)
                    return
                }
                AlertDialog.Builder(context)
                    .setTitle("此手机号已绑定到账号【${userRegisterBean.nickname.privacyShow()}】")
                    .setSubmitButton("放弃原账号") {
                        AlertDialog.Builder(context)
                            .setTitle("注意")
                            .setMessage("解绑后将无法使用此手机号登录【${userRegisterBean.nickname.privacyShow()}】，可能无法再次找回该账户及收益，请谨慎操作！")
                            .setSubmitButton("确认") {
                                viewModel.getMobileCode(mobile = userRegisterBean.newMobile)
                            }
                            .build()
                            .show()
                    }
                    .build()
                    .show()
            }
        })
    }

    /**
     * The tag is set before the fade starts, and the layout switch runs in onAnimationStart.
     * Listeners and observers therefore see the new step immediately, and the when below reads the
     * tag rather than the parameter.
     */
    private fun toNext(next: String){
        btn_operate.tag = next
        root.animateAlpha(800, object : Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator) {

                // 关闭键盘
                KeyboardUtil.closeKeyboard(this@UpdateMobileActivity)

                // 下一阶段布局处理
                when(btn_operate.tag){

                    // 原手机号
                    "old_mobile" -> {
                        // Both inputs are cleared on every step so a value typed earlier cannot be
                        // submitted in the next step.
                        et_mobile.setText("")
                        et_verify_code.setText("")
                        tv_title.text = "请输入原手机号"
                        tv_tips.gone()
                        tv_contact_service.visible()
                        // Only this step sets the contact-service link text and shows it; the link
                        // is what tv_contact_service's click handler reacts to.
                        tv_contact_service.text = Html.fromHtml("""若原手机丢失或停用，请<font color='#48C6CE'>联系客服</font>""")
                        ll_verify_code.gone()
                        ll_mobile.visible()
                    }

                    // 验证旧手机号验证码
                    "old_mobile_code" -> {
                        et_mobile.setText("")
                        et_verify_code.setText("")
                        tv_title.text = "请输入验证码"
                        tv_tips.visible()
                        // The tip shows the number typed on the previous step, while both the code
                        // sends and the verification use the number stored in the account.
                        tv_tips.text = "验证码已通过短信发送至 $oldMobile"
                        ll_verify_code.visible()
                        ll_mobile.gone()
                        // Entering this step sends a code to the stored number. When that send
                        // succeeds the tag already reads "old_mobile_code", so the observer only
                        // restarts the countdown.
                        viewModel.getMobileCode(mobile = AccountManager.instance().userInfo()!!.mobile)
                    }

                    // 输入新手机号
                    "new_mobile" -> {
                        et_mobile.setText("")
                        et_verify_code.setText("")
                        tv_title.text = "请输入新手机号"
                        tv_tips.visible()
                        tv_tips.text = "更换后下次可用新手机号登录"
                        ll_verify_code.gone()
                        // The contact-service link's visibility is left unchanged here, so it
                        // keeps whatever the previous step or the layout set.
                        ll_mobile.visible()
                    }

                    // 验证新手机号验证码
                    "new_mobile_code" -> {
                        et_mobile.setText("")
                        et_verify_code.setText("")
                        tv_title.text = "请输入验证码"
                        tv_tips.visible()
                        tv_tips.text = "验证码已通过短信发送至$newMobile"
                        // The contact-service link is hidden only on this step; earlier steps
                        // never hide it.
                        tv_contact_service.gone()
                        ll_verify_code.visible()
                        ll_mobile.gone()
                    }
                }
            }
            override fun onAnimationEnd(animator: Animator) {

            }
            override fun onAnimationCancel(animator: Animator) {

            }
            override fun onAnimationRepeat(animator: Animator) {

            }
        })
    }
}
