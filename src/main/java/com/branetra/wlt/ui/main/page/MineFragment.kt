/*
 * Shows the signed-in user's own profile page. At view setup, the cached account fills in the
 * name, gender label, avatar and signature. After that, view-model LiveData and app-wide
 * LiveEventBus events keep the page current. Taps open the wallet, settings, signature editing and
 * follow/fans screens. The share button combines a bitmap of the card layout with the view model's
 * share data. The user is refetched on every resume, and the lottery image is fetched in initData.
 */
package com.branetra.wlt.ui.main.page

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.helper.widget.Layer

import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.drawable
import com.app.base.util.ext.bold
import com.app.base.util.ext.mipMap
import com.app.base.util.ext.toast
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.load
import com.app.base.util.ext.visible
import com.app.base.util.ext.gone
import com.app.base.util.ext.toBitmap
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.main.adapter.MineFragmentAdapter
import com.branetra.wlt.ui.main.data.EMainPages
import com.branetra.wlt.ui.main.data.vm.UserViewModel
import com.branetra.wlt.ui.setting.page.SettingActivity
import com.branetra.wlt.ui.share_out.dialog.ShareOutModeDialog
import com.branetra.wlt.ui.task.page.TaskActivity
import com.branetra.wlt.ui.user_profile.page.EditSignatureActivity
import com.branetra.wlt.ui.wallet.page.WalletActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseVmFragment<UserViewModel>() {

    // Stays null until the stub is inflated in initView. initListener wires the wallet and sign
    // taps only when this is non-null, so those listeners depend on initView having run first.
    var moneyGroup: View? = null
    // Created once, on first use, with childFragmentManager. The publish and delete event
    // observers reach its userShareDynamicFragment through this same instance to reload it.
    private val fragmentAdapter by lazy { MineFragmentAdapter(childFragmentManager) }

    companion object {
        /**
         * The arguments bundle is set but empty, so the fragment reads no start-up parameters.
         */
        fun newInstance() = MineFragment().apply {
            val bundle = Bundle()
            arguments = bundle
        }
    }

    override fun initTheme() {
    }

    override fun initView() {
        if (viewStub?.parent != null) {
            // The stub can only be inflated once per view, so it is inflated only while it is
            // still attached; a recreated view brings a fresh stub that is inflated again.
            moneyGroup = viewStub.inflate()
        }
        tvUserName.bold()
        tvLikeNum.bold()
        tvCollectNum.bold()
        tvFansNum.bold()
        viewPager.adapter = fragmentAdapter
        tabLayout.setViewPager(viewPager)
        tabLayout.setIndicatorColor(Color.TRANSPARENT)

        // The locally cached account gives an immediate first paint. If it is null, the header is
        // left blank until userData arrives.
        val userInfo = AccountManager.instance().userInfo()
        userInfo?.let { user ->
            tvUserName.text = user.nickname
            // gender label next to the nickname
            tvUserName.drawable(null, when (user.sex) {
                1 -> context?.mipMap(R.mipmap.ic_man_label)
                2 -> context?.mipMap(R.mipmap.ic_women_label)
                else -> null
            }, null, null, 6)
            ivAvatar.loadAvatar(userInfo.headImg, userInfo.sex)
            tvDescription.text = user.signature
        }

        sbFunction.clickWithAnim {
            // Share data comes from the last getUser response, so it can still be null if that
            // request has not returned or has failed.
            val carteShare = viewModel.carteShareData.value
            if (carteShare == null) {
                context?.toast("数据获取失败,请重试")
                // Refetches the user so that a later tap can find carteShareData filled. The
                // current tap stops here.
                viewModel.getUser()
                return@clickWithAnim
            }

            ShareOutModeDialog(activity)
                .setDialogTitle("分享我的名片")
                .setShareType("", 2)
                .setPhotoMethod("个人名片", fl_share_carte.toBitmap())
                .setLinkMethod(
                    "主页链接",
                    carteShare.headImg,
                    carteShare.nickname,
                    carteShare.signature,
                    carteShare.retweetUrl
                )
                .showInX()
        }
    }

    override fun initListener() {
        moneyGroup?.let { moneyView ->
            moneyView.findViewById<Layer>(R.id.layerWallet)
                ?.clickWithTrigger { startActivity(Intent(activity, WalletActivity::class.java)) }

            // The click action gets both the inflated money view and this fragment.
            moneyView.findViewById<Layer>(R.id.layerSign)
                ?.clickWithTrigger(action = signClickAction(moneyView, this))
        }
        titleBar.setOnMenuListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }

        tvDescription.clickWithTrigger {
            startActivity(Intent(activity, EditSignatureActivity::class.java))
        }

        // Both entries open the same screen. Only the "type" extra differs: "0" here and "1" for
        // fans.
        layerCollect.clickWithTrigger {
            startActivity(Intent(activity, FollowOrFansActivity::class.java).putExtra("type", "0"))
        }
        layerFans.clickWithTrigger {
            startActivity(Intent(activity, FollowOrFansActivity::class.java).putExtra("type", "1"))
        }
    }

    override fun showLoading() {
    }

    override fun viewModelClass() = UserViewModel::class.java
    override fun getLayout() = R.layout.fragment_mine

    // Besides the initial load, this is also called again by the EVENT_SIGN_IN observer, which
    // refetches the lottery image after a sign-in.
    override fun initData() {
        viewModel.fetchLotteryImg()
    }

    // Runs on every return to the page, so counts and share data are reloaded each time, not only
    // once.
    override fun onResume() {
        super.onResume()
        viewModel.getUser()
    }

    override fun observe() {
        super.observe()
        LiveEventBus.get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_FINISH", SharePublishBean::class.java)
            .observe(this) {
                // A finished publish or a deleted item reloads only the user's dynamic list, not
                // the profile header.
                fragmentAdapter.userShareDynamicFragment.initData()
            }
        LiveEventBus.get<Any>("EVENT_SERVICE_DELETED").observe(this) {
            fragmentAdapter.userShareDynamicFragment.initData()
        }
        LiveEventBus.get("EVENT_HOME_PAGE_SELECTED", Int::class.java)
            .observe(this, homePageSelectedObserver())
        LiveEventBus.get("EVENT_SIGN_IN", String::class.java)
            .observe(this) { initData() }
        LiveEventBus.get("EVENT_UPDATE_USER_INFO", String::class.java)
            .observe(this) {
                // The payload must equal the event key itself; any other string is ignored.
                // onlyUser is used here instead of getUser.
                if (it == "EVENT_UPDATE_USER_INFO")
                    viewModel.onlyUser()
            }
        viewModel.switchConfig.observe(this, switchConfigObserver())
        viewModel.userData.observe(this, userDataObserver())
        viewModel.homeData.observe(this, homeDataObserver())
        viewModel.carteShareData.observe(this, carteShareObserver())
        viewModel.lotteryImg.observe(this) {
            // A null or empty URL hides the image rather than loading nothing into a visible view.
            if (it.isNullOrEmpty()) {
                ivLuckBoy.gone()
                return@observe
            }

            ivLuckBoy.visible()
            ivLuckBoy.load(it)
        }
        viewModel.lotteryUrl.observe(this, lotteryUrlObserver())
        LiveEventBus.get("EVENT_MAIN_TAB_REFRESH", Int::class.java).observe(this) {
            if (it == EMainPages.Mine.pageIndex) {
                if (userVisibleHint) {

                }
            }
        }
    }
}
