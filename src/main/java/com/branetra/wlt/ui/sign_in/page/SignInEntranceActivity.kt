/*
 * Entry screen for signing in. It tries one-tap login with the device's own phone number through
 * the JVerification SDK, and falls back to SignInActivity when that route is unavailable. initView
 * checks three gates in order: agreement acceptance, the READ_PHONE_STATE permission and
 * JVerifyHelper initialization. Each failed gate starts SignInActivity and finishes. Once all
 * pass, initSignAuthViews styles the SDK's authorization page, adds an "other number" link and QQ,
 * WeChat and Weibo buttons, and opens the page with loginAuth. One-tap results and third-party
 * authorizations both end in viewModel.login, and observe handles the navigation that follows once
 * loginSuccess fires.
 */
package com.branetra.wlt.ui.sign_in.page

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.weibo.SinaWeibo
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.VerifyListener

import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.requestPermission
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toast
import com.app.base.util.ext.toPx
import com.branetra.wlt.AppConfig
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.tools.map
import com.branetra.wlt.tools.onEvent
import com.branetra.wlt.tools.jshare.JShareHelper
import com.branetra.wlt.tools.jverify.JVerifyHelper
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.sign_in.data.vm.SignInViewModel
import com.ruanjiang.motorsport.util.ext.clickWithAnim

import org.json.JSONObject

/**
 * @description 登录入口
 */
