/*
 * Bottom sheet that lists share options in a four-column grid and, per item, shares a link through
 * JShareHelper, copies the link to the clipboard, or opens a second dialog offering an image of a
 * rendered card. Callers configure it with the chained setters and then show it. onCreate reads
 * those fields to pick the option list and fill the card, so setters called later affect only
 * click handling and network callbacks. Platform results return through the listener, which
 * records successful shares on the server and closes both this sheet and the activity's loading
 * dialog. Network calls run in rxLifeScope with this dialog as the lifecycle owner.
 */
package com.branetra.wlt.ui.share_out.dialog

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.jiguang.share.weibo.SinaWeibo

import com.app.base.base.BaseActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.bold
import com.app.base.util.ext.invisible
import com.app.base.util.ext.loadCircle
import com.app.base.util.ext.toBitmap
import com.app.base.util.ext.toast
import com.bumptech.glide.Glide
import com.branetra.wlt.Constants
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.QRCodeUtils
import com.branetra.wlt.tools.jshare.JShareHelper
import com.branetra.wlt.ui.pea_mall.data.model.MallShareBean
import com.branetra.wlt.ui.share_out.adapter.ShareOutMethodAdapter
import com.branetra.wlt.ui.share_out.data.model.ShareMethod
import com.branetra.wlt.ui.share_out.data.model.ShareOutMethodInvoke
import com.branetra.wlt.ui.share_out.data.vm.ShareOutRepository
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rxhttp.RxHttp
import rxhttp.toResponse

class ShareOutDialog(val activity: BaseActivity) : BottomPopupView(activity), LifecycleOwner {

    /**
     * Runs after every grid click, after the type-specific action, including for types with no
     * action of their own. It is skipped when an onlyShare click only fetches the link.
     */
    private var callback: ((ShareOutDialog, ShareMethod) -> Unit)? = null
    /**
     * When non-null, onCreate fills the preview card and the PHOTO option opens the image dialog.
     * Its shareId is sent along with every share report.
     */
    var dynamic: ShareDynamicBean? = null
    private var isOwn: Boolean = false
    private var onlyShare: Boolean = false
    /**
     * Sent as retType when a platform share is recorded and passed on to ShareOutModeDialog.
     * setDynamicMethod forces it to 4.
     */
    private var retType: Int = 0
    /**
     * Only read when isOwn selects the own-share option list.
     */
    private var showTop : Boolean = false

    private val mLifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle = mLifecycleRegistry

    private var dialogTitle = "分享到"
    var linkLogo = ""
    var linkDesc = ""
    /**
     * Every assignment, including those in setLinkMethod, setDynamicMethod and getShareInfo,
     * appends the signed-in user's id with "&", so the value should already carry a query string.
     * For example, "a?id=1" with userId 42 becomes "a?id=1&spreadId=42"; signed out, it is kept
     * unchanged.
     */
    var linkUrl = ""
        internal set(value) {
            if (AccountManager.instance().isSigned()) {
                field = value + "&spreadId=${AccountManager.instance().userInfo().userId}"
            } else field = value
        }
    var linkText = ""
    /**
     * Passed to createOwnShare, so it matters only when isOwn is true.
     */
    private var showEdit = true

    /**
     * Call the setters before this, because onCreate uses the flags to choose which options to
     * list.
     */
    fun showInX() {
        XPopup.Builder(context).asCustom(this).show()
    }

    fun setDialogTitle(value: String = "分享到"): ShareOutDialog {
        dialogTitle = value
        return this
    }

    /**是否是我的作品*/
    fun setIsOwn(isOwn: Boolean): ShareOutDialog {
        this.isOwn = isOwn
        return this
    }

    /**仅分享平台*/
    fun setOnlyShare(onlyShare: Boolean): ShareOutDialog {
        this.onlyShare = onlyShare
        return this
    }

    /**设置分享类型*/
    fun setRetType(type: Int = 0): ShareOutDialog {
        this.retType = type
        return this
    }

    fun setCallBack(callback: ((ShareOutDialog, ShareMethod) -> Unit)?): ShareOutDialog {
        this.callback = callback
        return this
    }

    /**
     * linkUrl goes through its setter here, so it gains the spreadId suffix when signed in.
     */
    fun setLinkMethod(linkLogo: String, linkText: String, linkDesc: String, linkUrl: String): ShareOutDialog {
        this.linkLogo = linkLogo
        this.linkDesc = linkDesc
        this.linkUrl = linkUrl
        this.linkText = linkText
        return this
    }

