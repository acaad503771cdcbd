/*
 * Exercises sign-in by SMS code, password, one-tap verification and third-party accounts, plus
 * password reset and the error toasts, against the test server. Small extension helpers type into,
 * click and read views by id, and toast waits for a given latest toast text. signInScreen reaches
 * the form the way a signed-out user does, from the mine tab through the entrance activity.
 * signedInMain follows on to the main activity and checks that the signed-out panel is hidden. The
 * one-tap and third-party stubs are set through system properties before the activity is built, so
 * that order matters in each test.
 */
package com.branetra.wlt.ui.sign_in

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.branetra.wlt.AppConfig
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.sign_in.data.model.AccountToken
import com.branetra.wlt.ui.sign_in.page.ResetPasswordActivity
import com.branetra.wlt.ui.sign_in.page.SignInActivity
import com.branetra.wlt.ui.sign_in.page.SignInEntranceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest : ServerTest() {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns waitFor's boolean instead of asserting, so callers wrap it in assertTrue.
     */
    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The sign-in screen as a signed-out user reaches it from a tab that needs sign-in. */
    private fun signInScreen(): SignInActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.i_mine)
        // Each follow takes the activity the previous one started, so the mine tab must start the
        // entrance and the entrance must start SignInActivity, in that order.
        return follow(follow(main, SignInEntranceActivity::class.java), SignInActivity::class.java)
    }

    private fun passwordMode(screen: SignInActivity) {
        screen.click(R.id.btn_sign_in_mode)
        // In password mode the tests type the password into et_code, so this switch must run
        // before any password is typed.
        waitFor { screen.text(R.id.tv_title) == "账号密码登录" }
    }

    private fun signedInMain(from: Activity): MainActivity {
        val main = follow(from, MainActivity::class.java)
        // The condition never holds, so the wait runs to its 3000 limit before the panel is
        // checked, giving the asynchronous sign-in time to reach the main screen.
        waitFor(3000) { false }
        assertFalse(main.findViewById<View>(R.id.ll_un_sign_in).isShown)
        return main
    }

    @Test
    fun signInWithSmsCode() {
        var crash: Throwable? = null
        // Any uncaught exception is stored in crash, and the test asserts at the end that it
        // stayed null after the main screen loaded.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e } // on a device it ends the app
        val screen = signInScreen()
        screen.type(R.id.et_mobile, "13900000009")
        screen.click(R.id.btn_get_code)
        // The countdown text on the button shows the code request went out, so the server's code
        // can be read on the next line.
        assertTrue(waitFor { screen.text(R.id.btn_get_code).endsWith("s后重新发送") })
        screen.type(R.id.et_code, server.lastSmsCode("13900000009"))
        // Without this box checked, sign-in stops at the agreement toast, as the validation test
        // below shows.
        screen.findViewById<CheckBox>(R.id.cb_pri).isChecked = true
        screen.click(R.id.btn_sign_in)
        signedInMain(screen)
        assertEquals("13900000009", serverUser()["mobile"].asString)
        assertEquals("13900000009", AccountManager.instance().userInfo().mobile)
        assertNull(crash) // Mine's card for a user without an avatar
    }

    @Test
    fun signInWithPassword() {
        val screen = signInScreen()
        passwordMode(screen)
        screen.type(R.id.et_mobile, "13800000003")
        screen.type(R.id.et_code, "wlt2024")
        screen.findViewById<CheckBox>(R.id.cb_pri).isChecked = true
        screen.click(R.id.btn_sign_in)
        signedInMain(screen)
        assertEquals("3", serverUser()["userId"].asString)
    }

    @Test
    fun oneTapSignIn() {
        AppConfig.saveAgreementAccepted(true)
        // One-tap needs the agreement accepted and READ_PHONE_STATE granted; with code 6000 and
        // token 13800000002 the test expects user 2 to be signed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        System.setProperty("stub.jverify.code", "6000")
        System.setProperty("stub.jverify.token", "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { main.findViewById<View>(R.id.ll_un_sign_in).isShown })
        main.click(R.id.btn_sign_in)
        // The entrance started from main completes one-tap and goes on to main by itself, so no
        // form is filled.
        signedInMain(follow(main, SignInEntranceActivity::class.java))
        assertEquals("2", serverUser()["userId"].asString)
    }

    @Test
    fun thirdPartySignInWithQqWechatAndWeibo() {
        System.setProperty("stub.jshare.result", "complete")
        // Each pair is a button and the server user field that must hold the stubbed openid; the
        // property is reset each pass, so every account gets a distinct value such as
        // open-qqOpenid.
        for ((button, key) in listOf(R.id.btn_sign_in_qq to "qqOpenid", R.id.btn_sign_in_wechat to "wxOpenid", R.id.btn_sign_in_sina to "wbOpenid")) {
            System.setProperty("stub.jshare.openid", "open-$key")
            // A fresh SignInActivity is built on each pass, so no pass depends on the previous
            // pass's screen.
            val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
            screen.findViewById<CheckBox>(R.id.cb_pri).isChecked = true
            screen.click(button)
            signedInMain(screen)
            assertEquals("open-$key", serverUser()[key].asString)
        }
    }

    @Test
    fun resetPasswordThenSignInWithIt() {
        val screen = signInScreen()
        passwordMode(screen)
        screen.click(R.id.btn_right_tips)
        val reset = follow(screen, ResetPasswordActivity::class.java)
        reset.type(R.id.et_mobile, "13800000002")
        reset.click(R.id.btn_get_code)
        assertTrue(waitFor { server.lastSmsCode("13800000002") != null })
        reset.type(R.id.et_code, server.lastSmsCode("13800000002"))
        // The first press checks the code and reveals et_password; the second press, below,
        // submits the new password.
        reset.click(R.id.btn_operate)
        assertTrue(waitFor { reset.findViewById<View>(R.id.et_password).isShown })
        reset.type(R.id.et_password, "newpass88")
        reset.click(R.id.btn_operate)
        assertTrue(toast("重置密码成功"))
        // The reset screen finishes on success, leaving the earlier password-mode sign-in screen
        // in place for the next steps.
        assertTrue(reset.isFinishing)

        screen.type(R.id.et_mobile, "13800000002")
        screen.type(R.id.et_code, "newpass88")
        screen.findViewById<CheckBox>(R.id.cb_pri).isChecked = true
        screen.click(R.id.btn_sign_in)
        signedInMain(screen)
        assertEquals("2", serverUser()["userId"].asString)
    }

    @Test
    fun signInChecksTheAgreementTheMobileAndTheServersAnswers() {
        val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        screen.type(R.id.et_mobile, "1380000")
        // Seven digits leave the code button disabled; eleven enable it.
        assertFalse(screen.findViewById<View>(R.id.btn_get_code).isEnabled)
        screen.type(R.id.et_mobile, "13800000001")
        assertTrue(screen.findViewById<View>(R.id.btn_get_code).isEnabled)
        screen.click(R.id.btn_right_tips)
        // In code mode btn_right_tips shows a dialog, while in password mode it opens
        // ResetPasswordActivity.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().dismiss()

        screen.type(R.id.et_code, "000000")
        screen.click(R.id.btn_sign_in)
        // With cb_pri unchecked the agreement toast comes before any check of the code.
        assertTrue(toast("请先阅读并同意同意玩两天用户协议、隐私政策。"))
        screen.findViewById<CheckBox>(R.id.cb_pri).isChecked = true
        screen.click(R.id.btn_sign_in)
        assertTrue(toast("验证码错误或已失效"))
        passwordMode(screen)
        screen.type(R.id.et_mobile, "13800000001")
        screen.type(R.id.et_code, "1234567")
        screen.click(R.id.btn_sign_in)
        assertTrue(toast("手机号或密码错误"))
        assertFalse(AccountManager.instance().isSigned())
        // After all three refusals nothing has been started and no account is signed in.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun oneTapResultCodesRouteAsTheCodeSays() {
        val app = RuntimeEnvironment.getApplication()
        // Before the agreement is accepted, the entrance goes straight to SignInActivity.
        val notAccepted = Robolectric.buildActivity(SignInEntranceActivity::class.java).setup().get()
        follow(notAccepted, SignInActivity::class.java)
        AppConfig.saveAgreementAccepted(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Expected routes: 6002 and 6004 finish without starting anything, and 6004 also shows its
        // toast; 6001 and 7000 fall back to SignInActivity; none of the codes signs in.
        for (code in listOf("6001", "6002", "6004", "7000")) {
            System.setProperty("stub.jverify.code", code)
            val entry = Robolectric.buildActivity(SignInEntranceActivity::class.java).setup().get()
            assertTrue(waitFor { entry.isFinishing })
            if (code == "6002" || code == "6004") assertEquals(null, shadowOf(entry).nextStartedActivity)
            else follow(entry, SignInActivity::class.java)
            if (code == "6004") assertTrue(toast("正在登录中，稍后再试"))
        }
        assertFalse(AccountManager.instance().isSigned())
    }

    @Test
    fun resetPasswordChecksItsFieldsAndCode() {
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        reset.click(R.id.btn_get_code)
        assertTrue(toast("请输入手机号码"))
        reset.type(R.id.et_mobile, "13800000001")
        reset.click(R.id.btn_operate)
        assertTrue(toast("请输入验证码"))
        reset.type(R.id.et_code, "000000")
        reset.click(R.id.btn_operate)
        // Moving on to the password step does not check the code; the server refuses "000000" only
        // on the final submit.
        assertTrue(waitFor { reset.findViewById<View>(R.id.et_password).isShown })
        reset.type(R.id.et_password, "12345")
        reset.click(R.id.btn_operate)
        // "12345" has five characters, below the 6-16 range in the toast, so it is refused
        // locally; "123456789" passes that check and reaches the server.
        assertTrue(toast("请输入6-16位数字或字母组合的密码"))
        reset.type(R.id.et_password, "123456789")
        reset.click(R.id.btn_operate)
        assertTrue(toast("验证码错误或已失效"))
        assertFalse(reset.isFinishing)
        // Back from the password step returns to the code step instead of finishing the screen.
        reset.onBackPressed()
        assertTrue(waitFor { reset.findViewById<View>(R.id.et_code).isShown })
        assertFalse(reset.isFinishing)
        // The failed reset left the old password in force, so signing in with it must still
        // succeed.
        assertTrue(runCatching { signIn("13800000001", "123456") }.isSuccess)
    }

    @Test
    fun aTokenTheServerRefusesSignsOutAndOpensSignIn() {
        signIn("13800000001", "123456")
        // Replaces the stored token with one the server refuses; building main must then sign out
        // and open the entrance.
        AccountManager.instance().token(AccountToken("refused"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        follow(main, SignInEntranceActivity::class.java)
        assertFalse(AccountManager.instance().isSigned())
    }
}
