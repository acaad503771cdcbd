/*
 * Builds and handles a personal verification form: text fields, a category picker, a document-type
 * picker and three image slots, sent together through UserAuthViewModel.savePersonalAuth. initData
 * loads the user and the existing auth record. The authInfoData observer then fills the form and
 * sets the commit button's tag to "submit" or "cancel", which picks what a tap on that button
 * does. Tapping an image slot stores imgPosition before the picker opens. The uploadPhotos
 * observer reads that stored value to decide which URL field and ImageView get the result, so each
 * result goes to the slot tapped last. A successful save or cancel ends the activity.
 */
package com.branetra.wlt.ui.user_auth.page

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.load
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.requestPermission
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.branetra.wlt.R
import com.branetra.wlt.tools.FileUtils
import com.branetra.wlt.tools.GlideEngine
import com.branetra.wlt.ui.user_auth.data.model.SingleChooseHelper
import com.branetra.wlt.ui.user_auth.data.vm.UserAuthViewModel
import com.branetra.wlt.widget.AlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.File

class PersonalAuthActivity : BaseVmActivity<UserAuthViewModel>() {

    /**
     * Server code for the chosen category: picker index 0 maps to 0 and index 1 maps to 2. It is
     * also overwritten from a loaded record's category.
     */
    var authType = 0
    /**
     * Server code for the document type: picker indices 0, 1 and 2 map to 0, 2 and 4. These are
     * the same codes the authInfoData observer turns back into labels.
     */
    var cardType = 0
    /**
     * Image slot the next upload result fills: 0 is the material image, 1 the card front, 2 the
     * card back.
     */
    var imgPosition = 0

    /**
     * URLs of uploaded images, set from uploadPhotos or from a loaded record. An empty string
     * means the image is not provided yet, and submission is blocked while any of the three is
     * empty.
     */
    var occupationImg = ""
    var frontImg = ""
    var backImg = ""

    override fun getLayout(): Int {
        return R.layout.activity_auth_personal
    }

    override fun initTheme() {
    }

    override fun viewModelClass(): Class<UserAuthViewModel> {
        return UserAuthViewModel::class.java
    }

