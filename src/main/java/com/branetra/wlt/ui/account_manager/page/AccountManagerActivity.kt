/*
 * Shows the account-management menu and sends each tapped entry to a matching screen or to a
 * third-party binding flow. One lazily built SettingMenuAdapter backs the RecyclerView, and its
 * rows are rebuilt from ItemMenu.buildAccountManager() on every onResume and whenever the view
 * model reports updated user data. Tapping WeChat, Weibo or QQ either asks to unbind or starts
 * authorization through JShareHelper. The listener from createAuthListener passes the results to
 * AccountManagerViewModel, and this screen observes its checkAccountIsRegister answer to confirm
 * and finish the binding. Payment settings runs a chain of screens started for a result: bind a
 * mobile if none is set, then get real-name certification if there is no card number, then open
 * the SMS screen, with onActivityResult resuming the chain after each step.
 */
package com.branetra.wlt.ui.account_manager.page

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.weibo.SinaWeibo
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.privacyShow
import com.app.base.util.ext.toast
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.jshare.JShareHelper
import com.branetra.wlt.ui.account_manager.data.vm.AccountManagerViewModel
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.setting.page.CertificationActivity
import com.branetra.wlt.ui.setting.page.SendSmsActivity
import com.branetra.wlt.ui.user_profile.page.ProfileActivity
import com.branetra.wlt.widget.AlertDialog
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.loper7.layout.TitleBar
import org.json.JSONObject

class AccountManagerActivity : BaseVmActivity<AccountManagerViewModel>() {
    override fun getLayout(): Int {
        // Uses a generic list layout, and initView expects it to contain views with the ids
        // titleBar and recyclerView.
        return R.layout.activity_list
    }

    override fun initData() {

    }

    override fun initView() {
        // Hides the title bar's border and sets the screen title; each statement looks the view up
        // again because no reference to it is kept.
        findViewById<TitleBar>(R.id.titleBar).showBorder = false
        findViewById<TitleBar>(R.id.titleBar).setTitleText("账号管理")

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(
            AppColor(
                R.color.white
            )
        )
        // Reading adapter here builds the lazy instance if nothing has built it yet; rows are
        // added later in onResume and on data updates, not here.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initTheme() {
    }

    /**
     * One adapter instance is shared by initView, onResume, initListener and observe, and
     * whichever of them touches it first creates it.
     */
    val adapter: SettingMenuAdapter by lazy {
        SettingMenuAdapter(context, ItemMenu.Key.ACCOUNT_MANAGER)
    }

