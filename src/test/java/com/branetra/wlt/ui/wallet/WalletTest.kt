/*
 * Robolectric tests of the wallet against the test server. They cover which entries the wallet hub
 * shows per account, recharge orders that stay unpaid until the server marks them paid, and
 * withdrawal to Alipay behind a pay password. Balances are read from the server's copy of the
 * signed-in user through coins. The withdrawal test also checks the balance the app keeps locally.
 */
package com.branetra.wlt.ui.wallet

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.GridView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.pay.TransparentPayActivity
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.wallet.page.AddAliPayActivity
import com.branetra.wlt.ui.wallet.page.RechargeActivity
import com.branetra.wlt.ui.wallet.page.RechargeRecordActivity
import com.branetra.wlt.ui.wallet.page.WalletActivity
import com.branetra.wlt.ui.wallet.page.WithDrawActivity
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
class WalletTest : ServerTest() {
    /**
     * The signed-in user's coin balance as the server stores it.
     */
    private fun coins() = serverUser()["wanCoin"].asInt

    @Test
    fun mineWalletOpensTheHubWhoseEntriesFollowTheAuthType() {
        // Account 13800000002 gets a wallet without the withdraw entry, while the default
        // account's wallet shows it.
        signIn("13800000002", "654321")
        val plain = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        assertFalse(plain.findViewById<View>(R.id.tvWithDraw).isShown)

        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(EMainPages.Mine.tabId).performClick()
        // The wait's result is ignored. The wallet entry only exists once the Mine page has been
        // laid out.
        waitFor { main.findViewById<View>(R.id.layerWallet) != null }
        main.findViewById<View>(R.id.layerWallet).performClick()
        val wallet = follow(main, WalletActivity::class.java)
        assertTrue(wallet.findViewById<View>(R.id.tvWithDraw).isShown)
        wallet.findViewById<View>(R.id.tvGetCoin).performClick()
        follow(wallet, TaskActivity::class.java)
    }

    @Test
    fun rechargeStaysUnpaidUntilTheBillingSaysPaidAndTheHistoryNamesThePayment() {
        signIn()
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        wallet.findViewById<View>(R.id.tvRecharge).performClick()
        val recharge = follow(wallet, RechargeActivity::class.java)
        val grid = recharge.findViewById<GridView>(R.id.gridView)
        // The recharge tiers come from the server, three of them here.
        assertTrue(waitFor { grid.adapter?.count == 3 })
        // Picks the second tier, index 1, by passing the adapter's own view for that position to
        // performItemClick.
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1)
        recharge.findViewById<View>(R.id.sbWxPay).performClick()
        recharge.findViewById<View>(R.id.sbRecharge).performClick()
        val pay = follow(recharge, TransparentPayActivity::class.java)
        // No WeChat client exists in the test environment, so the pay screen toasts and finishes
        // cancelled. The order stays unpaid and the balance stays at 500.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).resultCode)
        assertEquals(500, coins())

        // Marking the last trade paid credits the tier's coins: 500 + 3000 = 3500.
        server.markPaid(server.lastTradeNo())
        assertEquals(3500, coins())
        recharge.findViewById<View>(R.id.sbAliPay).performClick()
        recharge.findViewById<View>(R.id.sbRecharge).performClick()
        val alipay = follow(recharge, TransparentPayActivity::class.java)
        assertTrue(waitFor { alipay.isFinishing })
        // Here Alipay returns a cancel, which gives the toast and a cancelled result, so the
        // balance stays 3500.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).resultCode)
        assertEquals(3500, coins())
        recharge.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        val record = follow(recharge, RechargeRecordActivity::class.java)
        // The history lists only paid orders. The cancelled Alipay order is absent, and the paid
        // WeChat one shows its 30 yuan.
        assertTrue(waitFor { texts(record.window.decorView).contains("+30元") })
        assertTrue(texts(record.window.decorView).contains("微信充值"))
    }


    @Test
    fun withdrawToAlipayAfterThePayPasswordTakesTheCoinsAndAWrongPasswordDoesNot() {
        signIn("13800000003", "wlt2024")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(EMainPages.Mine.tabId).performClick() // Mine rereads the stored user when told to
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        wallet.findViewById<View>(R.id.tvWithDraw).performClick()
        val withdraw = follow(wallet, WithDrawActivity::class.java)
        // The amount shown is the balance in yuan: 2000 coins at 100 coins per yuan is 20.00.
        assertTrue(waitFor { texts(withdraw.window.decorView).contains("约20.00 元") })
        withdraw.findViewById<View>(R.id.sbAliPay).performClick()
        withdraw.findViewById<View>(R.id.sbWithDraw).performClick()
        assertTrue(waitFor { withdraw.findViewById<View>(R.id.etPassword) != null })
        withdraw.findViewById<EditText>(R.id.etPassword).setText("111111")
        // Entering a wrong six-digit password gives the toast at once, without any extra click.
        assertEquals("交易密码输入错误,请重试", ShadowToast.getTextOfLatestToast())
        withdraw.findViewById<EditText>(R.id.etPassword).setText("123456")
        // The right password leads to a screen started for result that asks for the Alipay payee.
        assertTrue(waitFor { shadowOf(withdraw).peekNextStartedActivityForResult() != null })
        val asked = shadowOf(withdraw).nextStartedActivityForResult
        val payee = Robolectric.buildActivity(AddAliPayActivity::class.java, asked.intent).setup().get()
        payee.findViewById<EditText>(R.id.etName).setText("张三")
        payee.findViewById<EditText>(R.id.etAliPay).setText("zs@example.com")
        payee.findViewById<View>(R.id.sbSubmit).performClick()
        assertTrue(payee.isFinishing)
        // Results are not passed between separately built Robolectric activities, so the payee's
        // result is handed to the withdraw page by hand.
        shadowOf(withdraw).receiveResult(asked.intent, shadowOf(payee).resultCode, shadowOf(payee).resultIntent)
        assertTrue(waitFor { texts(withdraw.window.decorView).contains("提现申请已提交") })
        // Withdrawing 10 yuan at 100 coins per yuan takes 1000 of the 2000 coins. The app's stored
        // user is then expected to show the same 1000.
        assertEquals(1000, coins())
        assertTrue(waitFor { AccountManager.instance().userInfo().wanCoin == 1000 })

        val again = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        assertTrue(waitFor { texts(again.window.decorView).contains("约10.00 元") })
        again.findViewById<View>(R.id.sbAliPay).performClick()
        again.findViewById<View>(R.id.sbWithDraw).performClick()
        // The first withdrawal is still pending with status 0, so a second attempt only gets this
        // dialog.
        assertTrue(dialogTexts().contains("当前账号已有提现申请在审核中"))
    }
}