    /**
     * Copies the bean's share fields into the link fields, fixes retType at 4 and keeps the bean
     * so onCreate renders the preview card.
     */
    fun setDynamicMethod(
        dynamic: ShareDynamicBean,
        showEdit: Boolean = true,
        showTop: Boolean = false
    ): ShareOutDialog {
        this.linkLogo = dynamic.homeImg
        this.linkDesc = dynamic.shareDesc
        this.linkUrl = dynamic.retweetUrl
        this.linkText = dynamic.shareTitle
        this.dynamic = dynamic
        this.retType = 4
        this.showEdit = showEdit
        this.showTop = showTop
        return this
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).also {
            it.text = dialogTitle
        }
        findViewById<TextView>(R.id.tv_title).bold()
        findViewById<RecyclerView>(R.id.rv_share_method).also {
            it.layoutManager = GridLayoutManager(context, 4)
        }
        findViewById<RecyclerView>(R.id.rv_share_method).also {
            it.addItemDecoration(ItemDecorationHelper.GridDecoration())
        }
        findViewById<RecyclerView>(R.id.rv_share_method).also {
            it.adapter = this.adapter
        }

        // isOwn takes precedence; onlyShare decides between the platform-only list and the others
        // list only when isOwn is false.
        if (isOwn) {
            adapter.addAll(ShareOutMethodInvoke.createOwnShare(showEdit, showTop))
        } else {
            adapter.addAll(
                if (onlyShare) ShareOutMethodInvoke.createPlatformShare()
                else ShareOutMethodInvoke.createOthersShare()
            )
        }
        dynamic?.let {
            // The card is made invisible instead of being removed, so it stays in the view tree
            // and the PHOTO option can render it to a bitmap.
            findViewById<NestedScrollView>(R.id.ns_share_dynamic).also {
                it.invisible()
            }
            // Glide's submit().get() blocks until the file is downloaded, so it runs on a
            // background coroutine. The file path is decoded into a bitmap, and views are changed
            // only inside runOnUiThread. Failures are just printed.
            GlobalScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                // 子线程中处理这个逻辑
                Glide.with(activity).downloadOnly().load(dynamic!!.headImg).submit().get()
                    .also {
                        activity.runOnUiThread {
                            findViewById<ImageView>(R.id.iv_user_avatar).setImageBitmap(
                                BitmapFactory.decodeFile(
                                    it.toString()
                                )
                            )
                            // loadCircle applies the circular avatar form using the same decoded
                            // file.
                            findViewById<ImageView>(R.id.iv_user_avatar).loadCircle(
                                BitmapFactory.decodeFile(
                                    it.toString()
                                )
                            )
                        }
                    }
            }

