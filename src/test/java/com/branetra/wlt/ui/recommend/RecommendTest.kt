/*
 * Covers the onboarding a user gets when the server marks them as not having picked anything:
 * choosing interests, then choosing users to follow, or skipping each step. newUserOpensTheApp
 * resets selectFlag to 0 for the second account and lands on the interest screen that the main
 * screen forwards to. One test picks two interests and one user, then checks the stored likeTypes,
 * the local flag and the follow list. The other checks the toasts shown when nothing is picked,
 * and that skipping stores selectFlag 2.
 */
package com.branetra.wlt.ui.recommend

import android.view.View
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.recommend.page.RecommendContentActivity
import com.branetra.wlt.ui.recommend.page.RecommendUserActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecommendTest : ServerTest() {
    /** A user who has not been through the onboarding signs in, and the app opens. */
    private fun newUserOpensTheApp(): RecommendContentActivity {
        signIn("13800000002", "654321")
        call("app/user/updateUserData", "token" to AccountManager.instance().token(), "selectFlag" to "0")
        // Signing in a second time means the account the app holds carries the flag just reset on
        // the server.
        signIn("13800000002", "654321")
        return follow(Robolectric.buildActivity(MainActivity::class.java).setup().get(), RecommendContentActivity::class.java)
    }

    @Test
    fun newUserPicksInterestsAndFollowsRecommendedUsers() {
        val content = newUserOpensTheApp()
        click(content.findViewById(R.id.recyclerView), "美食")
        click(content.findViewById(R.id.recyclerView), "旅行")
        content.findViewById<View>(R.id.btn_operate).performClick()
        val users = follow(content, RecommendUserActivity::class.java)
        // Row 1 of the users table is the account signed in here, the same one the seeUserId 2
        // lookup below reads.
        val user2 = server.table("users")[1]
        assertEquals(listOf("1", "3"), user2["likeTypes"].asJsonArray.map { it.asString })
        assertTrue(AccountManager.instance().userInfo().selectFlag())
        click(users.findViewById(R.id.recyclerView), "重庆美食家")
        users.findViewById<View>(R.id.btn_operate).performClick()
        follow(users, MainActivity::class.java)
        val follows = call("app/user/listMyFollow", "token" to AccountManager.instance().token(), "seeUserId" to "2")["data"].asJsonArray
        // Compared as a set. 山野行者 was not picked here, so the list keeps follows made before this
        // step as well as the new one.
        assertEquals(setOf("山野行者", "重庆美食家"), follows.map { it.asJsonObject["nickname"].asString }.toSet())
    }

    @Test
    fun nothingPickedAsksForAChoiceAndSkippingMarksTheUserDone() {
        val content = newUserOpensTheApp()
        content.findViewById<View>(R.id.btn_operate).performClick()
        assertEquals("请至少选择选择一项内容，或点击右上角跳过", ShadowToast.getTextOfLatestToast())
        content.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        val users = follow(content, RecommendUserActivity::class.java)
        assertEquals(2, serverUser()["selectFlag"].asInt)
        users.findViewById<View>(R.id.btn_operate).performClick()
        assertEquals("请至少选择选择一位用户，或点击右上角跳过", ShadowToast.getTextOfLatestToast())
        users.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        follow(users, MainActivity::class.java)
    }
}
