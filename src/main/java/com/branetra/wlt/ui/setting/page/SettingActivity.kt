/*
 * Builds the settings screen as a list of menu rows and sends each tapped row, by its key, to
 * another screen, a dialog or a phone call. The adapter holds the rows. initData fills in the
 * cache size and hides the orders row. Later, the view model's officialTel and switchConfig values
 * fill in the contact number and decide whether the orders row shows. Payment settings is a chain
 * of gates: a missing mobile number leads to binding one, then a missing card number leads to
 * certification, and only then does the SMS screen open; onActivityResult resumes the chain.
 */
package com.branetra.wlt.ui.setting.page

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseActivity
import com.app.base.base.BaseVmActivity
import com.app.base.util.CacheUtil
import com.app.base.util.ext.call
import com.app.base.util.ext.toast
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.page.AccountManagerActivity
import com.branetra.wlt.ui.account_manager.page.UpdateMobileActivity
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.setting.data.vm.SettingViewModel
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.user_address.page.AddressListActivity
import com.branetra.wlt.ui.user_auth.page.AuthIndexActivity
import com.branetra.wlt.ui.user_profile.page.ProfileActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.widget.AlertDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.videogo.openapi.EZOpenSDK
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseVmActivity<SettingViewModel>() {

    // Created lazily on first access, so whichever setup callback touches it first builds it;
    // every later update goes to this one instance.
    val adapter by lazy { SettingMenuAdapter(context) }

    override fun getLayout() = R.layout.activity_setting

    override fun initTheme() {
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // The cache size is computed on entry and refreshed only after the clear-cache dialog is
        // confirmed.
        adapter.updateValue(ItemMenu.Key.CLEAR_CACHE, CacheUtil.getTotalCacheSize(context))
        // The orders row stays hidden until a switchConfig value with its switch on arrives
        // through observe.
        adapter.visible(ItemMenu.Key.ORDERS, false)
        // Both fetch results reach the list only through the observers registered in observe.
        viewModel.fetchOfficialTel()
        viewModel.fetchSwitchConfig()
    }

    override fun initListener() {
        adapter.setOnItemClickListener {
            // Keys with no branch here do nothing when tapped.
            when (val type = adapter.getItem(it).type) {
                ItemMenu.Key.ACCOUNT_MANAGER -> {
                    startActivity(Intent(this, AccountManagerActivity::class.java))
                }
                ItemMenu.Key.VERIFIED -> {
                    // With no user info, the tap is silently ignored.
                    if (AccountManager.instance().userInfo() != null) {
                        CertificationActivity.start(activity)
                    }
                }
                ItemMenu.Key.PROFILE -> { //个人档案
                    startActivity(Intent(this, ProfileActivity::class.java))
                }
                ItemMenu.Key.ADDRESS_MANAGER -> { // 地址管理
                    val intent = Intent(this, AddressListActivity::class.java)
                    intent.addFlags(0)
                    startActivity(intent)
                }
                ItemMenu.Key.PAYMENT_SETTINGS -> { //支付管理
                    // A null user, a null mobile and an empty mobile all become "" and count as
                    // unbound. For example, userInfo() null gives "", so the user is sent to bind
                    // a phone first.
                    if ((AccountManager.instance().userInfo()?.mobile ?: "") == "") {
                        toast("为了你的资产安全，请先绑定手机号")
                        startActivityForResult(Intent(this, UpdateMobileActivity::class.java), Constants.REQUEST_BIND_MOBILE)
                    } else {
                        setPayPassword()
                    }
                }
                ItemMenu.Key.PRIVACY_SETTINGS -> { // 隐私设置
                    startActivity(Intent(this, PrivacySettingsActivity::class.java))
                }
                ItemMenu.Key.MESSAGE_SETTINGS -> { // 消息设置
                    startActivity(Intent(this, MessageSettingsActivity::class.java))
                }
                ItemMenu.Key.COMMON_SETTINGS -> { // 通用设置
                    startActivity(Intent(this, CommonSettingsActivity::class.java))
                }
                ItemMenu.Key.FEEDBACK -> { // 意见反馈
                    startActivity(Intent(this, FeedbackActivity::class.java))
                }
                ItemMenu.Key.ABOUT -> { // 关于我们
                    startActivity(Intent(this, AboutActivity::class.java))
                }
                ItemMenu.Key.AUTHENTICATION -> {
                    startActivity(Intent(this, AuthIndexActivity::class.java))
                }
                ItemMenu.Key.COIN -> {
                    startActivity(Intent(this, TaskActivity::class.java))
                }
                ItemMenu.Key.CLEAR_CACHE -> {
                    AlertDialog.Builder(context)
                            .setTitle("清除缓存")
                            .setMessage("是否确认清除APP缓存？")
                            .setSubmitButton("清除缓存") { _ ->
                                CacheUtil.clearAllCache(context)
                                // Re-reads the size after clearing so the row shows what remains,
                                // not the old figure.
                                adapter.updateValue(ItemMenu.Key.CLEAR_CACHE, CacheUtil.getTotalCacheSize(context))
                            }
                            .build()
                            .show()
                }
                ItemMenu.Key.CONTACT_US -> {
                    AlertDialog.Builder(context)
                            .setTitle("拨打电话")
                            .setMessage("即将拨打电话：${adapter.getItem(it).value}")
                            .setSubmitButton("拨打") { _ ->
                                context.call(adapter.getItem(it).value.toString())
                            }
                            .build()
                            .show()
                }
                ItemMenu.Key.ORDERS -> {
                    // Does nothing if no config has arrived yet or the config gives no order URL.
                    viewModel.switchConfig?.value?.myOrderUrl()?.let { url ->
                        WebActivity.start(this, url)
                    }
                }
            }
        }
        btn_logout.clickWithAnim {
            AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认退出当前账号？")
                    .setSubmitButton("安全退出") { _ ->
                        val ez: EZOpenSDK = EZOpenSDK.getInstance()
                        // The SDK logout and account sign-out run before the sign-out event is
                        // posted, so both have finished before any subscriber reacts.
                        ez.logout() // 萤石登出
                        AccountManager.instance().signOut()
                        LiveEventBus.get<Any>(BaseActivity.EVENT_SIGN_OUT).post(Unit)
                    }
                    .build()
                    .show()
        }
    }

    /**
     * 启动设置支付密码
     */
    fun setPayPassword() {
        // An absent user and an absent card number both yield "", which is treated as not yet
        // certified.
        val number: String = AccountManager.instance().userInfo()?.cardNo ?: ""
        if (number.isEmpty()) {
            toast("为了你的资产安全，请先实名认证")
            CertificationActivity.start(activity, Constants.REQUEST_TO_CERTIFICATION)
        } else {
            // Reached only when a card number exists; the set-password result itself is not
            // handled in onActivityResult.
            startActivityForResult(Intent(this, SendSmsActivity::class.java), Constants.REQUEST_SET_PAY_PASSWORD)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK returns continue the payment chain; any other result leaves the user on
        // this screen.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    //修改手机号回来
                    Constants.REQUEST_BIND_MOBILE -> {
                        // This re-runs the card number check, so a user who just bound a phone but
                        // is still uncertified is sent on to certification.
                        setPayPassword()
                    }
                    //认证成功 回来
                    Constants.REQUEST_TO_CERTIFICATION -> {
                        // Unlike the mobile branch, the card number is not re-checked here; a
                        // successful certification goes straight to the SMS screen.
                        startActivityForResult(Intent(this, SendSmsActivity::class.java), Constants.REQUEST_SET_PAY_PASSWORD)
                    }
                }
            }
        }

    }

    override fun viewModelClass() = SettingViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.officialTel.observe(this, {
            // Stores the fetched number in the contact row, where the call dialog later reads it.
            adapter.updateValue(ItemMenu.Key.CONTACT_US, it)
        })
        // Runs again on every config emission, so the orders row can appear or disappear as the
        // switch changes.
        viewModel.switchConfig.observe(this, { config ->
            adapter.visible(ItemMenu.Key.ORDERS, config.isMyOrderSwitch)
        })
    }

}