class SignInEntranceActivity : BaseVmActivity<SignInViewModel>() {
    private var index = 0
    override fun getLayout() = 0
    override fun viewModelClass(): Class<SignInViewModel> = SignInViewModel::class.java

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this,StatusBarHelper.translucent)
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initTheme() {}
    override fun initListener() {}
    override fun initView() {
        // Without an accepted agreement, no permission is requested and the SDK is never
        // initialized; the user goes straight to the regular sign-in screen.
        if (!AppConfig.isAggrementAccepted()) {
            startActivityAndFinish<SignInActivity>()
        }else {
            // 首先检查是否获取了READ_PHONE_STATE权限
            requestPermission(Manifest.permission.READ_PHONE_STATE) {
                if (it) {
                    // 再去获取是否能一键登录
                    JVerifyHelper.init(this) { initSuccess ->
                        if (initSuccess) {
                            initSignAuthViews()
                        } else {
                            startActivityAndFinish<SignInActivity>()
                        }
                    }
                }else {
                    startActivityAndFinish<SignInActivity>()
                }
            }
        }
    }

    /**
     * Builds the authorization page, registers it with the SDK and opens it. The vertical offsets
     * place the elements top to bottom: logo at 63, number at 260, slogan at 292 and login button
     * at 342. Privacy consent starts unchecked (setPrivacyState(false)), with its checkbox
     * visible.
     */
    fun initSignAuthViews() {
        // 自定义授权界面布局
        val uiConfig = JVerifyUIConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff"))          //标题栏背景颜色
                .setNavText("")                                   //标题栏文字
                .setLogoWidth(103)
                .setNavColor(Color.parseColor("#ffffff"))
                .setLogoHeight(92)
                .setLogoHidden(false)
                .setNumberColor(ContextCompat.getColor(context,R.color.colorTitle))
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(18)
                .setLogBtnTextColor(ContextCompat.getColor(context,R.color.white))
                .setLogBtnImgPath("jv_btn_bg_login")
                .setLogBtnHeight(48)
                .setLogBtnWidth(330)
                .setStatusBarColorWithNav(true)
                .setAppPrivacyOne("用户协议", Constants.AGREEMENT_URL)
                .setPrivacyTextSize(14)
                .setAppPrivacyTwo("隐私政策", Constants.PRIVACY_URL)
                .setAppPrivacyColor(ContextCompat.getColor(context,R.color.colorDescription), Color.parseColor("#6197D8"))
                .setUncheckedImgPath("ic_check_normal")
                .setCheckedImgPath("ic_check_focus")
                .setPrivacyState(false)
                .setSloganTextColor(ContextCompat.getColor(context,R.color.colorDescription))
                .setLogoOffsetY(63)
                .setLogoImgPath("ic_logo")
                .setNumFieldOffsetY(260)
                .setSloganOffsetY(292)
                .setSloganTextSize(12)
                .setLogBtnOffsetY(342)
                .setNumberSize(20)
                .setNumberTextBold(true)
                .setPrivacyTextSize(12)
                .setNavTransparent(true)
                .setStatusBarDarkMode(true)
                .setPrivacyCheckboxHidden(false)
                .setPrivacyCheckboxSize(16)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyOffsetY(50)
                .setPrivacyNavColor(ContextCompat.getColor(context,R.color.white))
                .setPrivacyNavTitleTextColor(ContextCompat.getColor(context,R.color.colorTitle))
                .setPrivacyNavTitleTextSize(18)
                .setPrivacyStatusBarColorWithNav(true)
                .setPrivacyStatusBarDarkMode(true)
                .setPrivacyNavReturnBtn(createNavBackView())
                .addCustomView(createOtherMobileLogin(), false
                                ) { _, _ ->
                                    Log.w("testloc","use custom  ")
                                    // Unlike the other fallbacks, this path neither finishes this
                                    // activity nor closes the authorization page. It only starts
                                    // SignInActivity with FLAG_ACTIVITY_NEW_TASK.
                                    val intent = Intent(this,SignInActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                }
                .addCustomView( createThirdLogin(), false) { _, _ -> }
                .build()
        // The configuration is applied before loginAuth, so the page opened by that call uses it.
        JVerificationInterface.setCustomUIWithConfig(uiConfig)

        // Because automatic finishing is off, the page stays open after a result. observe closes
        // it explicitly with dismissLoginAuthActivity once login succeeds.
        val loginSettings = LoginSettings().apply {
            // 不自动关闭授权登录页
            setAutoFinish(false)
            // 授权网络请求超时时间，单位毫秒
            setTimeout(15000)
            // 授权页事件监听，授权页关闭时回到主页或直接结束
            setAuthPageEventListener { cmd, msg ->
                Log.e("loper7", "===> onEvent cmd:$cmd msg:$msg")
                if (cmd == 1) {
                    // Example: if AppManager reports 1 activity, MainActivity is started and then
                    // this screen finishes. If it reports 3, the screen only finishes.
                    if (AppManager.getAppManager().activityNumber <= 1) {
                        startActivity(Intent(this@SignInEntranceActivity,MainActivity::class.java))
                    }
                    finish()
                }
            }
        }


        // Each result code passed to this listener decides between logging in, falling back to
        // SignInActivity or simply finishing.
        JVerificationInterface.loginAuth(context, loginSettings,
                object : VerifyListener {
                    override fun onResult(code: Int, content: String, operator: String) {
                        Log.d("testverify", "loginAuth $code")
                        // The analytics event is sent for every result code, before the branch on
                        // code.
                        onEvent(context, "登录", map("类型", "手机号验证"))
                        // 6000 sends content as the token to login with type 10. 6001 and any code
                        // not listed open SignInActivity and finish. 6002 only finishes. 6004
                        // shows a toast, then finishes.
                        when (code) {
                            6000 -> {
                                // This branch does not finish or navigate. That waits until
                                // loginSuccess fires in observe.
                                viewModel.login(10, jiGuangToken = content)
                            }
                            6001 -> {
                                startActivity(Intent(this@SignInEntranceActivity,SignInActivity::class.java))
                                finish()
                            }
                            6002 -> {
                                finish()
                            }
                            6004 -> {
                                toast("正在登录中，稍后再试")
                                finish()
                            }
                            else -> {
                                startActivity(Intent(this@SignInEntranceActivity,SignInActivity::class.java))
                                finish()
                            }
                        }
                    }
                })
    }

    /**
     * Return button for the privacy page. It takes its own width and the full parent height, with
     * equal side margins of 10 converted by toPx.
     */
    private fun createNavBackView(): View {
        val navBackView = ImageView(this)
        navBackView.setImageResource(R.mipmap.ic_nav_back)
        val layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(10.toPx(), 0, 10.toPx(), 0)
        navBackView.layoutParams = layoutParams
        return navBackView
    }

    /**
     * Link text for using another number. It is aligned to the parent's right edge, with a top
     * margin of 410 and a right margin of 40, both converted by toPx.
     */
    private fun createOtherMobileLogin(): View {
        val otherMobileLogin = TextView(this)
        otherMobileLogin.text = "其他手机号码登录"
        otherMobileLogin.setTextColor(ContextCompat.getColor(context,R.color.colorSubtext))
        otherMobileLogin.textSize = 12f
        val layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 410.toPx(), 40.toPx(), 0)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        otherMobileLogin.layoutParams = layoutParams
        return otherMobileLogin
    }

    /**
     * The three icons share one pattern: each starts JShareHelper.authorize for its platform with
     * a fresh listener, shows a toast and logs an analytics event with the platform's type.
     */
    private fun createThirdLogin(): View {
        // Inflating with a null root drops the layout attributes of the XML root. For that reason,
        // RelativeLayout params are built and set by hand below.
        val thirdView = layoutInflater.inflate(R.layout.layout_third_login, null)
        val qqLogin:ImageView = thirdView.findViewById(R.id.iv_login_qq)
        qqLogin.clickWithAnim {
            JShareHelper.authorize(QQ.Name,createAuthListener())
            toast("正在拉起QQ登录")
            onEvent(context, "登录", map("类型", "QQ"))
        }
        val weixinLogin = thirdView.findViewById<ImageView>(R.id.iv_login_weixin)
        weixinLogin.clickWithAnim {
            JShareHelper.authorize(Wechat.Name,createAuthListener())
            toast("正在拉起微信登录")
            onEvent(context, "登录", map("类型", "微信"))

        }
        val weiboLogin: ImageView = thirdView.findViewById(R.id.iv_login_weibo)
        weiboLogin.clickWithAnim {
            JShareHelper.authorize(SinaWeibo.Name,createAuthListener())
            toast("正在拉起新浪微博登录")
            onEvent(context, "登录", map("类型", "微博"))
        }

        // The row spans the full width and sits at the bottom of the page, 80 (converted by toPx)
        // above the bottom edge.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.setMargins(0, 0, 0, 80.toPx())

        thirdView.layoutParams = layoutParams
        return thirdView
    }

    /**
     * 创建授权回调
     */
    private fun createAuthListener(): AuthListener {
        // All three callbacks call hideLoading first, so any loading state ends whatever the
        // outcome.
        return object : AuthListener {
            // 授权完成回调，仅处理获取用户信息的结果
            override fun onComplete(
                platform: Platform,
                action: Int,
                data: BaseResponseInfo?
            ) {
                hideLoading()
                // Any action other than 8 shows the raw response as a failure toast and stops.
                // runOnUiThread puts the toast on the main thread, whichever thread the callback
                // arrives on.
                if (action != 8) {
                    runOnUiThread {
                        toast("授权失败：${data?.originData}")
                    }
                    return
                }
                var userInfo = data as UserInfo
                // unionid stays empty if originData is not JSON or lacks the field. The failure is
                // only printed, and only the WeChat branch passes the value on.
                var unionid = ""
                try {
                    unionid = JSONObject(userInfo.originData).getString("unionid")
                }catch (e: Exception) {
                    e.printStackTrace()
                }
                // A platform name matching none of the three branches produces no login call.
                when(platform.name) {
                    // Each platform puts its openid into its own parameter and sends its own
                    // SignType value. Gender is converted to a string for sex.
                    QQ.Name-> viewModel.login(Constants.SignType.QQ.value,qqOpenId = userInfo.openid,headImg = userInfo.imageUrl,sex = userInfo.gender.toString(),nickname = userInfo.name)
                    Wechat.Name->viewModel.login(Constants.SignType.WECHAT.value,wxOpenId = userInfo.openid,headImg = userInfo.imageUrl,sex = userInfo.gender.toString(),nickname = userInfo.name,wxunionid = unionid)
                    SinaWeibo.Name->viewModel.login(Constants.SignType.SINA.value,wbOpenId = userInfo.openid,headImg = userInfo.imageUrl,sex = userInfo.gender.toString(),nickname = userInfo.name)
                }
            }

            // 取消授权回调
            override fun onCancel(platform: Platform?, action: Int) {
                // Cancelling shows no message; the user stays on the authorization page.
                hideLoading()
            }

            // 授权错误回调
            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                // Errors are only printed, so the user sees no feedback beyond the loading state
                // ending.
                hideLoading()
                error?.printStackTrace()
            }
        }
    }


    override fun observe() {
        super.observe()
        // Each successful login opens MainActivity, closes the authorization page and finishes this screen.
        viewModel.loginSuccess.observe(this, Observer {
            // Login success from one-tap and from third-party authorization ends here in the same
            // way.
            startActivity(Intent(this,MainActivity::class.java))
            JVerificationInterface.dismissLoginAuthActivity()
            finish()
        })
    }

    override fun initData() {
    }
}
