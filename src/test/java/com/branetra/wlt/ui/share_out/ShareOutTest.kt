/*
 * Drives two share flows under Robolectric: the share sheet on a dynamic's details screen, and the
 * task screen's share task. Each share is checked by the rows it adds to the test server's
 * "retweets" and "spreads" tables. The setup method sets the stub.jshare.result property to
 * complete before every test. The first test counts both tables before sharing, so every later
 * wait compares against those starting sizes. lastRetweet reads only the newest row, so each check
 * must follow the wait that saw its row arrive.
 */
package com.branetra.wlt.ui.share_out

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.task.page.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ShareOutTest : ServerTest() {
    /** retMode, retType and shareId of the newest share record. */
    private fun lastRetweet() = server.table("retweets").last().let { Triple(it["retMode"].asInt, it["retType"].asInt, it["shareId"].asString) }

    /** The shares go through: the platforms answer complete. */
    @Before
    fun sharesComplete() { System.setProperty("stub.jshare.result", "complete") }

    @Test
    fun aDynamicIsSharedToAPlatformAsAnImageAndByLink() {
        signIn()
        val details = Robolectric.buildActivity(DynamicDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity::class.java).putExtra("shareId", "102")).setup().get()
        val root = details.findViewById<View>(android.R.id.content)
        assertTrue(waitFor { find(root, "解放碑老火锅") != null })
        // Starting sizes for every later wait: the platform share must raise both tables by one,
        // the image share brings retweets to two above the start, and spreads is next checked only
        // after the link copy, at three above the start.
        val (retweets, spreads) = server.table("retweets").size to server.table("spreads").size
        details.findViewById<View>(R.id.btn_share).performClick()
        click(root, "微信")
        assertTrue(waitFor { server.table("retweets").size == retweets + 1 && server.table("spreads").size == spreads + 1 })
        // The platform share is expected to store retMode 0 and retType 4 for shareId 102; the
        // image share below keeps type 4 but expects retMode 6.
        assertEquals(Triple(0, 4, "102"), lastRetweet())

        details.findViewById<View>(R.id.btn_share).performClick()
        click(root, "生成分享图")
        // The platform is looked up in the last child added to the content view, which is the
        // image overlay, so the click does not land on the sheet beneath it.
        click((root as ViewGroup).getChildAt(root.childCount - 1), "QQ空间")
        assertTrue(waitFor { server.table("retweets").size == retweets + 2 })
        assertEquals(Triple(6, 4, "102"), lastRetweet())

        details.findViewById<View>(R.id.btn_share).performClick()
        click(root, "复制链接")
        assertEquals("已复制链接到粘贴板", ShadowToast.getTextOfLatestToast())
        val clip = (details.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // The clipboard must hold the server's retweetUrl for the same share with "&spreadId=1"
        // appended, so this depends on the server issuing that spread id.
        assertEquals(call("app/retweet/public/getRetweetShare", "shareId" to "102")["data"].asJsonObject["retweetUrl"].asString + "&spreadId=1", clip)
        assertTrue(waitFor { server.table("spreads").size == spreads + 3 })
    }

    @Test
    fun theShareTaskSharesTheInviteLinkFetchedFirst() {
        signIn()
        val tasks = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        val root = tasks.findViewById<View>(android.R.id.content)
        assertTrue(waitFor { find(root, "分享动态") != null })
        var row: View = find(root, "分享动态")!!
        // Climbs from the matched text up to the view whose parent is the RecyclerView, so the
        // btnFinish lookup is scoped to that task's row and not to another row's button.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.btnFinish).performClick()
        // A drawable on the QR code view is the sign that the invite link was fetched; the
        // platform is clicked only after it appears.
        assertTrue(waitFor { tasks.findViewById<android.widget.ImageView>(R.id.iv_qr_code)?.drawable != null })
        val retweets = server.table("retweets").size
        click(root, "朋友圈")
        assertTrue(waitFor { server.table("retweets").size == retweets + 1 })
        assertEquals(2, server.table("retweets").last()["retMode"].asInt)
        // first throws if no dayReward entry has type "24"; that entry's completeCount must be 1
        // after this single share.
        val task = call("app/user/getRewardRule", "token" to AccountManager.instance().token())["data"].asJsonObject["dayReward"]
            .asJsonArray.map { it.asJsonObject }.first { it["type"].asString == "24" }
        assertEquals(1, task["completeCount"].asInt)
    }
}
