/*
 * Shows one goods item by id and leads into checkout. initData reads the "id" extra and asks the
 * view model for the detail. The detailData observer caches the bean in data and fills the texts,
 * banner and HTML description. It also enables or disables the buy button. The buy button passes
 * the cached bean to MallBuyActivity, or retries the request if no detail has arrived. The title
 * menu requests invite info, and the shareData observer turns it into a share dialog.
 */
package com.branetra.wlt.ui.pea_mall.page

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.bold
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.pea_mall.adapter.BannerImgAdapter
import com.branetra.wlt.ui.pea_mall.adapter.BannerImgViewHolder
import com.branetra.wlt.ui.pea_mall.data.model.MallDetailBean
import com.branetra.wlt.ui.pea_mall.data.vm.PeaMallViewModel
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.activity_mall_detail.*

/**
 *  @description 商品--兑换详情
 */
class MallDetailActivity : BaseVmActivity<PeaMallViewModel>() {

    // Goods id from the "id" extra, reused by every reload.
    var id = ""
    // Null until the first detailData emission; the buy button and onResume both branch on it.
    var data: MallDetailBean? = null
    private lateinit var mViewPager: BannerViewPager<String, BannerImgViewHolder>

    override fun viewModelClass() = PeaMallViewModel::class.java

    override fun initView() {
        tvTitle.bold()
        tvPrice.bold()
        tvBuy.bold()

        var paint = tvMarketPrice.paint
        // Assigning flags replaces all other paint flags with strike-through alone, which draws
        // the market price crossed out.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        mViewPager = findViewById(R.id.viewPager)
        mViewPager.apply {
            setAdapter(BannerImgAdapter())
            setAutoPlay(true)
            setLifecycleRegistry(lifecycle).setIndicatorVisibility(View.GONE)
            setIndicatorStyle(4)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // 1-based counter; for example, position 0 with 3 images shows "1/3".
                    tvCount.text = "${position + 1}/${viewModel.detailData.value!!.goodsImgs.size}"
                }
            })
            create()
        }
    }

    override fun initData() {
        // The !! makes a missing "id" extra throw here.
        id = intent.getStringExtra("id")!!
        // Shows the refresh indicator while the detail is requested; later pulls go through the
        // refresh listener in initListener.
        refreshLayout.autoRefresh()
        viewModel.getMallInfo(id)
    }

    override fun onResume() {
        super.onResume()
        // Because data stays null until a detail arrives, the reload runs only on later resumes,
        // such as after returning from MallBuyActivity.
        if (data != null)
            initData()
    }

    override fun getLayout() = R.layout.activity_mall_detail

    override fun initTheme() {

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            viewModel.getMallInfo(id)
        }
        tvBuy.setOnClickListener {
            // With no loaded detail, a tap retries the request instead of opening checkout.
            if (data == null) {
                App.insance.toast("获取商品信息失败，请稍后重试")
                viewModel.getMallInfo(id)
            } else {
                val bundle = Bundle().apply {
                    // MallBuyActivity reads the bean back under the same "data" key.
                    putSerializable("data", data)
                }
                startActivity(Intent(this, MallBuyActivity::class.java).putExtras(bundle))
            }
        }

        titleBar.setOnMenuListener {
            // The result arrives through shareData, observed below.
            viewModel.getInviteInfo()
        }
    }

    override fun observe() {
        super.observe()

        viewModel.detailData.observe(this, Observer {
            data = it

            var paint = tvMarketPrice.paint
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            tvTitle.text = it.goodsName
            tvPrice.text = "${it.wanCoin}豌豆"
            tvMarketPrice.text = "￥${it.marketPrice}"
            tvNumber.text = "${it.sellCount}人兑换"
            // Replaces the banner pages with the new image list on every emission.
            mViewPager.refreshData(it.goodsImgs)

            // Renders goodsDesc as an HTML string, with empty base and history URLs.
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                "",
                it.goodsDesc,
                "text/html",
                "utf-8",
                ""
            )

            // Colour and enabled state are set on every emission, so a reload can turn the button
            // on or off.
            if (!it.canBuy()) {
                tvBuy.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.disable
                    )
                )
                tvBuy.isEnabled = false
            } else {
                tvBuy.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primary
                    )
                )
                tvBuy.isEnabled = true
            }
        })

        viewModel.shareData.observe(this, Observer {// 分享信息
            // A null share value opens no dialog.
            if (it != null) {
                ShareOutDialog(activity).setOnlyShare(true)
                    .setLinkMethod(it.retweetImg, "玩两天", it.retweetTitle, it.retweetUrl)
                    .showInX()
            }
        })
    }
}
