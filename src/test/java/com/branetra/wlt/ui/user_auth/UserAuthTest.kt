package com.branetra.wlt.ui.user_auth

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.user_auth.page.AuthIndexActivity
import com.branetra.wlt.ui.user_auth.page.ExcellentAuthActivity
import com.google.gson.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class UserAuthTest : ServerTest() {
    @Before
    fun agreed() = acceptAgreement()

    @Test
    fun creatorShowsItsConditionsAndAsksBeforeReplacingAnotherIdentity() {
        val token = signIn().token
        val index = Robolectric.buildActivity(AuthIndexActivity::class.java).setup().get()
        val web = index.findViewById<WebView>(R.id.webView)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "app://authenticate.creator")
        val creator = follow(index, ExcellentAuthActivity::class.java)
        assertTrue(waitFor { texts(creator.window.decorView).containsAll(listOf("粉丝数", "2/100", "未达标", "发布动态数")) })
        type(creator, R.id.edtName to "赵六", R.id.edtMobile to "13800000001")
        creator.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("请输入证件号码", dialogText())
        type(creator, R.id.edtCardCode to "11010119900307803X")
        creator.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("要放弃原认证吗？", dialogTitle())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(waitFor { dialogTitle() == "申请已提交，请关注系统消息" })
        val auth = auth(token, 6).asJsonObject
        assertEquals("赵六", auth["realName"].asString)
        assertEquals(0, auth["cardType"].asInt)
    }

    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { activity.findViewById<EditText>(it.first).setText(it.second) }

    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvTitle)?.text?.toString()
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString()

    private fun auth(token: String, type: Int): JsonElement =
        call("app/user/getUserAuth", "token" to token, "authType" to "$type")["data"]
}
