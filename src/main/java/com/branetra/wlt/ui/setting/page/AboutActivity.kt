/*
 * Shows the about screen: a title built from the app name, the installed version name, an
 * update-check button and a settings menu list. Taps on menu items are routed by item type to the
 * app store, a company-info request through SettingViewModel, or agreement and privacy pages in
 * WebActivity. Company info is asynchronous: the click only requests it, and the observer set up
 * in observe() opens the web page once companyInfoDesc emits.
 */
package com.branetra.wlt.ui.setting.page

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppStateManager
import com.app.base.util.ext.AppColor
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.setting.data.vm.SettingViewModel
import com.branetra.wlt.ui.web.page.WebActivity
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.tencent.bugly.beta.Beta

class AboutActivity : BaseVmActivity<SettingViewModel>() {

    /**
     * Created lazily on first use and shared by initView, which attaches it to the list, and
     * initListener, which reads tapped items from it; the ABOUT key is passed through to the
     * adapter.
     */
    private val adapter: SettingMenuAdapter by lazy {
        SettingMenuAdapter(context, ItemMenu.Key.ABOUT)
    }

    override fun getLayout(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar)
            .setTitleText("关于" + resources.getString(R.string.app_name))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(AppColor(R.color.white))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<TextView>(R.id.tv_version).text = "VERSION " + AppStateManager.getVersion(context).versionName
    }

    override fun initData() {}

    override fun initTheme() {}

    override fun initListener() {
        findViewById<SuperButton>(R.id.btn_check_update).clickWithAnim {
            Beta.checkUpgrade(true, false)
        }
        // Only four item types react; any other type falls through every branch and the tap does
        // nothing.
        adapter.setOnItemClickListener { i ->
            val itemMenu = adapter.getItem(i)
            if (itemMenu.type == ItemMenu.Key.MARKET_SCORE) {
                // open this app's page in the installed app store
                val uri = Uri.parse("market://details?id=com.branetra.wlt")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else if (itemMenu.type == ItemMenu.Key.COMPANY_INFO) {
                // Triggers a load only; the page opens later from the companyInfoDesc observer.
                viewModel.getCompanyInfo()
            } else if (itemMenu.type == ItemMenu.Key.POLICY_USE) {
                WebActivity.start(this@AboutActivity, Constants.AGREEMENT_URL)
            } else if (itemMenu.type == ItemMenu.Key.POLICY_PRIVATE) {
                WebActivity.start(this@AboutActivity, Constants.PRIVACY_URL)
            }
        }
    }

    override fun viewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Every value posted opens a new WebActivity with a fixed title and the received content
        // as its page.
        viewModel.companyInfoDesc.observe(this, Observer { company ->
            WebActivity.start(this@AboutActivity, "公司信息", company)
        })
    }

}
