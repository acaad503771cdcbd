/*
 * Drives the account and security screens against the test server and checks both the screen text
 * and the server's stored user after each step. Each test signs in through the server helpers,
 * opens settings and follows a row into AccountManagerActivity, then taps rows, types into fields
 * and confirms dialogs. SMS codes are read back from the server: smsCode steps the main looper
 * until a new code appears for that mobile. Password and mobile changes are proven by signing in
 * again. The WeChat tests set the stub.jshare.* system properties before opening the account
 * screen, and the openid set there is the one that later shows on the server user.
 */
package com.branetra.wlt.ui.account_manager

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.page.AccountManagerActivity
import com.branetra.wlt.ui.account_manager.page.AccountRemoveActivity
import com.branetra.wlt.ui.account_manager.page.UpdateLoginPasswordActivity
import com.branetra.wlt.ui.account_manager.page.UpdateMobileActivity
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.setting.page.SettingActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountManagerTest : ServerTest() {
    /**
     * setText fires the field's text watchers, which is how the code fields in changeMobile and
     * setLoginPasswordWithItsRules move on without a button tap.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Compares only the newest toast, so a toast with the same text from an earlier step would
     * also count as a match.
     */
    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Taps the menu row that shows [label]. */
    private fun row(screen: Activity, label: String) = click(screen.findViewById<View>(R.id.recyclerView), label)

    /** The latest dialog, checked for [title], confirmed with its submit button. */
    private fun confirm(title: String) {
        // The == true turns "no dialog yet" (null) into false so waitFor keeps polling; btnSubmit
        // is then looked up on that same latest dialog.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && find(it.window!!.decorView, title) != null } == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
    }

    /**
     * Each call builds a fresh SettingActivity, so the account screen always comes from the
     * settings row and not from an earlier screen.
     */
    private fun accountScreen(): AccountManagerActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        row(settings, "账号与安全")
        return follow(settings, AccountManagerActivity::class.java)
    }

    /** The code of the first SMS that [send] makes the app ask for, read as soon as the server sends it, one main-thread task at a time. */
    private fun smsCode(mobile: String, send: () -> Unit): String {
        // The code already stored for the mobile is read before the tap, so an older code is never
        // mistaken for the one this send produces.
        val before = server.lastSmsCode(mobile)
        send()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 8000
        // Runs one main-thread task, then checks the server again. This reads the code before
        // later tasks can ask for another one. When the looper is idle it sleeps 5 ms so replies
        // from other threads can arrive. After 8 s it gives up and returns whatever code is
        // current, which may be the old one.
        while (server.lastSmsCode(mobile) == before && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        return server.lastSmsCode(mobile)
    }

    /**
     * Any exception thrown by signIn counts as the password not working.
     */
    private fun passwordWorks(mobile: String, password: String) = runCatching { signIn(mobile, password) }.isSuccess

    @Test
    fun changeMobile() {
        signIn("13800000001", "123456")
        val account = accountScreen()
        row(account, "手机号")
        val update = follow(account, UpdateMobileActivity::class.java)
        update.type(R.id.et_mobile, "13800000001")
        // first is the code sent when the stored mobile is submitted; the next assertion needs a
        // different, newer code.
        val first = smsCode("13800000001") { update.findViewById<View>(R.id.btn_operate).performClick() }
        // The code step sends the stored mobile a fresh code; the server takes the last one sent.
        assertTrue(waitFor { update.text(R.id.tv_tips) == "验证码已通过短信发送至 13800000001" && server.lastSmsCode("13800000001") != first })
        // A half-second pause: the condition is never true, so waitFor only lets time pass before
        // the code is typed.
        waitFor(500) { false }
        // Types the newest code rather than first, because only the last code sent is accepted.
        update.type(R.id.et_verify_code, server.lastSmsCode("13800000001"))
        assertTrue(waitFor { update.text(R.id.tv_title) == "请输入新手机号" })
        update.type(R.id.et_mobile, "13911112222")
        val newCode = smsCode("13911112222") { update.findViewById<View>(R.id.btn_operate).performClick() }
        // This tip has no space before the number, unlike the one at the code step; both
        // comparisons are exact.
        assertTrue(waitFor { update.text(R.id.tv_tips) == "验证码已通过短信发送至13911112222" })
        update.type(R.id.et_verify_code, newCode)
        assertTrue(waitFor { update.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(update).resultCode)
        assertEquals("13911112222", serverUser()["mobile"].asString)
        // The old password still works under the new mobile, so only the mobile changed.
        assertTrue(passwordWorks("13911112222", "123456"))
    }

    @Test
    fun setLoginPasswordWithItsRules() {
        signIn("13800000002", "654321")
        val account = accountScreen()
        row(account, "登录密码")
        lateinit var screen: UpdateLoginPasswordActivity
        val code = smsCode("13800000002") { screen = follow(account, UpdateLoginPasswordActivity::class.java) }
        // Picks a wrong code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        screen.type(R.id.et_verify_code, if (code == "000000") "111111" else "000000")
        assertTrue(toast("验证码错误或已失效"))
        // The password fields stay hidden while the code is wrong.
        assertFalse(screen.findViewById<View>(R.id.ll_password).isShown)
        screen.type(R.id.et_verify_code, code)
        assertTrue(waitFor { screen.findViewById<View>(R.id.ll_password).isShown })
        val save = screen.findViewById<TitleBar>(R.id.titleBar).menuView
        // abc12 has five characters, below the 6–16 range in the toast. The length check comes
        // before the match check.
        screen.type(R.id.et_new_password, "abc12")
        save.performClick()
        assertTrue(toast("请输入6-16位数字或字母组合"))
        screen.type(R.id.et_new_password, "abc12345")
        screen.type(R.id.et_re_password, "abc12346")
        save.performClick()
        assertTrue(toast("两次输入的密码不一致"))
        screen.type(R.id.et_re_password, "abc12345")
        save.performClick()
        assertTrue(toast("设置登录密码成功"))
        assertTrue(screen.isFinishing)
        assertTrue(passwordWorks("13800000002", "abc12345"))
    }

    @Test
    fun deleteAccount() {
        // Signs in by SMS code (loginType 2) through the API, so the account exists with a mobile
        // before any UI step.
        call("app/sms/public/getSmsCode", "type" to "1", "mobile" to "13700000007")
        signInWith("loginType" to "2", "mobile" to "13700000007", "smsCode" to server.lastSmsCode("13700000007"))
        val account = accountScreen()
        row(account, "账号注销")
        val remove = follow(account, AccountRemoveActivity::class.java)
        assertTrue(waitFor { remove.findViewById<View>(R.id.btn_operate).isShown })
        remove.findViewById<View>(R.id.btn_operate).performClick()
        confirm("注销账号")
        follow(remove, MainActivity::class.java)
        assertFalse(AccountManager.instance().isSigned())
        // After deletion the server reports an empty nickname for the mobile.
        assertEquals("", call("app/user/public/checkUserIsRegister", "mobile" to "13700000007")["data"].asJsonObject["nickname"].asString)
    }

    @Test
    fun signOutFromSettingsClosesTheSignedInScreens() {
        signIn("13800000003", "wlt2024")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        row(settings, "账号与安全")
        val account = follow(settings, AccountManagerActivity::class.java)
        settings.findViewById<View>(R.id.btn_logout).performClick()
        confirm("是否确认退出当前账号？")
        // Both settings and the account screen it opened must finish, not just the screen that has
        // the button.
        assertTrue(waitFor { settings.isFinishing && account.isFinishing })
        assertFalse(AccountManager.instance().isSigned())
        assertEquals("", AccountManager.instance().token())
    }

    @Test
    fun withoutMobileThePasswordAndUnbindingAskToBindOne() {
        // A WeChat-only sign-in (loginType 4) gives a user with no mobile, which is the case both
        // dialogs guard.
        signInWith("loginType" to "4", "wxOpenid" to "wx-openid-4")
        val account = accountScreen()
        row(account, "微信账号")
        confirm("解绑微信需先绑定手机号")
        // Confirming opens UpdateMobileActivity already at the new-mobile step, as its title
        // shows.
        assertEquals("请输入新手机号", follow(account, UpdateMobileActivity::class.java).text(R.id.tv_title))
        row(account, "登录密码")
        confirm("设置/修改登录密码需先绑定手机号")
        follow(account, UpdateMobileActivity::class.java)
    }

    @Test
    fun bindingAWechatOfAnotherAccountNeedsTwoConfirmations() {
        // First creates a WeChat-only account that owns wx-taken, then signs in as a different
        // phone user who tries to bind that same openid.
        signInWith("loginType" to "4", "wxOpenid" to "wx-taken", "nickname" to "旧微信号")
        signIn("13800000003", "wlt2024")
        System.setProperty("stub.jshare.result", "complete")
        System.setProperty("stub.jshare.openid", "wx-taken")
        System.setProperty("stub.jshare.name", "旧微信号")
        val account = accountScreen()
        row(account, "微信账号")
        confirm("放弃原账号")
        confirm("注意")
        assertTrue(waitFor { find(account.findViewById(R.id.recyclerView), "旧微信号") != null }) // the app is done: no late reply
        assertEquals("wx-taken", serverUser()["wxOpenid"].asString)
        // The openid now resolves to an account whose nickname is not the 旧微信号 it was created
        // with.
        assertEquals("重庆美食家", call("app/user/public/checkUserIsRegister", "wxOpenid" to "wx-taken")["data"].asJsonObject["nickname"].asString)
    }

    @Test
    fun bindAndUnbindWechat() {
        signIn("13800000001", "123456")
        System.setProperty("stub.jshare.result", "complete")
        System.setProperty("stub.jshare.openid", "wx-mine")
        System.setProperty("stub.jshare.name", "我的微信")
        val account = accountScreen()
        val list = account.findViewById<View>(R.id.recyclerView)
        row(account, "微信账号")
        assertTrue(waitFor { find(list, "我的微信") != null }) // the row shows the bound name once the app has the new user
        assertEquals("wx-mine" to "我的微信", serverUser()["wxOpenid"].asString to serverUser()["wxNickname"].asString)
        row(account, "微信账号")
        confirm("解绑微信")
        assertTrue(waitFor { find(list, "我的微信") == null })
        // Unbinding clears wxOpenid to an empty string rather than removing it.
        assertEquals("", serverUser()["wxOpenid"].asString)
    }
}
