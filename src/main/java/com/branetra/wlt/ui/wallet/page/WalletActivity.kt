/*
 * Shows the wallet screen with withdraw, recharge and task entries, each opening its own activity.
 * Whether withdraw is offered depends on the current user's authType, read once in initView, and
 * the screen closes itself when the EVENT_MAIN_TO_HOME bus event arrives.
 */
package com.branetra.wlt.ui.wallet.page

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.base.base.BaseActivity
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.task.page.TaskActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

//我的钱包
class WalletActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_wallet
    }

    override fun initTheme() {
    }

    override fun initView() {
        // Withdraw is shown only when authType is 2, 4 or 6; any other value, such as 1, hides it
        // with gone, so it takes no space in the layout.
        if(AccountManager.instance().userInfo().authType == 2 || AccountManager.instance().userInfo().authType == 4 || AccountManager.instance().userInfo().authType == 6){

            findViewById<TextView>(R.id.tvWithDraw).visible()
        }else{
            findViewById<TextView>(R.id.tvWithDraw).gone()
        }
        // This observer is bound to this activity's lifecycle; any String posted on
        // EVENT_MAIN_TO_HOME closes the wallet, and the payload is ignored.
        LiveEventBus.get("EVENT_MAIN_TO_HOME", String::class.java)
            .observe(this, Observer {
                finish()
            })

    }

    override fun initData() {
    }

    override fun initListener() {

        findViewById<TextView>(R.id.tvWithDraw).clickWithTrigger {
            startActivity(Intent(this, WithDrawActivity::class.java))
        }
        findViewById<TextView>(R.id.tvRecharge).clickWithTrigger {
            startActivity(Intent(this, RechargeActivity::class.java))
        }
        findViewById<TextView>(R.id.tvGetCoin).clickWithTrigger {
            startActivity(Intent(this, TaskActivity::class.java))
        }


    }

}
