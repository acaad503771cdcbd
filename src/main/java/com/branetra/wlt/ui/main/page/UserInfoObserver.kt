/*
 * Fills MineFragment's profile header from each UserInfoBean: the nickname with a sex label, the
 * circular avatar and the signature text. The avatar tap and the signature style each depend on a
 * flag method of the bean, defHeadImg and defSignature. All views come from requireView and the
 * colors from context!!, so onChanged needs the fragment attached with its view created.
 */
package com.branetra.wlt.ui.main.page

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.app.base.util.ext.drawable
import com.app.base.util.ext.loadCircle
import com.app.base.util.ext.mipMap
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.ui.user_profile.page.ProfileActivity
import com.branetra.wlt.widget.PhotoBrowse
import com.ruanjiang.motorsport.util.ext.clickWithAnim

/**
 * 用户数据监听器 (我的页面用户头像、昵称等信息)
 */
class UserInfoObserver(private val fragment: MineFragment) : Observer<UserInfoBean> {

    override fun onChanged(it: UserInfoBean) {

        fragment.requireView().findViewById<TextView>(R.id.tvUserName).text = it.nickname
        // A sex of 1 or 2 picks the man or women label. Any other value, or a missing context,
        // gives null for the right drawable.
        fragment.requireView().findViewById<TextView>(R.id.tvUserName).drawable(
            right = when (it.sex) {
                1 -> fragment.context?.mipMap(R.mipmap.ic_man_label)
                2 -> fragment.context?.mipMap(R.mipmap.ic_women_label)
                else -> null
            },
            padding = 4
        )
        fragment.requireView().findViewById<ImageView>(R.id.ivAvatar).loadCircle(it.headImg)
        // The handler keeps this call's bean. When defHeadImg() is true the tap opens
        // ProfileActivity; otherwise PhotoBrowse shows headImg from the avatar view.
        fragment.requireView().findViewById<ImageView>(R.id.ivAvatar).clickWithAnim { _ ->
            if (it.defHeadImg()) fragment.startActivity(Intent(fragment.context, ProfileActivity::class.java))
            else PhotoBrowse.getInstance(fragment.context, fragment.requireView().findViewById<ImageView>(R.id.ivAvatar), it.headImg)
                .show()
        }

        fragment.requireView().findViewById<TextView>(R.id.tvDescription).text = it.signature
        // Both branches set the text color and the left icon, so a view that switches between the
        // two states never keeps the other state's look.
        if (it.defSignature()) {
            fragment.requireView().findViewById<TextView>(R.id.tvDescription)
                .setTextColor(ContextCompat.getColor(fragment.context!!, R.color.colorSubtext))
            fragment.requireView().findViewById<TextView>(R.id.tvDescription)
                .drawable(left = ContextCompat.getDrawable(fragment.context!!, R.mipmap.ic_edit), padding = 5)
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tvDescription)
                .drawable(left = null)
            fragment.requireView().findViewById<TextView>(R.id.tvDescription)
                .setTextColor(ContextCompat.getColor(fragment.context!!, R.color.colorTitle))
        }
    }

}
