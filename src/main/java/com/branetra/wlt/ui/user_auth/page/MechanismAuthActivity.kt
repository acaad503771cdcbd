/*
 * Collects an operator's identity details, an organisation's name and code, and three uploaded
 * images, and passes them to UserAuthViewModel for review, or withdraws an existing record. On
 * start the activity loads the user and the auth record for type 4. The authInfoData observer
 * fills the form and tags the commit button "submit" or "cancel", and the click handler branches
 * on that tag. Each image tap stores a slot in imgPosition before the picker opens; the picked
 * file is uploaded, and the uploadPhotos observer writes the returned URL into that slot's field.
 * Submission goes ahead only when every required text field and all three image URLs are set.
 */
package com.branetra.wlt.ui.user_auth.page

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.load
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.requestPermission
import com.branetra.wlt.R
import com.branetra.wlt.tools.FileUtils
import com.branetra.wlt.tools.GlideEngine
import com.branetra.wlt.ui.user_auth.data.vm.UserAuthViewModel
import com.branetra.wlt.widget.AlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_auth_mechanism.*
import java.io.File

class MechanismAuthActivity : BaseVmActivity<UserAuthViewModel>() {
    /**
     * Selects which image slot the next upload fills: 0 is the material image, 1 the card front
     * and 2 the card back. A tap sets it, and it is read only when an upload result arrives, so
     * the result goes to whichever slot was tapped last.
     */
    var imgPosition = 0
    /**
     * Image URLs come either from an existing record or from uploadPhotos. An empty string means
     * the image is not yet provided and blocks submission.
     */
    var occupationImg = ""
    var frontImg = ""
    var backImg = ""

    override fun getLayout() = R.layout.activity_auth_mechanism

    override fun initTheme() {
    }

    override fun viewModelClass() = UserAuthViewModel::class.java

    override fun initView() {
        // Refresh and every load-more option are turned off, so the layout neither refreshes nor
        // pages.
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        // The user record is needed because its authType decides whether submitting asks for
        // confirmation, and the type 4 auth record feeds authInfoData.
        viewModel.getUser()
        viewModel.getUserAuth(4)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgMaterial).setOnClickListener {
            imgPosition = 0
            showChooseImg()
        }

        findViewById<ImageView>(R.id.imgCardFront).setOnClickListener {
            imgPosition = 1
            showChooseImg()
        }

