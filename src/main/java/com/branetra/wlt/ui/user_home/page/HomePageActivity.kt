/*
 * Shows one user's home page, either the signed-in user's own or someone else's, filled in from
 * UserHomeViewModel. initView reads the target userId from the intent and sets up the tabs and the
 * inflated wallet area, and initData then asks the view model for the home data. The observers in
 * observe() fill the profile header, the hidden share card and the shop entry as each LiveData
 * emits. The action button and title menu in initListener act differently depending on whether
 * userId equals myId, which is read once when the activity is constructed.
 */
package com.branetra.wlt.ui.user_home.page

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.bold
import com.app.base.util.ext.click
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.invisible
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.mipMap
import com.app.base.util.ext.toBitmap
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.QRCodeUtils
import com.branetra.wlt.ui.follow_or_fans.page.FollowOrFansActivity
import com.branetra.wlt.ui.share_out.dialog.ShareOutModeDialog
import com.branetra.wlt.ui.user_auth.page.AuthIndexActivity
import com.branetra.wlt.ui.user_home.data.vm.UserHomeViewModel
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.widget.PhotoBrowse
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import com.branetra.wlt.widget.bottom_options_dialog.BottomSureDialog
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import com.branetra.wlt.Constants
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomePageActivity : BaseVmActivity<UserHomeViewModel>() {
    /**
     * Tab titles, kept in the same order as the two fragments added in initView, because
     * setViewPager pairs them by index.
     */
    private val titles = arrayOf("动态", "喜欢")
    private val fragments = ArrayList<Fragment>()
    var moneyGroup: View? = null
    var userId = ""
    /**
     * Holds the last followStatus from homeData, and only for another user's page. It stays -1
     * until the first emission.
     */
    var followStatus = -1
    /**
     * Read when the activity is constructed, so a signed-in user with non-null userInfo() must
     * exist by then or the !! throws.
     */
    var myId =  AccountManager.instance().userInfo()!!.userId
    override fun createLoadService(): LoadService<Any>? {
        // The retry action on the registered loading layout calls initData again, so a failed
        // first load can be retried from the placeholder view.
        return LoadSir.getDefault().register(findViewById<LinearLayout>(R.id.ll_show))
        { initData() }
    }

    override fun initView() {
        // The caller must put the "userId" extra. Every later request and navigation uses this
        // value.
        userId = intent.getStringExtra("userId")
        if (!TextUtils.equals(userId, AccountManager.instance().userInfo()!!.userId)) {
            findViewById<SlidingTabLayout>(R.id.tabLayout).visible()
        }
        findViewById<TitleBar>(R.id.titleBar).setBackImageResource(R.mipmap.ic_nav_back)
        // On your own page the more-menu is hidden, because report and block make no sense for
        // yourself. onMenuClick checks the same condition again.
        if (userId == myId) {
            findViewById<TitleBar>(R.id.titleBar).menuView.invisible()
        } else {
            findViewById<TitleBar>(R.id.titleBar)
                .setMenuImageResource(R.mipmap.ic_item_more_black)
        }
        // A ViewStub can only be inflated once, so the inflated view is kept in moneyGroup and
        // reused.
        if (moneyGroup == null) {
            moneyGroup = findViewById<ViewStub>(R.id.viewStub).inflate()
        }
        // Every entry in the inflated group starts hidden on this page. The shop button is turned
        // back on only by homeSwitchConfig.
        moneyGroup?.let {
            it.findViewById<Layer>(R.id.layerWallet)?.gone()
            it.findViewById<View>(R.id.border)?.gone()
            it.findViewById<View>(R.id.view)?.gone()
            it.findViewById<Layer>(R.id.layerSign)?.gone()
            it.findViewById<View>(R.id.border3)?.gone()
            it.findViewById<TextView>(R.id.btn_mall_center)?.gone()
            it.findViewById<Layer>(R.id.layerLuckBoy)?.gone()
        }
        findViewById<TextView>(R.id.tvUserName).bold()
        findViewById<TextView>(R.id.tvLikeNum).bold()
        findViewById<TextView>(R.id.tvCollectNum).bold()
        findViewById<TextView>(R.id.tvFansNum).bold()
        // The order must match titles. Fragment 0 gets "share" and fragment 1 gets "like", and the
        // observer writes counts into title views 0 and 1 in that order.
        fragments.add(UserShareDynamicFragment.newInstance("share",userId))
        fragments.add(UserShareDynamicFragment.newInstance("like",userId))
        findViewById<SlidingTabLayout>(R.id.tabLayout).setIndicatorMargin(3f, 0F, 17f, 12f)
        findViewById<SlidingTabLayout>(R.id.tabLayout)
            .setViewPager(findViewById<ViewPager>(R.id.viewPager), titles, this, fragments);
    }

    override fun initData() {//获取用户个人信息
        viewModel.getHomeData(userId)

    }

    override fun observe() {
        super.observe()

        // Each emission rewrites the whole header. showSuccess replaces any loading or timeout
        // placeholder on ll_show.
        viewModel.homeData.observe(this, Observer {
            loadService?.showSuccess()
            findViewById<TextView>(R.id.tvUserName).text = it.nickname
            findViewById<TextView>(R.id.tvUserName).drawable(
                null,
                when(it.sex){
                    // A sex of 1 or 2 picks a label icon placed beside the name. Any other value
                    // shows no icon.
                    1 -> mipMap(R.mipmap.ic_man_label)
                    2 -> mipMap(R.mipmap.ic_women_label)
                    else -> null
                }, null, null, 6
            )
            findViewById<ImageView>(R.id.ivAvatar).loadAvatar(it.headImg)
            findViewById<ImageView>(R.id.ivAvatar).clickWithAnim(
                ){ _ ->
                PhotoBrowse.getInstance(
                    this, findViewById<ImageView>(R.id.ivAvatar)
                    , it.headImg
                ).show()
            }
            findViewById<TextView>(R.id.tvDescription).text =
                if (it.signature.isNullOrEmpty()) "这个人懒死了，没有写签名"
                else it.signature

            findViewById<TextView>(R.id.tvVip).text=it.authTypeDesc

                // authTypeResId returning 0 or less means there is no badge icon, so the drawables
                // are cleared instead.
                if (Constants.authTypeResId(it.authType)>0) {
                    findViewById<TextView>(R.id.tvVip).drawable(
                        ContextCompat.getDrawable(this,Constants.authTypeResId(it.authType)),
                        ContextCompat.getDrawable(this,R.mipmap.ic_arrow_right),
                        null, null, 5)
                }else{
                    findViewById<TextView>(R.id.tvVip).drawable()
                }
            // The badge row is hidden only when authType is 0, even if authTypeDesc has text.
            if (it.authType!=0){
                findViewById<TextView>(R.id.tvVip).visible()
            }else{
                findViewById<TextView>(R.id.tvVip).gone()
            }
            findViewById<TextView>(R.id.tvVip).clickWithTrigger{
                startActivity(Intent(this,AuthIndexActivity::class.java))
            }
            findViewById<SlidingTabLayout>(R.id.tabLayout)
                .getTitleView(0).text = "动态 ${it.shareCount}"
            findViewById<SlidingTabLayout>(R.id.tabLayout)
                .getTitleView(1).text = "喜欢 ${it.likeShareCount}"
            findViewById<TextView>(R.id.tvLikeNum).text = it.likeCount
            findViewById<TextView>(R.id.tvCollectNum).text =
                if(it.followCount > 10000) "${(it.followCount/10000).toDouble()}w" else "${it.followCount}"
            findViewById<TextView>(R.id.tvFansNum).text =
                if(it.fansCount > 10000) "${(it.fansCount/10000).toDouble()}w" else "${it.fansCount}"
            // The follow button is styled only for other users. On your own page sbFunction keeps
            // the text and look from the layout and acts as the share button.
            if (userId != myId) {
                this.followStatus = it.followStatus
                when(it.followStatus){
                    // Status 0 means not yet followed, 1 means followed, and any other value is
                    // shown as mutual follow.
                    0 -> {//未关注
                        findViewById<SuperButton>(R.id.sbFunction)
                            .setShapeSolidColor(AppColor(R.color.primary))
                        findViewById<SuperButton>(R.id.sbFunction)
                            .setTextColor(AppColor(R.color.white))
                        findViewById<SuperButton>(R.id.sbFunction).setText("+ 关注")
                    }
                    1 -> {//已关注
                        findViewById<SuperButton>(R.id.sbFunction)
                            .setShapeSolidColor(AppColor(R.color.backgroundGray))
                        findViewById<SuperButton>(R.id.sbFunction)
                            .setTextColor(AppColor(R.color.colorTitle))
                        findViewById<SuperButton>(R.id.sbFunction).setText("已关注")
                    }
                    else -> {//相互关注
                        findViewById<SuperButton>(R.id.sbFunction)
                            .setShapeSolidColor(AppColor(R.color.disable))
                        findViewById<SuperButton>(R.id.sbFunction)
                            .setTextColor(AppColor(R.color.colorTitle))
                        findViewById<SuperButton>(R.id.sbFunction).setText("相互关注")
                    }
                }

                // The stroke width and setUseShape come after the colours, so the button is
                // redrawn with the new fill and no border.
                findViewById<SuperButton>(R.id.sbFunction).setShapeStrokeWidth(0)
                findViewById<SuperButton>(R.id.sbFunction).setUseShape()
            }
        })
        // Fills the off-screen share card inside fl_share_carte. That view is later turned into a
        // bitmap by the share dialog, so it must be filled before the user shares.
        viewModel.carteShareData.observe(this, Observer {
            //下载头像并显示为名片上的logo
            GlobalScope.launch {
                val bitmap = try {
                    Glide.with(this@HomePageActivity)
                        .downloadOnly()
                        .load(it.headImg)
                        .submit()
                        .get()
                } catch (e: Exception) {
                    // If the download fails, the coroutine ends quietly and the logo stays as it
                    // was.
                    return@launch
                }
                // downloadOnly gives a File, and its path string is decoded here. The ImageView
                // can only be touched on the UI thread, so the work is posted back with
                // runOnUiThread.
                runOnUiThread {
                    kotlin.run {
                        findViewById<ImageView>(R.id.iv_logo)
                            .setImageBitmap(BitmapFactory.decodeFile(bitmap.toString()))
                    }
                }
            }

            findViewById<TextView>(R.id.tv_user_name).bold()
            findViewById<TextView>(R.id.tv_user_name).text = it.nickname
            findViewById<TextView>(R.id.tv_user_name).drawable(
                null,
                when(it.sex){
                    1 -> context?.mipMap(R.mipmap.ic_man_label)
                    2 -> context?.mipMap(R.mipmap.ic_women_label)
                    else -> null
                }, null, null, 6
            )
            findViewById<TextView>(R.id.tv_user_signtrue).text = it.signature
            findViewById<TextView>(R.id.tv_likes).text = it.likeCount
            findViewById<TextView>(R.id.tv_fans).text = it.fansCount
            findViewById<TextView>(R.id.tv_shares).text = it.shareCount
            // The QR code encodes retweetUrl, the same link passed to the share dialog's link
            // method.
            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(QRCodeUtils.createQRCodeBitmap(it.retweetUrl))
        })
        viewModel.homeSwitchConfig.observe(this, Observer { data ->
            moneyGroup?.run {
                // The shop entry is only ever shown here, never hidden again. When the switch is
                // off it stays hidden from initView.
                if(data.isSellCenterSwitch) {
                    findViewById<View>(R.id.border3)?.visible()//分割线3
                    findViewById<TextView>(R.id.btn_mall_center)?.visible()
                    findViewById<TextView>(R.id.btn_mall_center)?.text = "TA的橱窗"
                    findViewById<TextView>(R.id.btn_mall_center)?.click {
                        // data.userHomeGoodUrl builds the shop page address for the user whose
                        // page this is.
                        WebActivity.start(context, data.userHomeGoodUrl(userId))
                    }
                }
            }
        })
    }

    override fun initListener() {
        findViewById<SuperButton>(R.id.sbFunction).clickWithTrigger {
            // For another user the current followStatus is sent as-is: 0 when not followed and 1
            // otherwise. A click before the first homeData, while the status is still -1, sends 1.
            if (userId != myId) {
                if (followStatus == 0) {
                    viewModel.changeStatus(userId, 0)
                } else {
                    viewModel.changeStatus(userId, 1)
                }
            } else {
                // Without card data there is nothing to share, so the user sees a toast and the
                // home data is requested again.
                if (viewModel.carteShareData.value == null) {
                    toast("数据获取失败,请重试")
                    viewModel.getHomeData(userId)
                    return@clickWithTrigger
                }
                viewModel.carteShareData.value?.let {
                    ShareOutModeDialog(this)
                        .setDialogTitle("分享我的名片")
                        .setShareType("", 2)
                        .setPhotoMethod("个人名片",this.findViewById<FrameLayout>(R.id.fl_share_carte).toBitmap())
                        .setLinkMethod("主页链接",it.headImg,it.nickname,it.signature,it.retweetUrl)
                        .showInX()

                }
            }

        }
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object :
            TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // Repeats the own-page check from initView, even though the menu view is already
                // invisible there.
                if (userId == myId) return
                BottomOptionsDialog(
                    this@HomePageActivity, mutableListOf("举报此人", "拉黑")
                , {
                    // The index follows the option list: 0 opens report reasons and 1 asks for
                    // confirmation before blocking.
                    when (it) {
                        0 -> {//举报此人
                            ReportOptionsDialog(this@HomePageActivity, { type ->
                                viewModel.reportUser(userId, type)
                            }).showInX()
                        }
                        1 -> {//拉进黑名单
                            BottomSureDialog(this@HomePageActivity, {
                                viewModel.addBlacklist(userId)
                            }).showInX()
                        }
                    }
                }).showInX()
            }

        })
        findViewById<Layer>(R.id.layerCollect).clickWithTrigger {//关注
            // Type "0" opens the follow list and type "1" the fan list. isMy is always "false"
            // here, even on your own page.
            goActivity<FollowOrFansActivity>(Pair("type", "0"), Pair("isMy", "false"), Pair("id", userId))
        }

        findViewById<Layer>(R.id.layerFans).clickWithTrigger {//粉丝
            goActivity<FollowOrFansActivity>(Pair("type", "1"), Pair("isMy", "false"), Pair("id", userId))
        }


    }

    /**
     * hasData decides the handling. Before any data has loaded, errors show the timeout
     * placeholder, whose retry calls initData. After data has loaded, the base handling is used
     * instead.
     */
    override fun ApiException(code: Int, error: String?) {
        if (hasData) super.ApiException(code, error)
        else loadService?.showCallback(TimeoutCallback::class.java)
    }

    /**
     * Left empty, so this page does no theme setup of its own.
     */
    override fun initTheme() {
    }

    /**
     * The layout must contain every view id looked up in this class, including the viewStub and
     * fl_share_carte.
     */
    override fun getLayout() = R.layout.fragment_mine
    override fun viewModelClass() = UserHomeViewModel::class.java
}
