/*
 * Covers the settings screens, with the agreement accepted before each test. Tests reach settings
 * from the Mine tab or build each screen directly. They check the orders row and its server
 * switch, the call and clear-cache dialogs, sign-out and the about page links. They also check
 * feedback with a photo and its refusal when the text is empty, the message and common switches as
 * stored on the server, and the blacklist. Last, real-name certification leads through an SMS code
 * to a stored pay password. Private helpers find a list row by its text and read its switch or
 * value, answer the latest dialog, and check which screen an activity started next.
 */
package com.branetra.wlt.ui.setting

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.md5
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.account_manager.page.AccountManagerActivity
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.MineFragment
import com.branetra.wlt.ui.setting.page.AboutActivity
import com.branetra.wlt.ui.setting.page.BlackListActivity
import com.branetra.wlt.ui.setting.page.CertificationActivity
import com.branetra.wlt.ui.setting.page.CommonSettingsActivity
import com.branetra.wlt.ui.setting.page.FeedbackActivity
import com.branetra.wlt.ui.setting.page.MessageSettingsActivity
import com.branetra.wlt.ui.setting.page.SendSmsActivity
import com.branetra.wlt.ui.setting.page.SettingActivity
import com.branetra.wlt.ui.wallet.page.SetPayPasswordActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.loper7.layout.TitleBar
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * The tall screen keeps the settings rows laid out, so they can be found by their text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SettingTest : ServerTest() {
    @Before
    fun agreed() = acceptAgreement()

    @Test
    fun settingsFromMineShowOrdersCallUsClearTheCacheAndSignOut() {
        signIn()
        // A 4096-byte file in the cache directory makes the cache size start above 0K, so clearing
        // it shows a change.
        File(RuntimeEnvironment.getApplication().cacheDir, "old").writeBytes(ByteArray(4096))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.i_mine).performClick()
        // The Mine fragment's view exists only after the tab click takes effect, so its title bar
        // is read once the view is there.
        waitFor { main.supportFragmentManager.fragments.any { it is MineFragment && it.view != null } }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        mine.requireView().findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        val setting = follow(main, SettingActivity::class.java)
        assertTrue(screen(setting).toString(), waitFor { screen(setting).containsAll(listOf("我的订单", "023-60000000")) })
        assertNotEquals("0K", value(setting, "清除缓存"))

        click(setting, "我的订单")
        assertTrue(started(setting, WebActivity::class.java).getStringExtra("url")!!.startsWith("https://app.example/mall/orders"))
        click(setting, "联系我们")
        assertEquals("即将拨打电话：023-60000000", dialogText(R.id.tvContent))
        // Confirming the dialog starts the dial intent checked next.
        answer(R.id.btnSubmit)
        assertEquals("tel:023-60000000", shadowOf(setting).nextStartedActivity.dataString)
        click(setting, "清除缓存")
        answer(R.id.btnSubmit)
        assertTrue(waitFor { value(setting, "清除缓存") == "0K" })

        setting.findViewById<View>(R.id.btn_logout).performClick()
        answer(R.id.btnSubmit)
        // Signing out closes the settings screen and leaves an empty token.
        assertTrue(waitFor { setting.isFinishing })
        assertEquals("", AccountManager.instance().token())
    }

    @Test
    fun ordersRowIsHiddenWhenTheSwitchIsOff() {
        signIn()
        // Turning the switch off on the server before the screen is built hides the orders row;
        // the finally sets it back even when an assertion fails.
        server.table("switchConfig")[0].addProperty("myOrderSwitch", 0)
        try {
            val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            assertTrue(waitFor { screen(setting).contains("023-60000000") })
            assertFalse(screen(setting).contains("我的订单"))
        } finally {
            server.table("switchConfig")[0].addProperty("myOrderSwitch", 1)
        }
    }

    @Test
    fun aboutShowsTheVersionAndOpensMarketCompanyAndAgreements() {
        signIn()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, "关于玩两天")
        val about = follow(setting, AboutActivity::class.java)
        // The version line is built from the installed package's versionName.
        assertTrue(screen(about).contains("VERSION " + about.packageManager.getPackageInfo(about.packageName, 0).versionName))
        click(about, "给我们评分")
        assertEquals("market://details?id=com.branetra.wlt", shadowOf(about).nextStartedActivity.dataString)
        click(about, "公司信息")
        assertTrue(started(about, WebActivity::class.java).getStringExtra("url")!!.contains("玩两天 · 发现身边好去处"))
        click(about, "用户协议")
        assertTrue(started(about, WebActivity::class.java).getStringExtra("url")!!.contains("userAgreement"))
        click(about, "隐私政策")
        assertTrue(started(about, WebActivity::class.java).getStringExtra("url")!!.contains("privacy"))
    }

    @Test
    fun feedbackSendsTheChosenTypeAndText() {
        signIn()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, "反馈与建议")
        val feedback = follow(setting, FeedbackActivity::class.java)
        assertTrue(waitFor { screen(feedback).contains("体验问题") })
        find(feedback.window.decorView, "体验问题")!!.performClick()
        feedback.findViewById<EditText>(R.id.et_content).setText("视频加载太慢")
        // Storage permission is granted before the add button is pressed.
        allowStorage()
        val photos = feedback.findViewById<RecyclerView>(R.id.rv_photo)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_add).performClick()
        val photo = photo("slow.png")
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.path })) // as the picker answers
        // The photo list goes from its one item to two once the picked photo is added.
        assertTrue(waitFor { photos.adapter!!.itemCount == 2 })
        feedback.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        assertTrue(waitFor { feedback.isFinishing })
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = server.table("feedback").last()
        assertEquals("体验问题", sent["feedType"].asString)
        assertEquals("视频加载太慢", sent["feedDesc"].asString)
        // The stored image URL must serve the same bytes as the local file, so the photo reached
        // the server unchanged.
        assertTrue(URL(sent.getAsJsonArray("feedImgs")[0].asString).readBytes().contentEquals(photo.readBytes()))
    }

    @Test
    fun feedbackWithoutTextShowsTheCodesMessageAndSendsNothing() {
        signIn()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertTrue(waitFor { screen(feedback).contains("功能异常") })
        feedback.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        // The condition is always false, so this only lets 500 ms pass for any request or toast
        // before the checks.
        waitFor(500) { false }
        assertEquals("请写下您的反馈与建议，非常感谢", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        // No feedback row means nothing was sent.
        assertTrue(server.table("feedback").isEmpty())
    }

    @Test
    fun messageAndCommonSettingsSaveTheirSwitchesAndTheBlacklistRemovesAUser() {
        val token = signIn().token
        call("app/user/addBlacklist", "token" to token, "blackUserId" to "2")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, "消息设置")
        val message = follow(setting, MessageSettingsActivity::class.java)
        // drop(1) skips the first text on the screen, leaving the four row labels in order.
        assertEquals(listOf("系统消息", "点赞和收藏", "评论和@", "粉丝"), screen(message).drop(1))
        // Pausing and resuming twice must not add or duplicate rows, since the same list is
        // expected afterwards.
        repeat(2) { android.app.Instrumentation().apply { callActivityOnPause(message); callActivityOnResume(message) } }
        // The condition is always false: this is a 200 ms pause for any work started by the
        // resumes.
        waitFor(200) { false }
        assertEquals(listOf("系统消息", "点赞和收藏", "评论和@", "粉丝"), screen(message).drop(1))
        // Notifications turned off in the system settings while away: the screen stays as it is.
        shadowOf(message.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        android.app.Instrumentation().apply { callActivityOnPause(message); callActivityOnResume(message) }
        assertEquals(listOf("系统消息", "点赞和收藏", "评论和@", "粉丝"), screen(message).drop(1))
        switch(message, "点赞和收藏").performClick()
        // The first click stores 2 for pushLike and the second stores 0; the failure message
        // carries the screen texts and the server user.
        assertTrue(screen(message).toString() + serverUser(token), waitFor { serverUser(token)["pushLike"].asInt == 2 })
        switch(message, "点赞和收藏").performClick()
        assertTrue(waitFor { serverUser(token)["pushLike"].asInt == 0 })

        click(setting, "通用设置")
        val common = follow(setting, CommonSettingsActivity::class.java)
        switch(common, "允许其他人查看我的喜欢列表").performClick()
        // Each common switch click likewise stores 2 on the server.
        assertTrue(waitFor { serverUser(token)["seeLike"].asInt == 2 })
        switch(common, "只在WIFI下自动播放视频").performClick()
        assertTrue(waitFor { serverUser(token)["autoPlay"].asInt == 2 })

        click(common, "已添加黑名单")
        val black = follow(common, BlackListActivity::class.java)
        assertTrue(waitFor { screen(black).contains("Lily看世界") })
        // The row's cancel button removes the user both from the screen and from the server, as
        // the empty list checked below shows.
        black.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(waitFor { !screen(black).contains("Lily看世界") })
        assertTrue(waitFor { call("app/user/listBlacklist", "token" to token)["data"].asJsonArray.size() == 0 })
    }

    @Test
    fun payPasswordNeedsRealNameThenAnSmsCodeAndIsStoredAsMd5() {
        val token = signIn("13800000002", "654321").token
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(settings, "账号与安全")
        val account = follow(settings, AccountManagerActivity::class.java)
        click(account, "支付设置")
        // With no card number on the server, 支付设置 shows this toast and opens certification
        // instead.
        assertEquals("为了你的资产安全，请先实名认证", ShadowToast.getTextOfLatestToast())
        val cert = follow(account, CertificationActivity::class.java)
        val submit = cert.findViewById<View>(R.id.sbSubmit)
        cert.findViewById<EditText>(R.id.etName).setText("李四")
        cert.findViewById<EditText>(R.id.etCardNumber).setText("11010119900307803")
        // A 17-character card number keeps submit disabled; the 18-character one enables it.
        assertFalse(submit.isEnabled)
        cert.findViewById<EditText>(R.id.etCardNumber).setText("11010119900307803X")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // The confirm dialog must be answered before certification is sent.
        answer(R.id.btnSubmit)
        assertTrue(waitFor { cert.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(cert).resultCode)
        assertEquals("11010119900307803X", serverUser(token)["cardNo"].asString)

        shadowOf(account).receiveResult(cert.intent, shadowOf(cert).resultCode, null) // the SMS step follows on its own
        val sms = follow(account, SendSmsActivity::class.java)
        // The SMS screen asks for a code when it opens; the test reads the code the server
        // recorded for this phone.
        assertTrue(waitFor { server.lastSmsCode("13800000002") != null })
        // Entering the right code moves on to the pay password screen with no button press.
        sms.findViewById<EditText>(R.id.etPassword).setText(server.lastSmsCode("13800000002"))
        val pay = follow(sms, SetPayPasswordActivity::class.java)
        pay.findViewById<EditText>(R.id.etPassword).setText("246810")
        pay.findViewById<EditText>(R.id.etPassword).setText("246810")
        pay.findViewById<View>(R.id.sbFinish).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast() + screen(pay), waitFor { pay.isFinishing })
        // The server holds the value md5() gives for the password, not the password itself.
        assertEquals("246810".md5(), serverUser(token)["tradePwd"].asString)
        assertFalse(sms.isFinishing) // it must still be there to pass the result on
        // The result is handed back by hand, after which the SMS screen finishes with RESULT_OK.
        shadowOf(sms).receiveResult(Intent(sms, SetPayPasswordActivity::class.java), shadowOf(pay).resultCode, null)
        assertTrue(sms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
    }

    @Test
    fun realNameIsReadOnlyOnceSetAndAWrongIdShowsTheServersMessage() {
        // This account already has a card number, so the screen is read-only: the name is
        // disabled, the number is shown and submit is hidden.
        signIn("13800000003", "wlt2024")
        val done = Robolectric.buildActivity(CertificationActivity::class.java).setup().get()
        assertFalse(done.findViewById<View>(R.id.etName).isEnabled)
        assertEquals("500101199001011234", done.findViewById<EditText>(R.id.etCardNumber).text.toString())
        assertFalse(done.findViewById<View>(R.id.sbSubmit).isShown)

        // signIn is called with only a phone number; the empty cardNo checked below shows this
        // account is still without one.
        val token = signIn("13800000001").token
        val cert = Robolectric.buildActivity(CertificationActivity::class.java).setup().get()
        cert.findViewById<EditText>(R.id.etName).setText("王五")
        cert.findViewById<EditText>(R.id.etCardNumber).setText("ABCDEFGHIJKLMNOPQR")
        cert.findViewById<View>(R.id.sbSubmit).performClick()
        answer(R.id.btnSubmit)
        // The refusal text comes back from the server after the confirm, and the screen stays
        // open.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "请填写正确的姓名和身份证号" })
        assertFalse(cert.isFinishing)
        assertEquals("", serverUser(token)["cardNo"].asString)
    }

    @Test
    fun smsCheckRefusesAWrongCodeAndResendsAfterTheCountdown() {
        signIn("13800000003", "wlt2024")
        val sms = Robolectric.buildActivity(SendSmsActivity::class.java).setup().get()
        assertTrue(waitFor { server.lastSmsCode("13800000003") != null })
        val first = server.lastSmsCode("13800000003")
        // Picks a code that cannot equal the one sent, whatever it is, so the entry is always
        // wrong.
        sms.findViewById<EditText>(R.id.etPassword).setText(if (first == "000000") "111111" else "000000")
        assertTrue(ShadowToast.getTextOfLatestToast() + screen(sms), waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" })
        // A wrong code starts no screen.
        assertTrue(shadowOf(sms).peekNextStartedActivity() == null)

        val resend = sms.findViewById<TextView>(R.id.tvGetCode)
        assertFalse(resend.isEnabled)
        // Advances the main looper by 61 seconds of fake time, which the checks below need to be
        // enough for the resend countdown to end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        assertEquals("重新获取", resend.text.toString())
        assertTrue(resend.isEnabled)
        resend.performClick()
        // A fresh code differs from the first, and the button is disabled again for a new
        // countdown.
        assertTrue(waitFor { server.lastSmsCode("13800000003") != first })
        assertFalse(resend.isEnabled)
    }

    /**
     * Searches the whole window, including the title bar, not just the content area.
     */
    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /**
     * Walks up from the view holding the label to the list's direct child, so lookups by id stay
     * inside that row. For a label outside any RecyclerView, the walk passes the decor view and
     * the cast fails.
     */
    private fun row(activity: Activity, label: String): View {
        var row: View = find(activity.window.decorView, label)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    private fun switch(activity: Activity, label: String): SwitchCompat = row(activity, label).findViewById(R.id.sc_switch)
    private fun value(activity: Activity, label: String) = row(activity, label).findViewById<TextView>(R.id.tv_value).text.toString()

    /**
     * Always the most recent dialog, so answer must follow the click that opened it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun answer(id: Int) = dialog().findViewById<View>(id).performClick()

    /**
     * Waits for a launch, then takes it off the queue and checks its class, so each call consumes
     * one started intent.
     */
    private fun started(from: Activity, type: Class<*>): Intent {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return intent
    }
}
