package com.branetra.wlt.ui.main.page

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.base.util.ext.bold
import com.app.base.util.ext.drawable
import com.app.base.util.ext.mipMap
import com.bumptech.glide.Glide
import com.branetra.wlt.R
import com.branetra.wlt.tools.QRCodeUtils
import com.branetra.wlt.ui.main.data.model.CarteShareBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 名片分享
 */
class CarteShareObserver(private val fragment: MineFragment) : Observer<CarteShareBean> {
    override fun onChanged(value: CarteShareBean) {
        // The avatar download blocks on future.get, so it runs off the main thread; the bitmap is
        // then set on the UI thread. A failed download (no avatar, as for a new user) leaves the
        // logo as it is.
        val activity = fragment.hostActivity
        GlobalScope.launch {
            // 下载头像并显示
            val future = Glide.with(activity).downloadOnly().load(value.headImg).submit()
            val file = runCatching { future.get() }.getOrNull() ?: return@launch

            // By the time the download finishes the view may be gone, in which case the avatar
            // is not set.
            activity.runOnUiThread {
                (fragment.view ?: return@runOnUiThread).findViewById<ImageView>(
                    R.id.iv_logo
                ).apply {
                    setImageBitmap(BitmapFactory.decodeFile(file.toString()))
                }
            }
        }

        // These fields are set at once, before the background avatar download completes.
        fragment.requireView().findViewById<TextView>(
            R.id.tv_user_name
        ).apply {
            bold()
            text = value.nickname
            drawable(
                right = when (value.sex) {
                    1 -> fragment.context?.mipMap(R.mipmap.ic_man_label)
                    2 -> fragment.context?.mipMap(R.mipmap.ic_women_label)
                    else -> null
                },
                padding = 6
            )
        }

        fragment.requireView().findViewById<TextView>(
            R.id.tv_user_signtrue
        ).text = value.signature

        fragment.requireView().findViewById<TextView>(
            R.id.tv_likes
        ).text = value.likeCount

        fragment.requireView().findViewById<TextView>(
            R.id.tv_fans
        ).text = value.fansCount

        fragment.requireView().findViewById<TextView>(
            R.id.tv_shares
        ).text = value.shareCount

        // The QR code encodes the share link and is built synchronously on the calling thread.
        fragment.requireView().findViewById<ImageView>(
            R.id.iv_qr_code
        ).apply {
            // 生成二维码
            setImageBitmap(QRCodeUtils.createQRCodeBitmap(value.retweetUrl))
        }
    }

}
