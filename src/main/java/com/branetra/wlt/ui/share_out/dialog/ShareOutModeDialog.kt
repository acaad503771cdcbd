/*
 * Bottom popup that lets the user choose between sharing a card image or a link, then pick a
 * platform from a grid, and passes that choice to JShareHelper. Callers chain the set* methods
 * before showInX, because onCreate reads the stored title, bitmap and link fields once when the
 * view is built. A platform tap shows the activity's progress dialog and starts the share. The
 * shared listener posts a share record on success and closes both the popup and the progress
 * dialog on completion, cancel or error.
 */
package com.branetra.wlt.ui.share_out.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager

import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.jiguang.share.weibo.SinaWeibo

import com.app.base.base.BaseActivity
import com.app.base.response.ResponseParser
import com.app.base.util.ext.bold
import com.app.base.util.ext.load
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.jshare.JShareHelper
import com.branetra.wlt.ui.share_out.adapter.ShareOutMethodAdapter
import com.branetra.wlt.ui.share_out.data.model.ShareMethod
import com.branetra.wlt.ui.share_out.data.model.ShareOutMethodInvoke
import com.branetra.wlt.widget.PhotoBrowse
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

import kotlinx.android.synthetic.main.dialog_share_mode.view.*

import rxhttp.RxHttp
import rxhttp.toParser

@SuppressLint("ViewConstructor")
class ShareOutModeDialog(val activity: BaseActivity) : BottomPopupView(activity), LifecycleOwner {

    /**
     * Call this last, after the setters, since the fields are only read when the popup is created.
     */
    fun showInX() {
        XPopup.Builder(context).asCustom(this).show()
    }

    private val mLifecycleRegistry = LifecycleRegistry(this)
    private var dialogTitle = "选择分享方式"
    private var photoTitle = "名片";
    private var photoBitmap: Bitmap? = null

    private var linkTitle = "链接"
    private var linkLogo = ""
    private var linkText = ""
    private var linkDesc = ""
    private var linkUrl = ""

    /**
     * Both values are reused for the share call and the record request; an empty shareId is left
     * out of the request.
     */
    private var shareId = ""
    private var retType = 0

    fun setDialogTitle(
        value: String = "选择分享方式"
    ): ShareOutModeDialog {
        this.dialogTitle = value
        return this
    }

    fun setPhotoMethod(
        photoTitle: String = "名片",
        photoBitmap: Bitmap? = null
    ): ShareOutModeDialog {
        this.photoTitle = photoTitle
        this.photoBitmap = photoBitmap
        return this
    }

    fun setShareType(shareId: String?, retType: Int): ShareOutModeDialog {
        // Null and empty input both become an empty string, so later code never sees null.
        this.shareId = shareId.takeIf { !it.isNullOrEmpty() } ?: ""
        this.retType = retType
        return this
    }

    /**
     * linkTitle is the only defaulted parameter and comes first, so callers who skip it must pass
     * the other four by name.
     */
    fun setLinkMethod(
        linkTitle: String = "链接",
        linkLogo: String,
        linkText: String,
        linkDesc: String,
        linkUrl: String
    ): ShareOutModeDialog {
        this.linkTitle = linkTitle
        this.linkLogo = linkLogo
        this.linkDesc = linkDesc
        this.linkUrl = linkUrl
        this.linkText = linkText
        return this
    }