    override fun initView() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Pull-to-refresh and every load-more path are switched off, so this layout never starts a
        // load.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout!!.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
    }

    override fun initData() {
        viewModel.getUser()
        // The same argument 2 is passed to cancelUserAuthCondition below, so the cancel action
        // uses the value this load uses.
        viewModel.getUserAuth(2)
    }

    override fun initListener() {

        findViewById<ImageView>(R.id.imgMaterial).setOnClickListener {
            // imgPosition must be set before showChooseImg, because the upload observer reads it
            // only when the result comes back.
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

        // 公众人物、行业专家
        findViewById<TextView>(R.id.tvAuthType).setOnClickListener {
            val dataList = mutableListOf<String>()
            dataList.add("公众人物")
            dataList.add("行业专家")
            // The index picks both the shown label and the stored code. For example, the second
            // item gives options1 = 1, which sets authType to 2.
            SingleChooseHelper.showPickerView(this, dataList, OnOptionsSelectListener { options1, option2,options3, v ->
                findViewById<TextView>(R.id.tvAuthType).text = dataList[options1]
                when (options1) {
                    0 -> {
                        authType = 0
                    }
                    1 -> {
                        authType = 2
                    }
                }
            })
        }

        // 证件类型
        findViewById<TextView>(R.id.tvCardType).setOnClickListener {
            val dataList = mutableListOf<String>()
            dataList.add("身份证")
            dataList.add("护照")
            dataList.add("驾驶证")

            // The third item gives options1 = 2, which sets cardType to 4. The label is always
            // taken from dataList by the same index.
            SingleChooseHelper.showPickerView(this, dataList, OnOptionsSelectListener { options1, option2, options3, v ->
                findViewById<TextView>(R.id.tvCardType).text = dataList[options1]
                when (options1) {
                    0 -> {
                        cardType = 0
                    }
                    1 -> {
                        cardType = 2
                    }
                    2 -> {
                        cardType = 4
                    }
                }
            })
        }

        // 提交申请
        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            // The tag decides the button's mode. Only the exact string "submit" takes the submit
            // path, and any other tag value leads to the cancel dialog.
            val tag = findViewById<TextView>(R.id.tvCommit).getTag()
            if (tag.toString() == "submit") {
                val name = findViewById<EditText>(R.id.edtName).value()
                val mobile = findViewById<EditText>(R.id.edtMobile).value()
                val code = findViewById<EditText>(R.id.edtCardCode).value()
                val mechanism = findViewById<EditText>(R.id.edtMechanism).value()
                val professional = findViewById<EditText>(R.id.edtProfessional).value()
                val desc = findViewById<EditText>(R.id.edtDesc).value()
                // Checks run in order and the first empty value shows its alert and stops. desc is
                // the only field not checked, so it may be empty.
                if (TextUtils.isEmpty(name)) {
                    alert("请填写姓名")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(mobile)) {
                    alert("请填写联系电话")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(code)) {
                    alert("请输入证件号码")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(mechanism)) {
                    alert("请输入机构或组织名称")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(professional)) {
                    alert("请输入职位或称号")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(occupationImg)) {
                    alert("请上传职业证明材料")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(frontImg)) {
                    alert("请上传手持身份证照片")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(backImg)) {
                    alert("请上传身份证国徽面")
                    return@setOnClickListener
                }
                // A nonzero authType on the current user means a verification already exists. In
                // that case a confirmation dialog appears, and savePersonalAuth runs only from its
                // continue button. Otherwise the form is saved straight away.
                val userInfo = viewModel.userData.value
                if (userInfo != null && userInfo.authType != 0) {
                    AlertDialog.Builder(context)
                        .setTitle("要放弃原认证吗？")
                        .setMessage("新身份认证通过后，原身份认证将会取消")
                        .setCancelButton("取消认证")
                        .setSubmitButton("继续认证") {
                            viewModel.savePersonalAuth(
                                cardType,
                                authType,
                                name,
                                mobile,
                                code,
                                mechanism,
                                professional,
                                occupationImg,
                                frontImg,
                                backImg,
                                desc)
                        }
                        .build().show()
                } else {
                    viewModel.savePersonalAuth(
                        cardType,
                        authType,
                        name,
                        mobile,
                        code,
                        mechanism,
                        professional,
                        occupationImg,
                        frontImg,
                        backImg,
                        desc)
                }
            } else {
                // In this dialog the cancel-styled button carries the confirm action that calls
                // cancelUserAuthCondition. The submit-styled button only closes the dialog.
                AlertDialog.Builder(context)
                    .setTitle("确定要取消认证吗？")
                    .setMessage("取消认证后将不再享有相关权益，再次认证需重新提交资料审核。")
                    .setCancelButton("确定") {
                        viewModel.cancelUserAuthCondition(2)
                    }
                    .setSubmitButton("再想想")
                    .build().show()
            }
        }
    }

    override fun observe() {
        super.observe()
        // After a save result, a dialog that cannot be cancelled is shown, and its only button
        // closes the activity.
        viewModel.resultData.observe(this) {
            AlertDialog.Builder(context)
                .setTitle("申请已提交，请关注系统消息")
                .setMessage("预计客服会在2-3个工作日内完成审核")
                .setCancelButton(false)
                .setSubmitButton("确定") {
                    finish()
                }
                .build().show()
        }

        viewModel.authInfoData.observe(this) {
            // A null record, or one whose authId is zero or less, is treated as no record, so the
            // form opens empty and editable in submit mode.
            if (it == null || it.authId <= 0) {
                findViewById<LinearLayout>(R.id.ll_center).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCommit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCommit).text = "提交申请"
                findViewById<TextView>(R.id.tvCommit).tag = "submit"
                setViewEnable(true)
            } else {
                findViewById<EditText>(R.id.edtName).setText(it.realName)
                findViewById<EditText>(R.id.edtMobile).setText(it.mobile)
                findViewById<EditText>(R.id.edtCardCode).setText(it.cardNo)
                findViewById<EditText>(R.id.edtMechanism).setText(it.organization)
                findViewById<EditText>(R.id.edtProfessional).setText(it.professional)
                findViewById<EditText>(R.id.edtDesc).setText(it.authDesc)
                // The codes are copied from the record, so a resubmission keeps them even if
                // neither picker is touched. A code that no branch matches leaves the label text
                // unchanged.
                authType = it.category
                when (authType) {
                    0 -> {
                        findViewById<TextView>(R.id.tvAuthType).setText("公众人物")
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tvAuthType).setText("行业专家")
                    }
                }
                cardType = it.cardType
                when (cardType) {
                    0 -> {
                        findViewById<TextView>(R.id.tvCardType).setText("身份证")
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tvCardType).setText("护照")
                    }
                    4 -> {
                        findViewById<TextView>(R.id.tvCardType).setText("驾驶证")
                    }
                }

                // Only non-empty URLs from the record replace the fields, so a blank record value
                // keeps whatever the field already holds.
                if (!TextUtils.isEmpty(it.occupationImg)) {
                    occupationImg = it.occupationImg
                    findViewById<ImageView>(R.id.imgMaterial).load(occupationImg)
                }
                if (!TextUtils.isEmpty(it.frontImg)) {
                    frontImg = it.frontImg
                    findViewById<ImageView>(R.id.imgCardFront).load(frontImg)
                }
                if (!TextUtils.isEmpty(it.backImg)) {
                    backImg = it.backImg
                    findViewById<ImageView>(R.id.imgCardBack).load(backImg)
                }

                // Status 0 and 4 allow (re)submitting; any other status can only be cancelled
                if (it.authStatus == 0 || it.authStatus == 4) {
                    findViewById<LinearLayout>(R.id.ll_center).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCommit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCommit).text = "提交申请"
                    findViewById<TextView>(R.id.tvCommit).tag = "submit"
                    setViewEnable(true)
                } else {
                    findViewById<LinearLayout>(R.id.ll_center).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCommit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCommit).text = "取消认证"
                    setViewEnable(false)
                    findViewById<TextView>(R.id.tvCommit).tag = "cancel"
                }
            }
        }

        viewModel.uploadPhotos.observe(this) {
            // Only the first URL is used, which matches the picker's single-selection mode. The
            // slot comes from imgPosition as it stands when the result arrives.
            when (imgPosition) {
                0 -> {
                    occupationImg = it[0]
                    findViewById<ImageView>(R.id.imgMaterial).load(it[0])
                }
                1 -> {
                    frontImg = it[0]
                    findViewById<ImageView>(R.id.imgCardFront).load(it[0])
                }
                2 -> {
                    backImg = it[0]
                    findViewById<ImageView>(R.id.imgCardBack).load(it[0])
                }
            }
        }

        // After a successful cancel, the activity closes with no further dialog.
        viewModel.cancelSuccess.observe(this) {
            finish()
        }
    }

    fun showChooseImg() {
        // Both storage permissions are requested first. Only when they are granted does the
        // gallery open for one image, with a camera option, cropping and compression. If they are
        // refused, a toast is shown and nothing else happens.
        requestPermission(
            *arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) { granted ->
            if (granted) {
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.create())
                    .isPreviewImage(true)
                    .isCamera(true)
                    .isEnableCrop(true)// 裁剪
                    .rotateEnabled(false)// 是否旋转图片
                    .isCompress(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Cancelling the picker leaves every image field and imgPosition's slot as
                        // they were.
                        override fun onCancel() {
                        }

                        override fun onResult(result: MutableList<LocalMedia>) {
                            val uploadFiles = mutableListOf<File>()
                            // Each picked item is turned into a File through
                            // FileUtils.getMediaPath, and items whose path comes back empty are
                            // skipped.
                            for (item in result) {
                                val path = FileUtils.getMediaPath(item)
                                if (path.isNotEmpty()) {
                                    uploadFiles.add(File(path))
                                }
                            }

                            // The upload result comes back through viewModel.uploadPhotos, where
                            // the observer in observe() stores it.
                            viewModel.uploadPhoto(activity, uploadFiles)
                        }

                    })
            } else {
                toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
            }
        }
    }

    /**
     * Shows a one-button notice with an empty title and no cancel button. Validation uses it to
     * report the first missing field.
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
     * Turns the text fields and both pickers on or off. edtDesc and the three image views are not
     * changed, so their click listeners stay active either way.
     */
    fun setViewEnable(canEdit: Boolean) {
        findViewById<EditText>(R.id.edtName).setEnabled(canEdit)
        findViewById<EditText>(R.id.edtMobile).setEnabled(canEdit)
        findViewById<TextView>(R.id.tvCardType).setEnabled(canEdit)
        findViewById<EditText>(R.id.edtCardCode).setEnabled(canEdit)
        findViewById<EditText>(R.id.edtMechanism).setEnabled(canEdit)
        findViewById<EditText>(R.id.edtProfessional).setEnabled(canEdit)
        findViewById<TextView>(R.id.tvAuthType).setEnabled(canEdit)
    }

}
