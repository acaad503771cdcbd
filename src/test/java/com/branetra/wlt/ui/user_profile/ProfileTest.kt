/*
 * Robolectric tests of the profile editors against the test server. The first test changes avatar,
 * nickname, gender and signature, checks the stored user after each change, and then checks the
 * profile screen and the Mine tab. The second test checks that an empty nickname or signature
 * gives a toast, keeps its editor open and leaves the server values unchanged. acceptAgreement
 * runs before each test. The edit helper does one round trip: open an editor from a profile row,
 * save, and resume the profile.
 */
package com.branetra.wlt.ui.user_profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.account_manager.page.AccountManagerActivity
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.MineFragment
import com.branetra.wlt.ui.user_profile.page.EditGenderActivity
import com.branetra.wlt.ui.user_profile.page.EditNicknameActivity
import com.branetra.wlt.ui.user_profile.page.EditSignatureActivity
import com.branetra.wlt.ui.user_profile.page.ProfileActivity
import com.loper7.layout.TitleBar
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ProfileTest : ServerTest() {
    @Before
    fun agreed() = acceptAgreement()

    @Test
    fun nicknameGenderAndSignatureAreSavedAndShowOnMine() {
        // The token of the signed-in account is what serverUser uses to read the stored profile.
        val token = signIn().token
        val account = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        click(account.window.decorView, "个人资料")
        val profile = follow(account, ProfileActivity::class.java)
        assertTrue(screen(profile).containsAll(listOf("山野行者", "男", "周末就该出去走走")))

        // Storage is allowed before the avatar row is tapped, ahead of the picture picker it
        // opens.
        allowStorage()
        click(profile.window.decorView, "头像")
        val avatar = photo("avatar.png")
        // The picker's result is delivered by calling the selector's static listener directly.
        // path and cutPath both name the same photo file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = avatar.path; cutPath = avatar.path })) // cropped
        // Waits for the upload to change headImg, then downloads that URL and compares its bytes
        // with the local file.
        assertTrue(waitFor { serverUser(token)["headImg"].asString.endsWith("/avatar.png") })
        assertTrue(URL(serverUser(token)["headImg"].asString).readBytes().contentEquals(avatar.readBytes()))

        edit(profile, "昵称", EditNicknameActivity::class.java) { it.findViewById<EditText>(R.id.et_content).setText("江边散步") }
        edit(profile, "性别", EditGenderActivity::class.java) { it.findViewById<View>(R.id.rb_female).performClick() }
        edit(profile, "签名", EditSignatureActivity::class.java) { it.findViewById<EditText>(R.id.et_content).setText("慢慢走") }
        assertEquals("江边散步", serverUser(token)["nickname"].asString)
        // rb_female is stored as sex 2.
        assertEquals(2, serverUser(token)["sex"].asInt)
        assertEquals("慢慢走", serverUser(token)["signature"].asString)
        assertTrue(screen(profile).containsAll(listOf("江边散步", "女", "慢慢走")))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.i_mine).performClick()
        // Polls because the Mine fragment and its view may not exist right after the tab click,
        // and firstOrNull gives null until they do.
        assertTrue(waitFor {
            val mine = main.supportFragmentManager.fragments.firstOrNull { it is MineFragment }?.view
            mine != null && mine.findViewById<TextView>(R.id.tvUserName).text.toString() == "江边散步" &&
                mine.findViewById<TextView>(R.id.tvDescription).text.toString() == "慢慢走"
        })
    }

    @Test
    fun emptyNicknameOrSignatureShowsTheCodesMessageAndKeepsTheOldOne() {
        val token = signIn().token
        val nickname = Robolectric.buildActivity(EditNicknameActivity::class.java).setup().get()
        nickname.findViewById<EditText>(R.id.et_content).setText("")
        nickname.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        val signature = Robolectric.buildActivity(EditSignatureActivity::class.java).setup().get()
        // The counter shows the length of the current signature against a limit of 30. "周末就该出去走走"
        // has 8 characters, so it reads 8/30, and 0/30 after clearing.
        assertEquals("8/30", signature.findViewById<TextView>(R.id.tv_index).text.toString())
        signature.findViewById<EditText>(R.id.et_content).setText("")
        assertEquals("0/30", signature.findViewById<TextView>(R.id.tv_index).text.toString())
        signature.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast())
        // Only waits 300 ms, so that any delayed save or finish would have happened before the
        // checks.
        waitFor(300) { false }
        assertFalse(nickname.isFinishing || signature.isFinishing)
        assertEquals("山野行者", serverUser(token)["nickname"].asString)
        assertEquals("周末就该出去走走", serverUser(token)["signature"].asString)
    }

    /** Opens the editor from the profile row, makes the change, saves it from the title bar and comes back. */
    private fun <T : Activity> edit(profile: Activity, row: String, type: Class<T>, change: (T) -> Unit) {
        click(profile.window.decorView, row)
        val editor = follow(profile, type)
        change(editor)
        editor.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        // Saving from the title bar finishes the editor. Waiting for that means the save request
        // was sent.
        assertTrue(waitFor { editor.isFinishing })
        // Pausing and resuming the profile by hand reruns its resume code, as returning from the
        // editor would. That lets the screen pick up the new value.
        android.app.Instrumentation().apply { callActivityOnPause(profile); callActivityOnResume(profile) }
        // Short pause for the work the resume starts.
        waitFor(100) { false }
    }

}
