/*
 * Shows the profile-editing menu, built by ItemMenu.buildProfile(), and sends each tapped row to
 * its edit action. The list is rebuilt in full on every onResume and each time the view model's
 * updateUserDataSuccess emits. That way, changes made in the nickname, gender or signature
 * activities, or by an avatar upload, appear without any result callback. The avatar row first
 * asks for storage permissions, then opens a gallery picker with square cropping, and passes the
 * cropped file to viewModel.uploadAvatar.
 */
package com.branetra.wlt.ui.user_profile.page

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.AppColor
import com.app.base.util.ext.toast
import com.app.base.util.requestPermission
import com.branetra.wlt.R
import com.branetra.wlt.tools.GlideEngine
import com.branetra.wlt.ui.setting.adapter.SettingMenuAdapter
import com.branetra.wlt.ui.setting.data.model.ItemMenu
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_list.*
import java.io.File

class ProfileActivity : BaseVmActivity<ProfileViewModel>() {

    /**
     * Built lazily on first access, which is initView here, so context is not read while the
     * activity is being constructed.
     */
    val adapter by lazy { SettingMenuAdapter(context, ItemMenu.Key.PROFILE) }

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        titleBar.setShowBorder(false)
        titleBar.setTitleText("编辑资料")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setBackgroundColor(AppColor(R.color.white))
        recyclerView.adapter = adapter
    }

    override fun initData() {

    }

    /**
     * Clearing before addAll keeps rows from doubling up, since this runs on every return from the
     * edit activities started below.
     */
    override fun onResume() {
        super.onResume()
        adapter.clear()
        adapter.addAll(ItemMenu.buildProfile())
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The tapped row's type picks the action; a type that matches no branch does
                // nothing.
                val item = adapter.getItem(position).type
                if (item == ItemMenu.Key.PROFILE_AVATAR) {
                    // The callback receives one boolean, it, for the whole request; false leads to
                    // the toast instead of the picker.
                    requestPermission(
                        *arrayOf(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                    ) {
                        if (it) {
                            // withAspectRatio(1, 1) with crop enabled makes the user crop the
                            // chosen or captured image to a square before the result arrives.
                            PictureSelector.create(this@ProfileActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(1)
                                .imageEngine(GlideEngine.create())
                                .isPreviewImage(true)
                                .isCamera(true)
                                .isEnableCrop(true)
                                .showCropFrame(true)
                                .rotateEnabled(false)
                                .showCropGrid(true)
                                .withAspectRatio(1, 1)
                                .isCompress(true)
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: MutableList<LocalMedia>) {
                                        showLoading()
                                        // Only the first result is used, and its cutPath (the
                                        // cropped output) is sent rather than the original image
                                        // path.
                                        viewModel.uploadAvatar(File(result[0].cutPath))
                                    }

                                    override fun onCancel() {

                                    }
                                })
                        } else {
                            toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
                        }
                    }
                }else if(item == ItemMenu.Key.PROFILE_NICKNAME){
                    startActivity(Intent(this@ProfileActivity, EditNicknameActivity::class.java))
                }else if(item== ItemMenu.Key.PROFILE_GENDER){
                    startActivity(Intent(this@ProfileActivity, EditGenderActivity::class.java))
                }else if(item== ItemMenu.Key.PROFILE_SIGNATURE){
                    startActivity(Intent(this@ProfileActivity, EditSignatureActivity::class.java))
                }
            }
        })
    }

    override fun initTheme() {

    }

    override fun observe() {
        super.observe()
        // Rebuilds the menu from ItemMenu.buildProfile() each time the view model reports a
        // successful user-data update.
        viewModel.updateUserDataSuccess.observe(this, Observer {
            adapter.clear()
            adapter.addAll(ItemMenu.buildProfile())
        })
    }

    override fun viewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }
}
