/*
 * Static wrappers that forward to the ImageView load extensions so Java code can call them; the
 * own-avatar variant reads the signed-in user's info at the moment of the call.
 */
package com.branetra.wlt.tools

import android.widget.ImageView
import com.app.base.util.ext.load
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.loadCircle
import com.app.base.util.ext.loadRound
import com.branetra.wlt.helper.AccountManager

/**
 * 图片加载：ImageView 加载扩展的静态写法，供 Java 和 ImageLoad.xxx(view, url) 形式调用
 */
object ImageLoad {

    @JvmStatic
    fun load(imageView: ImageView, url: Any?) = imageView.load(url)

    @JvmStatic
    fun loadRound(imageView: ImageView, url: Any?) = imageView.loadRound(url)

    @JvmStatic
    fun loadCircle(imageView: ImageView, url: Any?) = imageView.loadCircle(url)

    /**
     * 当前登录用户的头像，占位图按用户性别选择
     */
    @JvmStatic
    fun loadOwnAvatar(imageView: ImageView, url: String?) =
        imageView.loadAvatar(url, AccountManager.instance().userInfo().sex)
}
