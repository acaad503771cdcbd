package com.branetra.wlt.ui.user_home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomePageTest : ServerTest() {
    private fun find(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(root: View, text: String) {
        assertTrue("no \"$text\" in ${texts(root)}", waitFor { find(root, text) != null })
        var v: View = find(root, text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun table(name: String): JsonArray = (Class.forName("stubserver.Store").getDeclaredField("db")
        .apply { isAccessible = true }.get(server) as JsonObject).getAsJsonArray(name) ?: JsonArray()

    /** The nicknames in a user list of the server, as the signed-in user sees it. */
    private fun names(path: String, vararg form: Pair<String, String>) =
        call(path, "token" to AccountManager.instance().token(), *form)["data"].asJsonArray.map { it.asJsonObject["nickname"].asString }

    private fun open(userId: String) = Robolectric.buildActivity(HomePageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java).putExtra("userId", userId)).setup().get()

    @Test
    fun authorsPageShowsThemAndTheirDynamicsFollowsReportsAndBlocks() {
        signIn()
        val details = Robolectric.buildActivity(DynamicDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity::class.java).putExtra("shareId", "105")).setup().get()
        assertTrue(waitFor { find(details.findViewById(android.R.id.content), "Lily看世界") != null })
        details.findViewById<View>(R.id.ll_nav_user).performClick()
        val home = follow(details, HomePageActivity::class.java)
        val root = home.findViewById<View>(android.R.id.content)
        val button = home.findViewById<TextView>(R.id.sbFunction)
        assertTrue(waitFor { button.text.toString() == "相互关注" })
        assertEquals("Lily看世界", home.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertTrue(waitFor { find(root, "故宫的红墙") != null && find(root, "宽窄巷子慢慢逛") != null })
        click(root, "喜欢 1")
        assertTrue(waitFor { find(root, "洪崖洞的夜") != null })

        button.performClick()
        assertTrue(waitFor { button.text.toString() == "+ 关注" })
        assertEquals(listOf("重庆美食家"), names("app/user/listMyFollow", "seeUserId" to "1"))

        home.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        click(root, "举报此人")
        click(root, "垃圾广告")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "举报成功，感谢您的贡献~" })
        val report = table("reports").last().asJsonObject
        assertEquals("2" to 0, report["repUserId"].asString to report["repType"].asInt)

        home.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        click(root, "拉黑")
        home.findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "加入黑名单成功" })
        assertEquals(listOf("Lily看世界"), names("app/user/listBlacklist"))

        home.findViewById<View>(R.id.layerFans).performClick()
        val fans = shadowOf(home).nextStartedActivity
        assertEquals(FollowOrFansActivity::class.java.name, fans.component!!.className)
        assertEquals("1" to "2", fans.getStringExtra("type") to fans.getStringExtra("id"))
    }
}
