/*
 * Extension helpers that build MineFragment's LiveData observers and entry click actions, so the
 * fragment's own code only wires them up. The switch-config and lottery observers bind click
 * handlers again on each new value, reading moneyGroup and the fragment view at that moment. Web
 * entries add the current account token to the link as a URL-encoded query parameter.
 */
package com.branetra.wlt.ui.main.page

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.app.base.util.ext.toast
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.data.model.SwitchConfigBean
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.web.page.WebActivity
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import java.net.URLEncoder

/**
 * 我的页面：各数据的监听器和入口点击动作
 */
fun MineFragment.userDataObserver() = UserInfoObserver(this)

fun MineFragment.homeDataObserver() = UserHomeObserver(this)

fun MineFragment.carteShareObserver() = CarteShareObserver(this)

// 名片头像下载所在的页面
val MineFragment.hostActivity: FragmentActivity get() = requireActivity()

// 还在用默认头像（没有上传过）
fun UserInfoBean.defHeadImg() = headImg.isEmpty()

/**
 * 主页切到"我的"时刷新用户数据：ViewPager 切页不会再走 onResume
 */
fun MineFragment.homePageSelectedObserver() = Observer<Int> {
    // Only the Mine tab's index triggers a user reload; other tabs are ignored.
    if (it == EMainPages.Mine.pageIndex) viewModel.getUser(true)
}

/**
 * 带货中心开关打开时显示橱窗入口，进入自己的橱窗
 */
fun MineFragment.switchConfigObserver() = Observer<SwitchConfigBean?> { config ->
    val moneyView = moneyGroup ?: return@Observer
    // Any null config or switch value other than 1 hides both the divider and the showcase button;
    // when moneyGroup is null the update is skipped and not retried.
    val show = config?.isSellCenterSwitch == true
    moneyView.findViewById<View>(R.id.border3)?.isVisible = show
    moneyView.findViewById<View>(R.id.btn_mall_center)?.apply {
        isVisible = show
        clickWithTrigger {
            // The button is visible only when show is true, which needs a non-null config, so the
            // !! holds when the button is tapped.
            WebActivity.start(it.context, config!!.userHomeGoodUrl(AccountManager.instance().userInfo().userId))
        }
    }
}

/**
 * 抽奖入口（抽奖图和抽奖栏）打开抽奖链接，链接后拼接当前用户的token参数
 */
fun MineFragment.lotteryUrlObserver() = Observer<String> { url ->
    if (url.isNullOrEmpty()) return@Observer
    // Uses "&" when the URL already has "?" and "?" otherwise, e.g. "a?x=1" becomes
    // "a?x=1&token=…", with the token URL-encoded as UTF-8.
    val open: (View) -> Unit = {
        val join = if (url.indexOf("?") == -1) "?" else "&"
        WebActivity.start(it.context, "$url${join}token=" + URLEncoder.encode(AccountManager.instance().token(), "utf-8"))
    }
    // The lottery image and the lottery bar share one action; a view that is not found is skipped.
    view?.findViewById<View>(R.id.ivLuckBoy)?.clickWithTrigger(action = open)
    moneyGroup?.findViewById<View>(R.id.layerLuckBoy)?.clickWithTrigger(action = open)
}

/**
 * 小金库入口：取最新的开关配置后打开小金库页面
 */
fun signClickAction(moneyView: View, fragment: MineFragment): (View) -> Unit = {
    fragment.rxLifeScope.launch({ loadSwitchConfig(fragment, moneyView) }, { fragment.context?.toast(it.message.orEmpty()) })
}
