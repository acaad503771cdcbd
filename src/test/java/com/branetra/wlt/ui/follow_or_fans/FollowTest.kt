/*
 * Checks that a signed-in user can unfollow and then follow again from the list opened on the Mine
 * tab, reading the server count after each step. It also checks that the fans list opened from the
 * same tab shows its title and both fans. The first row starts at 相互关注. One click leaves it at +关注
 * with one follow, and a second click leaves it at 已关注 with two.
 */
package com.branetra.wlt.ui.follow_or_fans

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.page.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FollowTest : ServerTest() {
    /**
     * Reads the count straight from the server's follow list for seeUserId 1, so it does not
     * depend on what the screen shows.
     */
    private fun follows() = call("app/user/listMyFollow", "token" to AccountManager.instance().token(), "seeUserId" to "1")["data"].asJsonArray.size()

    @Test
    fun unfollowAndFollowBackFromMyListsOnMine() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(EMainPages.Mine.tabId).performClick()
        assertTrue(waitFor { main.findViewById<View>(R.id.layerCollect)?.isShown == true })
        main.findViewById<View>(R.id.layerCollect).performClick()
        val list = follow(main, FollowOrFansActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { rows.childCount == 2 })
        // Looks the button up on every call, so each check reads whatever view sits in the first
        // row at that moment.
        val button = { rows.getChildAt(0).findViewById<TextView>(R.id.sbFollow) }
        assertEquals("相互关注", button().text.toString())
        button().performClick()
        assertTrue(waitFor { button().text.toString() == "+关注" })
        assertEquals(1, follows())
        button().performClick()
        assertTrue(waitFor { button().text.toString() == "已关注" })
        assertEquals(2, follows())

        main.findViewById<View>(R.id.layerFans).performClick()
        val fans = follow(main, FollowOrFansActivity::class.java)
        assertTrue(waitFor { texts(fans.window.decorView).containsAll(listOf("我的粉丝", "Lily看世界", "重庆美食家")) })
    }
}
