package com.branetra.wlt.ui.main.page

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.AppStateManager
import com.app.base.util.ext.animateHeight
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.hasPermissions
import com.baidu.location.LocationClient
import com.branetra.wlt.App
import com.branetra.wlt.AppConfig
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.main.adapter.MainFragmentAdapter
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.data.vm.MessageViewModel
import com.branetra.wlt.ui.recommend.page.RecommendContentActivity
import com.branetra.wlt.ui.sign_in.page.SignInEntranceActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import java.io.File

class MainActivity : BaseVmActivity<MessageViewModel>() {
    private val adapter: MainFragmentAdapter by lazy {
        MainFragmentAdapter(supportFragmentManager)
    }
    private var currentSelectTab: TextView? = null

    override fun onLogout() {
        bradgeMessage.setBadgeNumber(0)
    }

    override fun initView() {
        //同意百度隐私政策，开启定位和sugg（检索建议）功能
        LocationClient.setAgreePrivacy(true)
        viewPager.adapter = adapter
        viewPager.setSmoothScroll(false)
        viewPager.setScroll(false)
        viewPager.offscreenPageLimit = 4
        GlobalScope.launch {
            delay(1000L)
            runOnUiThread {
                if (AccountManager.instance().isSigned().not()) {
                    ll_un_sign_in.visible()
                    btn_close.clickWithAnim {
                        ll_un_sign_in.animateHeight(0)
                    }
                    btn_sign_in.clickWithAnim {
                        startActivity(
                            Intent(this@MainActivity, SignInEntranceActivity::class.java)
                        )
                    }
                } else {
                    ll_un_sign_in.gone()

                }
            }
        }
        i_find.setOnClickListener {
            checkSelection(it as TextView, EMainPages.Find.pageIndex)
        }
        i_home.setOnClickListener {
            if (AccountManager.instance().isSignedToSign(this)) {
                checkSelection(it as TextView, EMainPages.Favorite.pageIndex)
            }
        }
        i_message.setOnClickListener {
            if (AccountManager.instance().isSignedToSign(this)) {
                checkSelection(it as TextView, EMainPages.Message.pageIndex)

            }
        }
        i_mine.setOnClickListener {
            if (AccountManager.instance().isSignedToSign(this)) {
                checkSelection(it as TextView, EMainPages.Mine.pageIndex)
            }
        }
        AppConfig.isAggrementAccepted()
    }

    fun changePage(page: EMainPages) {
        val view = layout_tabs.findViewById<View>(page.tabId)
        checkSelection(view as TextView, page.pageIndex)
    }


    private fun checkSelection(view: TextView, pageIndex: Int) {
        if (checkDoubleClickTab(view, pageIndex)) {
            return
        }
        currentSelectTab?.setTextColor(ContextCompat.getColor(this, R.color.hoome_tab_text))
        view.setTextColor(ContextCompat.getColor(this, R.color.hoome_tab_text_selected))
        currentSelectTab = view
        viewPager.setCurrentItem(pageIndex, false)
    }

    private fun checkDoubleClickTab(tab: View, pageIndex: Int): Boolean {
        if (currentSelectTab == tab) {
            val nowTimes = System.currentTimeMillis()
            if (nowTimes - clickTimes[pageIndex] < 500) {
                LiveEventBus.get<Any>("EVENT_MAIN_TAB_REFRESH").post(pageIndex)
            } else {
                clickTimes[pageIndex] = nowTimes
            }
            return true
        }
        return false
    }

    private var clickTimes: Array<Long> = arrayOf(0L, 0L, 0L, 0L)
    private val bradgeMessage: Badge by lazy {
        QBadgeView(this).setBadgeNumber(0)
            .setGravityOffset(12F, 2f, true)
            .bindTarget(findViewById<TextView>(R.id.i_message))
            .setOnDragStateChangedListener { dragState, badge, targetView ->
                viewModel.updateAllUserMsgSee()
            }
    }


    override fun initData() {
        if (AccountManager.instance().isSigned()) {
            if (AccountManager.instance().userInfo().selectFlag().not()) {
                //没选择过感兴趣的游戏,执行该动作
                startActivity(Intent(this, RecommendContentActivity::class.java))
            }
        } else {
            return
        }
        if (hasPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            launch(Dispatchers.IO) {
                // 超过3天清理一次发布缓存
                if (System.currentTimeMillis() - AppStateManager.publishCacheClearTime > 259200000L) {
                    deleteDirWihtVideoCache()
                    AppStateManager.publishCacheClearTime = System.currentTimeMillis()
                }
            }

        }
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == EMainPages.Message.pageIndex) {
                    bradgeMessage.setBadgeNumber(0)
                }
                LiveEventBus.get("EVENT_HOME_PAGE_SELECTED", Int::class.java)
                    .postDelay(position, 200L)

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }
        })

    }

    override fun initTheme() {
    }


    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun onResume() {
        super.onResume()
        if (AccountManager.instance().isSigned()) {
            viewModel.messageUnReadCount()
        }
        if (AccountManager.instance().isSigned().not()) {
            ll_un_sign_in.visible()
            btn_close.clickWithAnim {
                ll_un_sign_in.animateHeight(0)

            }
            btn_sign_in.clickWithAnim {
                startActivity(Intent(this, SignInEntranceActivity::class.java))
            }
            changePage(EMainPages.getDefaultPage())
        } else {

            ll_un_sign_in.gone()
        }
        initData()

    }

    override fun viewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun observe() {
        super.observe()

        LiveEventBus.get("EVENT_MAIN_TO_HOME", String::class.java).observe(this) {
            when (it) {
                "find" -> {
                    changePage(EMainPages.Find)
                }
                else -> {
                    changePage(EMainPages.Find)
                }
            }
        }
        LiveEventBus.get(
            "EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT",
            SharePublishBean::class.java
        ).observe(this) {
            GlobalScope.launch {
                delay(500L)
                runOnUiThread {
                    changePage(EMainPages.Find)
                }
            }
        }
        viewModel.messageUnReadCount.observe(this) {
            bradgeMessage.setBadgeNumber(it.allMessageCount)
        }

    }

    override fun showLoading() {
    }

    override fun onBackPressed() {
        App.insance.removeShardIds = ""
        AppManager.getAppManager().doubleClickExit(context)
    }

    fun deleteDirWihtVideoCache(dir: File? = null) {
        val target = dir ?: File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "wlt"
        )
        if (!target.exists() || !target.isDirectory) return // 判断是否存在，是否为目录
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (file in target.listFiles()) {
            if (file.isFile) {
                // 文件删除
                file.delete()
            } else if (file.isDirectory) {

                //递规的方式删除文件夹
                deleteDirWihtVideoCache(file)
            }
        } // 删除目录本身
        target.delete()
    }




}