    override fun getImplLayoutId() = R.layout.dialog_share_mode
    private val adapter by lazy {
        ShareOutMethodAdapter(context)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate() {
        super.onCreate()
        //设置标题
        tv_title.text = dialogTitle
        tv_title.bold()
        //设置名片图片
        tv_photo_title.text = photoTitle
        iv_photo_image.load(photoBitmap)
        //设置链接
        tv_link_title.text = linkTitle
        iv_link_logo.load(linkLogo)
        tv_link_desc.text = linkDesc
        tv_link_name.text = linkText
        // Four platform entries per row.
        rv_share_method.layoutManager = GridLayoutManager(context, 4)
        rv_share_method.addItemDecoration(ItemDecorationHelper.GridDecoration())
        rv_share_method.adapter = adapter
        adapter.addAll(ShareOutMethodInvoke.createPlatformShare())
        //放大图
        iv_photo_image.clickWithTrigger {
            photoBitmap?.let { PhotoBrowse.getInstance(context, iv_photo_image, it).show() }
        }
        // Tapping a row checks its box, and the listeners below then uncheck the other box, so the
        // two act as a radio pair.
        ll_mode_photo.clickWithAnim {
            cb_photo_check.isChecked = true
        }
        ll_mode_link.clickWithAnim {
            cb_link_check.isChecked = true
        }
        cb_photo_check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cb_link_check.isChecked = false
            }
        }
        cb_link_check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cb_photo_check.isChecked = false
            }
        }
        btn_dismiss.clickWithTrigger {
            dismiss()
        }
        adapter.setOnItemClickListener {
            val item = adapter.getItem(it)
            // Maps the item type to a JShare platform name; any other type yields an empty name.
            val method = when (item.type) {
                ShareMethod.WECHAT -> Wechat.Name
                ShareMethod.WECHAT_CRICLE -> WechatMoments.Name
                ShareMethod.QQ_ZONE -> {
                    QZone.Name
                }
                else -> ""
            }
            // The progress dialog is closed either by a listener callback or, when no share
            // starts, a few lines below.
            activity.showDialog(null, true)
            // Link mode is used only when its box is checked; otherwise the image path runs, even
            // when neither box is checked.
            if (cb_link_check.isChecked) {
                JShareHelper.shareLink(
                    activity,
                    this.shareId,
                    method,
                    this.linkUrl,
                    this.linkLogo,
                    this.linkText,
                    this.linkDesc,
                    this.listener
                )
            } else {
                photoBitmap?.let { bitmap ->
                    JShareHelper.shareImage(activity, this.shareId, method, bitmap, this.listener)
                }
                // Without a bitmap no share starts and no callback will arrive, so the progress
                // dialog is closed here.
                if (photoBitmap == null) activity.dismissDialog()
            }
        }
    }


    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }


    /**
     * One listener serves every share started from this popup, and each of its callbacks ends by
     * closing the popup and the progress dialog.
     */
    private val listener = object : PlatActionListener {
        override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
            if (p0 == null) {
                throw NullPointerException()
            }
            // The platform name picks the record code: WechatMoments gives 2 and QZone gives 6,
            // while an unmatched name keeps 0, the same value as Wechat.
            var retMode = 0
            when (p0.name) {
                Wechat.Name -> retMode = 0
                WechatMoments.Name -> retMode = 2
                SinaWeibo.Name -> retMode = 4
                QZone.Name -> retMode = 6
            }
            // The record is sent before the popup closes, using the retType and shareId stored by
            // setShareType.
            addRetweetRecord(retMode, this@ShareOutModeDialog.retType, this@ShareOutModeDialog.shareId)
            dismiss()
            Log.e("share", "onComplete")
            activity.dismissDialog()
        }

        override fun onCancel(p0: Platform?, p1: Int) {
            dismiss()
            Log.e("share", "onCancel")
            activity.dismissDialog()
        }

        override fun onError(p0: Platform?, p1: Int, p2: Int, p3: Throwable?) {
            Log.e("share", "p1->$p1,p2->$p2,p3->$p3")
            JShareHelper.handleShareError(activity, p0, p1, p2, p3)
            // Failures while closing are caught and printed so that the error callback itself does
            // not throw.
            try {
                dismiss()
                activity.dismissDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //添加转发记录
    fun addRetweetRecord(retMode: Int, retType: Int, shareId: String? = "") {
        // shareId is added only when non-empty; for example, an empty shareId sends just retMode
        // and retType.
        val params = mutableMapOf<String, Any>()
        params["retMode"] = retMode
        params["retType"] = retType
        if (!shareId.isNullOrEmpty()) {
            params["shareId"] = shareId
        }
        // The form POST is awaited inside the lifecycle scope, and the parsed list is not used.
        rxLifeScope.launch {
            RxHttp.postForm("app/retweet/addRetweet")
                .addAll(params).toParser(object : ResponseParser<List<String>>() {}).await()
        }
    }

}
