/*
 * Robolectric tests that drive the user home page against the local test server that ServerTest
 * provides. The first test reaches an author's page from a dynamic's details, then unfollows,
 * reports and blocks the author and opens the fans list. The second shares the own card from the
 * Mine tab and from the own page, and the third opens user 4's page. Each test signs in first,
 * then polls with waitFor, because the page loads asynchronously. The checks cover both on-screen
 * text and what the server holds, through server.table and the names helper.
 */
package com.branetra.wlt.ui.user_home

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.main.page.MineFragment
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    /** The nicknames in a user list of the server, as the signed-in user sees it. */
    private fun names(path: String, vararg form: Pair<String, String>) =
        call(path, "token" to AccountManager.instance().token(), *form)["data"].asJsonArray.map { it.asJsonObject["nickname"].asString }

    /**
     * Builds HomePageActivity for the given userId and takes it through setup, so the page has
     * started loading that user before the caller polls it.
     */
    private fun open(userId: String) = Robolectric.buildActivity(HomePageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java).putExtra("userId", userId)).setup().get()

    @Test
    fun authorsPageShowsThemAndTheirDynamicsFollowsReportsAndBlocks() {
        signIn()
        // Opens the details of share 105 directly and waits until its author's nickname is
        // somewhere in the content view.
        val details = Robolectric.buildActivity(DynamicDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity::class.java).putExtra("shareId", "105")).setup().get()
        assertTrue(waitFor { find(details.findViewById(android.R.id.content), "Lily看世界") != null })
        details.findViewById<View>(R.id.ll_nav_user).performClick()
        // The click on the author bar starts HomePageActivity, and follow is expected to hand back
        // that started page.
        val home = follow(details, HomePageActivity::class.java)
        val root = home.findViewById<View>(android.R.id.content)
        val button = home.findViewById<TextView>(R.id.sbFunction)
        // "相互关注" means the signed-in user and this author follow each other, so this wait also
        // confirms the relation has loaded.
        assertTrue(waitFor { button.text.toString() == "相互关注" })
        assertEquals("Lily看世界", home.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertTrue(waitFor { find(root, "故宫的红墙") != null && find(root, "宽窄巷子慢慢逛") != null })
        // Clicking the "喜欢 1" text switches the list to the author's liked dynamics, where "洪崖洞的夜"
        // appears.
        click(root, "喜欢 1")
        assertTrue(waitFor { find(root, "洪崖洞的夜") != null })

        // On a mutual follow the same button unfollows, after which it reads "+ 关注" and the
        // server's follow list for user 1 keeps only "重庆美食家".
        button.performClick()
        assertTrue(waitFor { button.text.toString() == "+ 关注" })
        assertEquals(listOf("重庆美食家"), names("app/user/listMyFollow", "seeUserId" to "1"))

        // The report goes through the title bar menu. Picking "垃圾广告" stores a report on user "2",
        // the author, with repType 0.
        home.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        click(root, "举报此人")
        click(root, "垃圾广告")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "举报成功，感谢您的贡献~" })
        val report = server.table("reports").last()
        assertEquals("2" to 0, report["repUserId"].asString to report["repType"].asInt)

        // Blocking needs the confirm button in the dialog. Afterwards the server's blacklist holds
        // exactly the author.
        home.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        click(root, "拉黑")
        home.findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "加入黑名单成功" })
        assertEquals(listOf("Lily看世界"), names("app/user/listBlacklist"))

        home.findViewById<View>(R.id.layerFans).performClick()
        // The fans entry starts FollowOrFansActivity with type "1" and the author's id "2", which
        // is read from the next started intent.
        val fans = shadowOf(home).nextStartedActivity
        assertEquals(FollowOrFansActivity::class.java.name, fans.component!!.className)
        assertEquals("1" to "2", fans.getStringExtra("type") to fans.getStringExtra("id"))
    }

    /** Whether the server recorded user 1 sharing the own card (retType 2) in [mode]. */
    private fun cardShared(mode: Int) = synchronized(server) {
        // The scan runs while holding the server's monitor, so any writer that locks the same
        // object cannot add rows mid-scan. Example: retMode 0 is recorded for "微信" from Mine, and
        // 2 for "朋友圈" in link mode.
        server.table("retweets").any { it["userId"].asInt == 1 && it["retType"].asInt == 2 && it["retMode"].asInt == mode }
    }

    @Test
    fun ownCardIsSharedFromMineAsTheCardImageAndFromTheOwnPageAsTheLink() {
        signIn()
        // System property that sets the result the stubbed share library gives. Here it is
        // "complete", so the share finishes and is recorded on the server.
        System.setProperty("stub.jshare.result", "complete")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.i_mine).performClick()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        // Waits for the card data before tapping the share button that uses it.
        assertTrue(waitFor { mine.viewModel.carteShareData.value != null })
        mine.requireView().findViewById<View>(R.id.sbFunction).performClick()
        click(main.window.decorView, "微信")
        assertTrue(waitFor { cardShared(0) })

        val home = open("1")
        assertTrue(waitFor { home.viewModel.carteShareData.value != null })
        home.findViewById<View>(R.id.sbFunction).performClick()
        // Link mode is chosen before the target, so this share is expected with retMode 2 rather
        // than 0.
        home.findViewById<View>(R.id.ll_mode_link).performClick()
        click(home.window.decorView, "朋友圈")
        assertTrue(waitFor { cardShared(2) })
    }

    @Test
    fun pageOfAUserWithoutAnAvatarOpens() {
        // Holds the last throwable that reaches the default handler from any thread.
        var crash: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e } // on a device it ends the app
        signIn()
        val home = open("4")
        assertTrue(waitFor { home.viewModel.carteShareData.value != null })
        // Gives a late crash up to 2 s to arrive. The result of the wait is ignored, and
        // assertNull below then checks that none came.
        waitFor(2000) { crash != null }
        assertNull(crash)
    }
}
