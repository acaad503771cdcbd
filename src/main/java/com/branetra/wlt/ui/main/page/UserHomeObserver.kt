/*
 * Fills MineFragment's header from each UserHomeBean emission: the verification badge, the first
 * tab title, and the like, collect and fan counters. Every view is looked up through requireView,
 * so onChanged must run only while the fragment has a view, and context!! needs the fragment
 * attached. Each emission rewrites every field it touches and does not depend on any earlier one.
 */
package com.branetra.wlt.ui.main.page

import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.app.base.util.ext.drawable
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.data.model.UserHomeBean
import com.branetra.wlt.ui.user_auth.page.AuthIndexActivity
import com.flyco.tablayout.SlidingTabLayout
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

/**
 * 我的页面数据获取
 * 点赞收藏粉丝数、用户权限的状态监听
 */
class UserHomeObserver(private val fragment: MineFragment) : Observer<UserHomeBean> {

    override fun onChanged(it: UserHomeBean) {
        // 用户认证权限状态
        fragment.requireView().findViewById<TextView>(R.id.tvVip).text = it.authTypeDesc
        // A positive id from Constants.authTypeResId becomes the left icon, with an arrow on the
        // right; any other value makes the else branch call drawable() with no arguments.
        if(Constants.authTypeResId(it.authType) > 0) {
            fragment.requireView().findViewById<TextView>(R.id.tvVip)
                .drawable(left = ContextCompat.getDrawable(fragment.context!!, Constants.authTypeResId(it.authType)),
                    right = ContextCompat.getDrawable(fragment.context!!, R.mipmap.ic_arrow_right),
                    padding = 5)
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tvVip).drawable()
        }
        if (it.authType != 0)
            fragment.requireView().findViewById<TextView>(R.id.tvVip).visible()
        else
            fragment.requireView().findViewById<TextView>(R.id.tvVip).gone()

        // This handler is set again on every emission, and each tap opens AuthIndexActivity.
        fragment.requireView().findViewById<TextView>(R.id.tvVip).clickWithTrigger{
            fragment.startActivity(Intent(fragment.activity,AuthIndexActivity::class.java))
        }

        // Only the title of tab 0 changes, to "动态 " followed by shareCount.
        fragment.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(0).text = "动态 ${it.shareCount}"
        fragment.requireView().findViewById<TextView>(R.id.tvLikeNum).text = it.likeCount

        fragment.requireView().findViewById<TextView>(R.id.tvCollectNum).text =
            if (it.followCount > 10000) "${(it.followCount / 10000).toDouble()}w" else "${it.followCount}"

        fragment.requireView().findViewById<TextView>(R.id.tvFansNum).text =
            if (it.fansCount > 10000) "${(it.fansCount / 10000).toDouble()}w" else "${it.fansCount}"
    }

}
