/*
 * Tests exchanging mall goods for coins, reaching each goods page from the task centre's shop
 * button through the mall list. The first test seeds two addresses, swaps the preselected one for
 * the second through the address picker and buys. It then checks the coin balance, the stored
 * order and the order list opened from the mall's title bar. The second test signs in another
 * account and checks three refusals. The goods in row 2 cannot be bought. The goods in row 0 are
 * refused for balance, and the buy screen stays open. The goods in row 1 can be bought once and
 * are then disabled.
 */
package com.branetra.wlt.ui.pea_mall

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.pea_mall.page.MallBuyActivity
import com.branetra.wlt.ui.pea_mall.page.MallBuyResultActivity
import com.branetra.wlt.ui.pea_mall.page.MallDetailActivity
import com.branetra.wlt.ui.pea_mall.page.MallHomeActivity
import com.branetra.wlt.ui.pea_mall.page.MallOrderActivity
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.user_address.page.AddressListActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MallTest : ServerTest() {
    private fun token() = AccountManager.instance().token()

    /**
     * Saves an address straight through the server so the buy screen can find it; the tests expect
     * the first one saved to be the one shown at first.
     */
    private fun addAddress(name: String) =
        call("app/user/saveUserAddr", "token" to token(), "contactName" to name, "contactTel" to "13900000000", "addrDec" to "解放碑1号")

    /** Opens the goods at [row] of the mall that the task centre's shop button opens. */
    private fun detail(row: Int): MallDetailActivity {
        val task = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        assertTrue(waitFor { task.findViewById<View>(R.id.sbWanShop) != null })
        task.findViewById<View>(R.id.sbWanShop).performClick()
        val mall = follow(task, MallHomeActivity::class.java)
        val list = mall.findViewById<RecyclerView>(R.id.recyclerView)
        // Both the adapter and the laid-out children must reach three, since getChildAt reads only
        // laid-out rows and the tests open rows 0 to 2.
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) >= 3 && list.childCount >= 3 })
        list.getChildAt(row).performClick()
        val detail = follow(mall, MallDetailActivity::class.java)
        // A non-null data marks the goods as loaded; callers read the buy button only after that.
        assertTrue(waitFor { detail.data != null })
        return detail
    }

    @Test
    fun exchangeGoodsForCoinsWithAPickedAddress() {
        signIn()
        addAddress("李四")
        addAddress("王五")
        val detail = detail(0)
        detail.findViewById<View>(R.id.tvBuy).performClick()
        val buy = follow(detail, MallBuyActivity::class.java)
        assertTrue(waitFor { texts(buy.window.decorView).any { it.startsWith("李四") } })
        buy.findViewById<View>(R.id.llAddress).performClick()
        // Robolectric records the request instead of opening the picker, so the picker is built by
        // hand from the recorded intent and its result is later handed back to the buy screen.
        val asked = shadowOf(buy).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(AddressListActivity::class.java, asked.intent).setup().get()
        val rows = pick.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { rows.childCount == 2 })
        rows.getChildAt(1).findViewById<View>(R.id.llAddress).performClick()
        // Choosing a row closes the picker at once, leaving its result code and intent for
        // receiveResult.
        assertTrue(pick.isFinishing)
        shadowOf(buy).receiveResult(asked.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertTrue(texts(buy.window.decorView).any { it.startsWith("王五") })
        buy.findViewById<View>(R.id.tvBuy).performClick()
        follow(buy, MallBuyResultActivity::class.java)
        // The coin balance the server holds after the exchange.
        assertEquals(200, serverUser()["wanCoin"].asInt)
        val order = call("app/goods/listUserOrder", "token" to token())["data"].asJsonArray[0].asJsonObject
        // The stored order must carry the picked address, not the one preselected.
        assertTrue(order["contactName"].asString == "王五")

        val mall = Robolectric.buildActivity(MallHomeActivity::class.java).setup().get()
        mall.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        val orders = follow(mall, MallOrderActivity::class.java)
        assertTrue(waitFor { texts(orders.window.decorView).contains("玩两天定制帆布袋") })
    }

    @Test
    fun stockNewUserRuleAndBalanceStopAnExchange() {
        signIn("13800000002", "654321")
        addAddress("李四")
        assertFalse(detail(2).findViewById<View>(R.id.tvBuy).isEnabled)

        val detail = detail(0)
        detail.findViewById<View>(R.id.tvBuy).performClick()
        val buy = follow(detail, MallBuyActivity::class.java)
        assertTrue(waitFor { texts(buy.window.decorView).any { it.startsWith("李四") } })
        buy.findViewById<View>(R.id.tvBuy).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "豌豆余额不足" })
        // A refused exchange keeps the buy screen open.
        assertFalse(buy.isFinishing)

        val newUser = detail(1)
        newUser.findViewById<View>(R.id.tvBuy).performClick()
        val first = follow(newUser, MallBuyActivity::class.java)
        assertTrue(waitFor { texts(first.window.decorView).any { it.startsWith("李四") } })
        first.findViewById<View>(R.id.tvBuy).performClick()
        follow(first, MallBuyResultActivity::class.java)
        assertFalse(detail(1).findViewById<View>(R.id.tvBuy).isEnabled)
    }
}