        findViewById<ImageView>(R.id.imgCardBack).setOnClickListener {
            imgPosition = 2
            showChooseImg()
        }

        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            // The tag stays null until authInfoData has been observed, so taps made before the
            // record loads do nothing.
            if (tvCommit.tag == null) return@setOnClickListener
            if (tvCommit.tag.toString() == "submit") {
                val name = edtName.value()
                val mobile = edtMobile.value()
                val code = edtCardCode.value()
                val mechanism = edtMechanism.value()
                val organizationNo = edtOrganizationNo.value()
                val desc = edtDesc.value()
                // The checks run in order and stop at the first empty value, showing that value's
                // message. desc is the only text input that is not required.
                if (TextUtils.isEmpty(name)) {
                    alert("请填写运营者姓名")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(mobile)) {
                    alert("请填写运营者手机号")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(code)) {
                    alert("请输入运营者身份证号")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(mechanism)) {
                    alert("请输入机构名称")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(organizationNo)) {
                    alert("请输入社会信用代码")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(occupationImg)) {
                    alert("请上传机构证明图片")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(frontImg)) {
                    alert("请上传运营人员手持身份证人像")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(backImg)) {
                    alert("请上传运营人员工作证明图片")
                    return@setOnClickListener
                }

                // When a user record exists with an authType other than 0, a confirmation dialog
                // must be accepted before saving. If userData has not loaded yet and is still
                // null, saving goes ahead without asking.
                if (viewModel.userData.value != null && viewModel.userData.value?.authType != 0) {
                    AlertDialog.Builder(context)
                        .setTitle("要放弃原认证吗？")
                        .setMessage("新身份认证通过后，原身份认证将会取消")
                        .setCancelButton("取消认证")
                        .setSubmitButton("继续认证") {
                            viewModel.saveMechanismAuth(
                                mechanism,
                                organizationNo,
                                name,
                                mobile,
                                code,
                                occupationImg,
                                frontImg,
                                backImg,
                                desc
                            )
                        }.build().show()
                } else {
                    viewModel.saveMechanismAuth(
                        mechanism,
                        organizationNo,
                        name,
                        mobile,
                        code,
                        occupationImg,
                        frontImg,
                        backImg,
                        desc
                    )
                }
            } else {
                // In cancel mode the cancel-labelled button confirms the withdrawal by calling
                // cancelUserAuthCondition(4). The submit-labelled button has no action attached.
                AlertDialog.Builder(context)
                    .setTitle("确定要取消认证吗？")
                    .setMessage("取消认证后将不再享有相关权益，再次认证需重新提交资料审核。")
                    .setCancelButton("确定") {
                        viewModel.cancelUserAuthCondition(4)
                    }
                    .setSubmitButton("再想想").build().show()
            }
        }
    }

    override fun observe() {
        super.observe()
        viewModel.run {
            // Any emission of resultData is treated as a completed submission, and the dialog's
            // button finishes the activity.
            resultData.observe(this@MechanismAuthActivity, {
                AlertDialog.Builder(context)
                    .setTitle("申请已提交，请关注系统消息")
                    .setMessage("预计客服会在2-3个工作日内完成审核")
                    .setCancelButton(false)
                    .setSubmitButton("确定") {
                        finish()
                    }.build().show()
            })
            authInfoData.observe(this@MechanismAuthActivity, {
                // A record counts as existing only when it is non-null and its authId is above 0.
                // Otherwise the form starts blank in submit mode.
                if (it != null && (it.authId > 0)) {
                    //有认证数据
                    edtName.setText(it.realName)
                    edtMobile.setText(it.mobile)
                    edtCardCode.setText(it.cardNo)
                    edtMechanism.setText(it.organization)
                    edtOrganizationNo.setText(it.organizationNo)
                    edtDesc.setText(it.authDesc)

                    // Stored URLs are copied only when they are non-empty, so an empty value in
                    // the record leaves the current field, such as an earlier upload, unchanged.
                    if (!TextUtils.isEmpty(it.occupationImg)) {
                        occupationImg = it.occupationImg
                        imgMaterial.load(it.occupationImg)
                    }
                    if (!TextUtils.isEmpty(it.frontImg)) {
                        frontImg = it.frontImg
                        imgCardFront.load(it.frontImg)
                    }
                    if (!TextUtils.isEmpty(it.backImg)) {
                        backImg = it.backImg
                        imgCardBack.load(it.backImg)
                    }
                    // Status 0 or 4 keeps the form editable for submission. Any other status locks
                    // the text inputs, hides ll_center and switches the button to cancel mode.
                    if (it.authStatus == 0 || it.authStatus == 4) {
                        ll_center.visibility = View.VISIBLE
                        tvCommit.visibility = View.VISIBLE
                        tvCommit.text = "提交申请"
                        setViewEnable(true)
                        tvCommit.tag = "submit"
                    } else {
                        ll_center.visibility = View.GONE
                        tvCommit.visibility = View.VISIBLE
                        tvCommit.text = "取消认证"
                        setViewEnable(false)
                        tvCommit.tag = "cancel"
                    }
                } else {
                    //无认证信息
                    ll_center.visibility = View.VISIBLE
                    tvCommit.visibility = View.VISIBLE
                    tvCommit.text = "提交申请"
                    tvCommit.tag = "submit"
                    setViewEnable(true)
                }
            })
            uploadPhotos.observe(this@MechanismAuthActivity, {
                // Only the first URL is used, because the picker allows a single selection.
                val url = it[0]
                when (imgPosition) {
                    0 -> {
                        occupationImg = url
                        imgMaterial.load(url)
                    }
                    1 -> {
                        frontImg = url
                        imgCardFront.load(url)
                    }
                    2 -> {
                        backImg = url
                        imgCardBack.load(url)
                    }
                }
            })
            cancelSuccess.observe(this@MechanismAuthActivity, {
                // After a successful withdrawal the page closes instead of switching back to
                // submit mode.
                finish()
            })
        }
    }

    fun showChooseImg() {
        // Storage read and write permissions are both requested. If they are denied, a toast is
        // shown and the picker is not opened.
        requestPermission(
            *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            if (it) {
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.create())
                    .isPreviewImage(true)
                    .isCamera(true) //是否显示相机按钮
                    .isEnableCrop(true)
                    .rotateEnabled(false) //裁剪是否可旋转图片
                    .isCompress(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Each picked item is resolved to a path through FileUtils.getMediaPath.
                        // Items with an empty path are dropped, and the resulting list, which may
                        // be empty, is passed to uploadPhoto.
                        override fun onResult(result: List<LocalMedia>) {
                            val imgList = mutableListOf<File>()
                            result.forEach {
                                val imgPath = FileUtils.getMediaPath(it)
                                if (imgPath.isNotEmpty()) {
                                    imgList.add(File(imgPath))
                                }
                            }
                            viewModel.uploadPhoto(activity, imgList)
                        }

                        override fun onCancel() {}
                    })
            } else {
                toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
            }
        }
    }

    /**
     * Shows a single-button dialog with an empty title. It is used for each validation failure.
     */
    fun alert(message: String) {
        AlertDialog.Builder(context)
            .setTitle("")
            .setMessage(message)
            .setCancelButton(false)
            .setSubmitButton("知道了")
            .build()
            .show()
    }

    /**
     * Only these five text inputs are toggled. edtDesc and the image views stay enabled, so
     * tapping an image still opens the picker in cancel mode.
     */
    fun setViewEnable(canEdit: Boolean) {
        edtName.isEnabled = canEdit
        edtMobile.isEnabled = canEdit
        edtCardCode.isEnabled = canEdit
        edtMechanism.isEnabled = canEdit
        edtOrganizationNo.isEnabled = canEdit
    }
}
