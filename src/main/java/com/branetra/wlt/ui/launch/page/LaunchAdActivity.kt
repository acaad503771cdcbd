/*
 * Shows a launch ad, described by JSON in the "ad" intent extra, and runs a five-second countdown
 * on the skip button; when the countdown ends it opens MainActivity and finishes. Tapping the ad
 * image opens MainActivity and then, depending on adJump, a web page or a dynamic detail page.
 * Tapping skip goes straight to MainActivity. The timer is kept in a field so onPause can stop it.
 */
package com.branetra.wlt.ui.launch.page

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.allen.library.SuperButton
import com.app.base.base.BaseActivity
import com.app.base.util.AppManager
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.load
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.launch.widget.AdCountDownTimer
import com.branetra.wlt.ui.main.data.model.FindBannereBean
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.google.gson.Gson
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class LaunchAdActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_launch_ad

    override fun initView() {
        val extraData = intent.getStringExtra("ad")
        // Must run before initListener's click handlers use ad, which assumes the extra held a
        // valid bean.
        ad = Gson().fromJson<FindBannereBean>(extraData, FindBannereBean::class.java)
        findViewById<ImageView>(R.id.iv_ad).load(ad?.adImgs)
        // 5000 ms total with a 1000 ms interval, so the button ticks about five times before the
        // finish listener fires.
        val callBackTimer = AdCountDownTimer(5000, 1000)
        timer = callBackTimer.bindView(findViewById<View>(R.id.tv_jump) as SuperButton).setReloadColor(ContextCompat.getColor(context, R.color.white)).setReloadText("跳过").setTickColor(ContextCompat.getColor(context,
                R.color.white)).setTickTipsText(" 跳过").setFinishListener(object : AdCountDownTimer.FinishListener {
            override fun onFinish() {
                startActivity(Intent(this@LaunchAdActivity, MainActivity::class.java))
                finish()
            }
        }).start()
    }

    /**
     * Cancelled in onPause, so leaving the screen stops the finish listener from opening
     * MainActivity while the app is in the background.
     */
    private var timer: CountDownTimer? = null
    override fun onPause() {
        super.onPause()
        timer?.cancel()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_ad).clickWithTrigger {
            // The !! throws if the extra was missing or unparseable; any adJump other than 2 or 4
            // matches no branch, so the tap does nothing.
            when (ad!!.adJump) {
                //2是网页
                2 -> {
                    // MainActivity is started first so it sits below the ad target in the back
                    // stack, and pressing back lands there.
                    startActivity(Intent(this@LaunchAdActivity, MainActivity::class.java))
                    WebActivity.start(AppManager.getAppManager().currentActivity(), ad!!.adVal)
                    finish()
                }
                //4是动态详情
                4 -> {
                    startActivity(Intent(this@LaunchAdActivity, MainActivity::class.java))
                    DynamicDetailsActivity.launch(AppManager.getAppManager().currentActivity(), ad!!.adVal, "", "photo", false)
                    finish()
                }
            }
        }
        findViewById<SuperButton>(R.id.tv_jump).clickWithAnim {
            startActivity(Intent(this@LaunchAdActivity, MainActivity::class.java))
            finish()
        }
    }

    /**
     * Stays null until initView parses the extra.
     */
    private var ad: FindBannereBean? = null
    override fun initData() {
    }

    override fun initTheme() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.translucent)
    }
}
