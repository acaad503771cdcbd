/*
 * Checks the task screen in two ways. The daily sign-in button pays coins that both the screen and
 * the server show, and the coin ledger then lists a sign-in reward. The reminder switch writes
 * pushSign to the server, and the about link opens the coin explainer. Both tests sign in first
 * and wait on server state or view texts, because the screen updates asynchronously.
 */
package com.branetra.wlt.ui.task

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.task.page.AboutWanCoinActivity
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.task.page.WancoinUsedActivity
import com.branetra.wlt.ui.wallet.page.WalletActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskTest : ServerTest() {
    @Test
    fun signInOnceADayPaysTheRewardAndTheLedgerShowsIt() {
        signIn()
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        wallet.findViewById<View>(R.id.tvGetCoin).performClick()
        val task = follow(wallet, TaskActivity::class.java)
        assertTrue(waitFor { task.findViewById<TextView>(R.id.btnGet)?.text == "签到领豌豆" })
        // The balance is expected to be 500 before the day's sign-in.
        assertEquals("500", task.findViewById<TextView>(R.id.tvWanCoin).text)
        task.findViewById<View>(R.id.btnGet).performClick()
        assertTrue(waitFor { task.findViewById<TextView>(R.id.btnGet).text == "已签到" })
        assertFalse(task.findViewById<View>(R.id.btnGet).isEnabled)
        val coins = serverUser()["wanCoin"].asInt
        // The exact reward is not pinned: the balance only has to grow past 500, and the screen
        // must show the server's figure.
        assertTrue(coins > 500)
        // Grouping commas are stripped before comparing, so a display of 1,000 matches a server
        // value of 1000.
        assertEquals(coins.toString(), task.findViewById<TextView>(R.id.tvWanCoin).text.toString().replace(",", ""))
        assertEquals("已连续签到1天", task.findViewById<TextView>(R.id.tvSignInDay).text)

        // The title bar's menu opens the coin ledger.
        task.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        val ledger = follow(task, WancoinUsedActivity::class.java)
        assertTrue(waitFor { texts(ledger.window.decorView).any { it.startsWith("签到奖励") } })
    }

    @Test
    fun theReminderSwitchIsStoredAndAboutCoinsOpens() {
        signIn()
        val task = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        assertTrue(waitFor { task.findViewById<View>(R.id.switchBtn) != null })
        val switch = task.findViewById<CompoundButton>(R.id.switchBtn)
        // The switch starts on; one click turns it off, which the server must store as pushSign 2.
        assertTrue(switch.isChecked)
        switch.performClick()
        assertTrue(waitFor { serverUser()["pushSign"].asInt == 2 })
        task.findViewById<View>(R.id.tvAbout).performClick()
        follow(task, AboutWanCoinActivity::class.java)
    }
}