            findViewById<ImageView>(R.id.iv_auth_type).also {
                // Constants.authTypeResId picks the badge drawable for the author's authType.
                it.setImageResource(Constants.authTypeResId(dynamic!!.authType))
            }
            findViewById<TextView>(R.id.tv_user_name).also {
                it.text = dynamic!!.nickname
            }
            findViewById<TextView>(R.id.tv_user_name).bold()
            GlobalScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                // 子线程中处理这个逻辑
                Glide.with(activity).downloadOnly().load(dynamic!!.homeImg).submit().get()
                    .also {
                        activity.runOnUiThread {
                            findViewById<ImageView>(R.id.iv_dynamic_logo).setImageBitmap(
                                BitmapFactory.decodeFile(
                                    it.toString()
                                )
                            )
                        }
                    }
            }

            findViewById<TextView>(R.id.tv_dynamic_title).also {
                it.text = dynamic!!.shareTitle
            }
            findViewById<TextView>(R.id.tv_dynamic_title).bold()
            findViewById<TextView>(R.id.tv_dynamic_content).also {
                it.text = dynamic!!.shareDesc
            }
            findViewById<TextView>(R.id.tv_bottom_title).bold()
            // The QR code encodes linkUrl as it is now. getShareInfo redraws it if it later
            // fetches a link.
            findViewById<ImageView>(R.id.iv_qr_code).also {
                it.setImageBitmap(QRCodeUtils.createQRCodeBitmap(linkUrl))
            }
        }

        // In platform-only mode with no link, the invite link is fetched up front so it can be
        // ready before a platform is tapped.
        if (onlyShare) {
            if (linkUrl.isNullOrEmpty()) {
                getShareInfo()
            }
        }

        findViewById<TextView>(R.id.btn_dismiss).clickWithTrigger {
            dismiss()
        }

        // If an onlyShare tap finds no link, it starts the fetch and returns without sharing or
        // calling the callback. The user has to tap again once the fetch has finished.
        adapter.setOnItemClickListener { position ->
            if (onlyShare) {
                if (linkUrl.isNullOrEmpty()) {
                    //没有分享链接的时候获取链接

                    getShareInfo()
                    return@setOnItemClickListener
                }
            }
            // Maps the item to a JShare platform name. Other types get "", which is never used
            // because only these three types call shareLink.
            var shareMethod = when (adapter.getItem(position).type) {
                ShareMethod.WECHAT -> Wechat.Name
                ShareMethod.WECHAT_CRICLE -> WechatMoments.Name
                ShareMethod.QQ_ZONE -> QZone.Name
                else -> ""
            }

            when (adapter.getItem(position).type) {
                ShareMethod.WECHAT, ShareMethod.WECHAT_CRICLE, ShareMethod.QQ_ZONE -> {
                    // This loading dialog stays open until the listener's complete, cancel or
                    // error callback dismisses it.
                    activity.showDialog(dismissOnPause = true)
                    JShareHelper.shareLink(
                        activity,
                        dynamic?.shareId,
                        shareMethod,
                        linkUrl,
                        linkLogo,
                        linkText,
                        linkDesc,
                        listener
                    )
                }
                ShareMethod.LINK -> {
                    // Copies the link, shows a toast and reports the share with the user's token.
                    // shareId is null when no dynamic is set.
                    KeyboardUtil.clip(context, linkUrl)
                    context?.toast("已复制链接到粘贴板")
                    ShareOutRepository.reportShare(
                        AccountManager.instance().token(),
                        dynamic?.shareId
                    )
                }
                ShareMethod.PHOTO -> {
                    // Does nothing without a dynamic. It renders the hidden card to a bitmap at
                    // click time and offers it, together with the link, in ShareOutModeDialog.
                    dynamic?.let {
                        ShareOutModeDialog(activity).setDialogTitle("选择分享方式")
                            .setShareType(dynamic?.shareId, retType)
                            .setPhotoMethod("名片", findViewById<NestedScrollView>(R.id.ns_share_dynamic).toBitmap())
                            .setLinkMethod("链接", linkLogo, linkText, linkDesc, linkUrl)
                            .showInX()
                    }
                }
                else -> {}
            }
            // The callback receives the item type whether or not an action ran for it.
            callback?.invoke(this@ShareOutDialog, adapter.getItem(position).type)
        }
    }

    /**
     * Built on first use in onCreate, so the click listener and addAll act on the same instance.
     */
    private val adapter: ShareOutMethodAdapter by lazy {
        ShareOutMethodAdapter(context)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_share

    /**
     * Records one completed share as a form post. shareId is left out of the form when it is null
     * or empty, and the response is awaited but ignored.
     */
    fun addRetweetRecord(retMode: Int, retType: Int, shareId: String? = "") {
        val param = mutableMapOf<String, Any?>()
        param["retMode"] = retMode
        param["retType"] = retType
        if (!shareId.isNullOrEmpty()) param["shareId"] = shareId
        rxLifeScope.launch {
            RxHttp.postForm("app/retweet/addRetweet")
                .addAll(param)
                .toResponse<List<String>>()
                .await()
        }
    }

    /**
     * Passed to every shareLink call. All three outcomes close this sheet and the loading dialog
     * shown before sharing.
     */
    private val listener = object : PlatActionListener {

        override fun onComplete(platform: Platform?, action: Int, p2: HashMap<String, Any>?) {
            // Mode codes sent to the server: Wechat 0, WechatMoments 2, SinaWeibo 4, QZone 6, and
            // any other platform 0.
            var mode = when (platform!!.name) {
                Wechat.Name -> 0
                WechatMoments.Name -> 2
                SinaWeibo.Name -> 4
                QZone.Name -> 6
                else -> 0
            }
            // Uses retType as it stands when the share completes, which is 4 when setDynamicMethod
            // was used.
            addRetweetRecord(mode, retType, dynamic?.shareId)
            dismiss()
            activity.dismissDialog()
        }

        override fun onCancel(platform: Platform?, action: Int) {
            dismiss()
            activity.dismissDialog()
        }

        // JShareHelper reports the error first. Exceptions from dismissing are caught and printed
        // so this error path does not throw further.
        override fun onError(platform: Platform?, action: Int, p2: Int, error: Throwable?) {
            JShareHelper.handleShareError(activity, platform, action, p2, error)
            try {
                dismiss()
                activity.dismissDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Fetches the public invite data and overwrites all four link fields. The link text becomes
     * the app name, and linkUrl passes through its setter, so it gains spreadId.
     */
    fun getShareInfo() {
        rxLifeScope.launch {
            RxHttp.postForm("app/retweet/public/getRetweetInvite")
                .toResponse<MallShareBean>()
                .await().also {
                    linkLogo = it.retweetImg
                    linkText = context.resources.getString(R.string.app_name)
                    linkDesc = it.retweetTitle
                    linkUrl = it.retweetUrl
                    // The QR view is looked up again here and redrawn through post only if it
                    // exists. The new code encodes the link with spreadId appended.
                    if (findViewById<ImageView>(R.id.iv_qr_code) != null) {
                        findViewById<ImageView>(R.id.iv_qr_code).post {
                            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(
                                QRCodeUtils.createQRCodeBitmap(
                                    linkUrl
                                )
                            )
                        }
                    }
                }
        }
    }
}
