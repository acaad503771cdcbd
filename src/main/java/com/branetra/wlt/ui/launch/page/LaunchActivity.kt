/*
 * Decides where the app goes after launch: a returning user who accepted the agreement proceeds at
 * once, and anyone else first sees a privacy dialog whose buttons store the choice and then
 * proceed. Proceeding runs open, which calls next and initialises Bugly off the main thread; next
 * clears the first-use flag and after one second starts the guide on first use, else the ad screen
 * when initData has loaded an ad, else MainActivity.
 */
package com.branetra.wlt.ui.launch.page

import android.content.Intent
import androidx.lifecycle.rxLifeScope
import com.app.base.base.BaseActivity
import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.widget.PrivacyPolicyDialog
import com.branetra.wlt.App
import com.branetra.wlt.AppConfig
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.InitHelper
import com.branetra.wlt.ui.guide.ui.GuideActivity
import com.branetra.wlt.ui.main.data.model.FindBannereBean
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_launch.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rxhttp.RxHttp
import rxhttp.toParser

class LaunchActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed, defaulting to true when the key has never been
     * written; next writes false, so only the first launch goes to the guide.
     */
    var isFirst = MMKV.defaultMMKV().decodeBool(Constants.MMKV_FIRST_USE_APP, true)
    private var permissionIndex = 0//权限下标
    private var resumeIndex = 0
    private var privacyPop: BasePopupView? = null
    /**
     * Set by initData's request and read by next after its delay, so the ad screen is used only if
     * the request has returned a non-empty list by then.
     */
    var ad: FindBannereBean? = null

    override fun getLayout(): Int = R.layout.activity_launch

    override fun initView() {
        tv_text.alpha = 0f
        tv_text.animate()
            .alpha(1f)
            .setDuration(1000)
            .start()
        if (!isFirst && AppConfig.isAggrementAccepted()) {
            open(isFirst)
        } else {
            // The dialog cannot be closed by touching outside or pressing Back, so one of its
            // buttons must be used to move on.
            privacyPop = XPopup.Builder(context)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(PrivacyPolicyDialog(context)
                            .setOnButtonClickListener(object : PrivacyPolicyDialog.OnButtonClickListener {
                                override fun onClickPrivacy(str: String) {
                                    when (str) {
                                        "《用户协议》" -> {
                                            WebActivity.start(this@LaunchActivity, Constants.AGREEMENT_URL)
                                        }
                                        "《隐私政策》" -> {
                                            WebActivity.start(this@LaunchActivity, Constants.PRIVACY_URL)
                                        }
                                    }
                                }

                                // Declining is stored as not accepted, so the dialog appears again
                                // on the next launch, yet this launch still proceeds.
                                override fun onClickCancel() {
                                    AppConfig.saveAgreementAccepted(false)
                                    open(isFirst)
                                }

                                override fun onClickAgree() {
                                    AppConfig.saveAgreementAccepted(true)
                                    open(isFirst)
                                }

                            }))
                    .show()
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        if (isFirst) {
            // On first use next always goes to the guide and never reads ad, so the request is
            // skipped.
            return
        }
        rxLifeScope.launch({
            val list: List<FindBannereBean> = RxHttp.postForm("app/config/public/listAdvert")
                    .addAll(mutableMapOf<String, Any>("adType" to 2))
                    .toParser(object : ResponseParser<List<FindBannereBean>>() {})
                    .await()
            if (!list.isNullOrEmpty()){
                ad = list[0]
            }
        }, {

        })
    }

    override fun initTheme() {
    }

    private var firstDialog = true
    private fun open(isFirst: Boolean) {
        firstDialog = false
        next(isFirst)
        GlobalScope.launch(Dispatchers.Default) {
            Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
            Beta.enableHotfix = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        privacyPop?.dismiss()
        privacyPop = null
    }

    private fun next(isFirst: Boolean) {
        MMKV.defaultMMKV().encode(Constants.MMKV_FIRST_USE_APP, false)
        if (isFirst) {
            InitHelper.init(App.insance)
        }
        GlobalScope.launch {
            delay(1000)
            // startActivity and finish are posted to the main thread because the delay runs in a
            // GlobalScope coroutine off that thread.
            runOnUiThread {
                if (isFirst) {
                    startActivity(Intent(this@LaunchActivity, GuideActivity::class.java))
                } else {
                    if (ad == null){
                        startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
                    }else{
                        startActivity(Intent(this@LaunchActivity, LaunchAdActivity::class.java).apply {
                            putExtra("ad", Gson().toJson(ad))
                        })
                    }
                }
                finish()
            }
        }
    }
}