    override fun onResume() {
        super.onResume()
        // Clearing before addAll stops rows from being duplicated, because onResume runs every
        // time the activity comes back to the foreground, for example after returning from
        // UpdateMobileActivity.
        adapter.clear()
        adapter.addAll(ItemMenu.buildAccountManager())
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The ItemMenu at the tapped position picks the branch by its type; a type with no
                // branch below makes the tap do nothing.
                val entity = adapter.getItem(position)
                when (entity.type) {
                    ItemMenu.Key.ACCOUNT_MOBILE -> {
                        startActivity(
                            Intent(
                                this@AccountManagerActivity,
                                UpdateMobileActivity::class.java
                            )
                        )
                    }

                    ItemMenu.Key.ACCOUNT_PASSWORD -> {
                        // Setting the login password needs a bound mobile: an empty mobile string
                        // shows a dialog whose submit button opens UpdateMobileActivity instead.
                        // The !! requires a user to be stored in AccountManager whenever this row
                        // is tapped.
                        if (AccountManager.instance().userInfo()!!.mobile.isEmpty()) {
                            AlertDialog
                                .Builder(context)
                                .setTitle("温馨提示")
                                .setMessage("设置/修改登录密码需先绑定手机号")
                                .setSubmitButton("绑定手机号") { dialog ->
                                    startActivity(
                                        Intent(
                                            this@AccountManagerActivity,
                                            UpdateMobileActivity::class.java
                                        )
                                    )
                                }
                                .build()
                                .show()
                        } else {
                            startActivity(
                                Intent(
                                    this@AccountManagerActivity,
                                    UpdateLoginPasswordActivity::class.java
                                )
                            )
                        }
                    }

                    ItemMenu.Key.ACCOUNT_WECHAT -> {
                        // A bound WeChat account leads to the unbind path; an unbound one starts
                        // authorization directly, using a listener from createAuthListener.
                        if (AccountManager.instance().userInfo()!!.isBindWechat()) {
                            // Unbinding needs a bound mobile first, and the return leaves
                            // onItemClick so the unbind dialog is never shown in that case.
                            if (AccountManager.instance().userInfo()!!.mobile.isEmpty()) {
                                AlertDialog
                                    .Builder(context)
                                    .setTitle("温馨提示")
                                    .setMessage("解绑微信需先绑定手机号")
                                    .setSubmitButton("绑定手机号") { dialog ->
                                        startActivity(
                                            Intent(
                                                this@AccountManagerActivity,
                                                UpdateMobileActivity::class.java
                                            )
                                        )
                                    }
                                    .build()
                                    .show()
                                return
                            }
                            // Unbinding starts only after the user confirms; removeAuthorize
                            // reports back through the listener, whose onComplete uses the action
                            // code to choose what the view model does.
                            AlertDialog
                                .Builder(context)
                                .setTitle("解绑微信")
                                .setMessage("解除绑定后，将无法使用微信登录此账号")
                                .setSubmitButton("立即解绑") { _ ->
                                    JShareHelper.removeAuthorize(
                                        Wechat.Name,
                                        createAuthListener()
                                    )
                                }
                                .build()
                                .show()
                        } else {
                            JShareHelper.authorize(
                                Wechat.Name,
                                createAuthListener()
                            )
                        }
                    }

                    ItemMenu.Key.ACCOUNT_SINA -> {
                        // Follows the same flow as the WeChat branch, passing SinaWeibo.Name to
                        // both removeAuthorize and authorize.
                        if (AccountManager.instance().userInfo()!!.isBindSina()) {
                            if (AccountManager.instance().userInfo()!!.mobile.isEmpty()) {
                                AlertDialog
                                    .Builder(context)
                                    .setTitle("温馨提示")
                                    .setMessage("解绑微博需先绑定手机号")
                                    .setSubmitButton("绑定手机号") { dialog ->
                                        startActivity(
                                            Intent(
                                                this@AccountManagerActivity,
                                                UpdateMobileActivity::class.java
                                            )
                                        )
                                    }
                                    .build()
                                    .show()
                                return
                            }
                            AlertDialog
                                .Builder(context)
                                .setTitle("解绑微博")
                                .setMessage("解除绑定后，将无法使用微博登录此账号")
                                .setSubmitButton("立即解绑") { _ ->
                                    JShareHelper.removeAuthorize(
                                        SinaWeibo.Name,
                                        createAuthListener()
                                    )
                                }
                                .build()
                                .show()
                        } else {
                            JShareHelper.authorize(
                                SinaWeibo.Name,
                                createAuthListener()
                            )
                        }
                    }

                    ItemMenu.Key.ACCOUNT_QQ -> {
                        // Follows the same flow again, this time with QQ.Name.
                        if (AccountManager.instance().userInfo()!!.isBindQQ()) {
                            if (AccountManager.instance().userInfo()!!.mobile.isEmpty()) {
                                AlertDialog
                                    .Builder(context)
                                    .setTitle("温馨提示")
                                    .setMessage("解绑QQ需先绑定手机号")
                                    .setSubmitButton("绑定手机号") { dialog ->
                                        startActivity(
                                            Intent(
                                                this@AccountManagerActivity,
                                                UpdateMobileActivity::class.java
                                            )
                                        )
                                    }
                                    .build()
                                    .show()
                                return
                            }
                            AlertDialog
                                .Builder(context)
                                .setTitle("解绑QQ")
                                .setMessage("解除绑定后，将无法使用QQ登录此账号")
                                .setSubmitButton("立即解绑") { _ ->
                                    JShareHelper.removeAuthorize(
                                        QQ.Name,
                                        createAuthListener()
                                    )
                                }
                                .build()
                                .show()
                        } else {
                            JShareHelper.authorize(
                                QQ.Name,
                                createAuthListener()
                            )
                        }
                    }

                    ItemMenu.Key.ACCOUNT_REMOVE -> {
                        startActivity(
                            Intent(
                                this@AccountManagerActivity,
                                AccountRemoveActivity::class.java
                            )
                        )
                    }

                    ItemMenu.Key.VERIFIED -> {
                        // The certification screen opens only when a user is stored; a null user
                        // makes the tap do nothing.
                        var user: UserInfoBean? = AccountManager.instance().userInfo()
                        if (user != null) {
                            CertificationActivity.start(activity)
                        }
                    }

                    ItemMenu.Key.PAYMENT_SETTINGS -> {
                        // Unlike the other branches this lookup is null-safe: a missing user or
                        // mobile becomes an empty string, which counts as not bound.
                        val mobile = AccountManager.instance().userInfo()?.mobile ?: ""
                        if (mobile == "") {
                            toast("为了你的资产安全，请先绑定手机号")
                            // Request code 12 brings the user back through onActivityResult,
                            // which goes on to the next missing step.
                            startActivityForResult(
                                Intent(
                                    this@AccountManagerActivity,
                                    UpdateMobileActivity::class.java
                                ),
                                Constants.REQUEST_BIND_MOBILE
                            )
                        } else {
                            // With a mobile present, the chain skips ahead to the certification
                            // check in setPayPassword.
                            setPayPassword()
                        }
                    }

                    ItemMenu.Key.PROFILE -> {
                        startActivity(
                            Intent(
                                this@AccountManagerActivity,
                                ProfileActivity::class.java
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * 授权登录
     */
    fun createAuthListener(): AuthListener {
        // A new listener is built for each authorize or removeAuthorize call, and it uses the
        // activity's viewModel and loading indicator.
        return object : AuthListener {
            override fun onComplete(
                platform: Platform, action: Int, data: BaseResponseInfo?
            ) {
                // Wrapped in runOnUiThread so that hideLoading runs on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread {
                    hideLoading()
                }
                // Any failure to parse originData, or a missing "unionid" key, is caught and
                // leaves unionId as an empty string, which is still passed on below.
                var unionId = ""
                try {
                    unionId = JSONObject(data?.originData).getString("unionid")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Action 7 sends only the platform name to updatehirdBind. Action 8 goes through
                // the registration check. Any other action code hides the indicator and shows the
                // raw response in a failure toast.
                when (action) {
                    7 -> {
                        viewModel.updatehirdBind(platform.name)
                    }
                    8 -> {//获取用户信息
                        // After this cast the compiler treats data as UserInfo for the rest of the
                        // branch, which gives access to openid and name. The check's result comes
                        // back through checkAccountIsRegister in observe().
                        data as UserInfo
                        viewModel.checkUserIsRegister(
                            platform.name,
                            data.openid,
                            data.name,
                            unionid = unionId
                        )
                    }
                    else -> {
                        runOnUiThread {
                            hideLoading()
                            toast("授权失败：${data?.originData}")
                        }
                    }
                }
            }

            /**
             * Cancel and error only dismiss the loading indicator, so no toast is shown and the
             * list is not rebuilt.
             */
            override fun onCancel(platform: Platform?, action: Int) {
                hideLoading()
            }

            override fun onError(
                platform: Platform?,
                action: Int,
                errorCode: Int,
                error: Throwable?
            ) {
                hideLoading()
                error?.printStackTrace()
            }
        }
    }


    override fun viewModelClass(): Class<AccountManagerViewModel> {
        return AccountManagerViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Uses the same clear-then-addAll rebuild as onResume, so the rows come from a fresh
        // ItemMenu.buildAccountManager() call after the view model reports success.
        viewModel.updateUserDataSuccess.observe(this, Observer {
            adapter.clear()
            adapter.addAll(ItemMenu.buildAccountManager())
        })
        viewModel.checkAccountIsRegister.observe(this, Observer {
            // A non-empty nickname means the dialog reports that this third-party account is
            // already bound to the named account, and the user has to confirm twice. A null or
            // empty nickname goes straight to updatehirdBind.
            if (it.nickname != null && it.nickname!!.isNotEmpty()) {
                // Turns the platform name into a display word for both dialogs; a platform other
                // than QQ, Wechat or SinaWeibo keeps the generic title.
                var title = "平台账号"
                if (it.platform == QQ.Name) {
                    title = "QQ"
                } else if (it.platform == Wechat.Name) {
                    title = "微信"
                } else if (it.platform == SinaWeibo.Name) {
                    title = "微博"
                }
                AlertDialog
                    .Builder(context)
                    .setTitle("此${title}已绑定到账号【${it.nickname.privacyShow()}】")
                    .setSubmitButton("放弃原账号") { dialog ->
                        AlertDialog
                            .Builder(context)
                            .setTitle("注意")
                            .setMessage("解绑后将无法使用${title}登录【${it.nickname.privacyShow()}】，可能无法再次找回该账户及收益，请谨慎操作！")
                            .setSubmitButton("确认") { _ ->
                                viewModel.updatehirdBind(
                                    it.platform,
                                    it.openId,
                                    it.openName,
                                    it.unionid
                                )
                            }
                            .build()
                            .show()
                    }
                    .build()
                    .show()
            } else {
                // With no existing owner the binding is sent at once, with the same four values as
                // the confirmed path.
                viewModel.updatehirdBind(it.platform, it.openId, it.openName, it.unionid)
            }
        })
    }

    /**
     * Second step of the payment-settings chain, reached either straight from the menu or after
     * the mobile-binding screen returns OK.
     */
    fun setPayPassword() {
        val card = AccountManager.instance().userInfo()?.cardNo ?: ""
        // An empty or missing cardNo counts as not certified. The certification screen is given
        // REQUEST_TO_CERTIFICATION, the code that onActivityResult matches to go on to the SMS
        // screen.
        if (card.isEmpty()) {
            toast("为了你的资产安全，请先实名认证")
            CertificationActivity.start(activity, Constants.REQUEST_TO_CERTIFICATION)
            return
        } else {
            // Once certified, the chain ends at SendSmsActivity under REQUEST_SET_PAY_PASSWORD, a
            // code that onActivityResult has no branch for.
            startActivityForResult(
                Intent(
                    this,
                    SendSmsActivity::class.java
                ), Constants.REQUEST_SET_PAY_PASSWORD
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results move the chain forward, and any other result ends it silently.
        // Example: with no mobile and no cardNo, payment settings opens UpdateMobileActivity; its
        // OK result calls setPayPassword, which opens certification; that OK result opens
        // SendSmsActivity.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    //修改手机号回来
                    Constants.REQUEST_BIND_MOBILE -> {
                        // Goes back through setPayPassword rather than straight to SMS, so a
                        // missing cardNo still leads to certification.
                        setPayPassword()
                    }
                    //认证成功 回来
                    Constants.REQUEST_TO_CERTIFICATION -> {
                        // Opens SendSmsActivity without checking cardNo again, because in this
                        // class only setPayPassword's certification step uses this request code.
                        startActivityForResult(Intent(this, SendSmsActivity::class.java), Constants.REQUEST_SET_PAY_PASSWORD)
                    }
                }
            }
        }

    }
}
