/*
 * Builds a feedback form with three parts: a grid of feedback types, a grid of up to six photos,
 * and a title-bar action that submits. initData asks SettingViewModel for the types, and the
 * feedbackType observer preselects the first type and fills the type grid. Adding a photo first
 * requests storage permissions, then opens PictureSelector and passes the chosen files to
 * uploadPhoto. The uploaded results come back through uploadPhotos and are appended to the photo
 * grid. A LoadSir placeholder covers loadingTarget until data arrives, and a reload from it runs
 * initData again.
 */
package com.branetra.wlt.ui.setting.page

import android.Manifest
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toPx
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.requestPermission
import com.branetra.wlt.R
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.FileUtils
import com.branetra.wlt.tools.GlideEngine
import com.branetra.wlt.ui.setting.adapter.FeedbackTypeAdapter
import com.branetra.wlt.ui.setting.data.vm.SettingViewModel
import com.branetra.wlt.widget.adapter.PhotoGridAdapter
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_feedback.*
import java.io.File

class FeedbackActivity : BaseVmActivity<SettingViewModel>() {

    /**
     * Lazy, so rv_type is resolved when initView first touches the adapter, after the layout is
     * set.
     */
    private val adapter: FeedbackTypeAdapter by lazy {
        FeedbackTypeAdapter(context, rv_type)

    }
    private val photoAdapter: PhotoGridAdapter by lazy {
        PhotoGridAdapter(rv_photo, 6, true)
    }

    /**
     * The reload listener retries the type request, for example after the timeout placeholder is
     * shown.
     */
    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault().register(loadingTarget, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                initData()
            }
        })
    }

    /**
     * The full-screen loading placeholder is used only before any data has arrived; after that the
     * base class's loading handling applies.
     */
    override fun showLoading() {
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        } else {
            super.showLoading()
        }
    }

    /**
     * The timeout placeholder replaces the screen only while nothing has loaded yet.
     */
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }


    override fun initTheme() {

    }


    override fun initView() {
        rv_type.layoutManager = GridLayoutManager(context, 3)
        rv_type.addItemDecoration(ItemDecorationHelper.GridDecoration())
        rv_type.adapter = adapter
        rv_photo.layoutManager = GridLayoutManager(context, 3)
        rv_photo.addItemDecoration(ItemDecorationHelper.GridDecoration(5.toPx()))
        rv_photo.adapter = photoAdapter
    }

    override fun initData() {
        viewModel.listFeedbackType()
    }

    override fun initListener() {
        photoAdapter.listener = (object : PhotoGridAdapter.OnOperateListener {
            override fun remove(position: Int) {
                photoAdapter.remove(position)
            }

            override fun click(position: Int) {
            }

            override fun add() {
                requestPermission(
                    *arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    if (it) {
                        // PictureSelector is created only when both storage permissions are
                        // granted; otherwise a toast is shown.
                        PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .imageEngine(GlideEngine.create())
                            .maxSelectNum(photoAdapter.surplus)
                            .isPreviewImage(true)
                            .isCamera(true)
                            .rotateEnabled(false)
                            .isCompress(true)
                            .compressQuality(90)
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onCancel() {
                                }

                                override fun onResult(result: MutableList<LocalMedia>) {
                                    //压缩成功后的结果
                                    val files = arrayListOf<File>()
                                    // Media whose path comes back empty are skipped, so files can
                                    // be shorter than result.
                                    result.forEach {
                                        val path = FileUtils.getMediaPath(it)
                                        if (path.isNotEmpty()) {
                                            files.add(File(path))
                                        }
                                    }
                                    // The photos are not added here; they reach the grid only when
                                    // the upload emits through uploadPhotos.
                                    viewModel.uploadPhoto(activity, files)
                                }

                            })
                    } else {
                        toast("无法获得存储权限，请前往系统设置打开应用存储权限！")
                    }
                }
            }

        })

        titleBar.setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // Submission is refused when the text is empty. Photos are optional.
                if (et_content.value().isEmpty()) {
                    toast("请写下您的反馈与建议，非常感谢")
                    return
                }
                // This depends on a feedback type being checked, which the feedbackType observer
                // sets by marking the first item. It sends that type's id, the text and all photos
                // in the grid.
                viewModel.addFeedback(adapter.check!!.typeId,et_content.value(),photoAdapter.getAllData())
            }

        })
    }

    override fun hideLoading() {
        super.hideLoading()
        // Dismisses the LoadSir placeholder along with the base loading indicator.
        loadService?.showSuccess()
    }

    override fun observe() {
        super.observe()
        viewModel.feedbackType.observe(this, Observer {
            // Preselecting the first type gives adapter.check a value before submission. The list
            // is cleared before adding, so a reload replaces the types rather than duplicating
            // them.
            if (it.size > 0) {
                it[0].check = true
            }
            adapter.clear()
            adapter.addAll(it)
        })
        viewModel.uploadPhotos.observe(this, Observer {
            photoAdapter.addAll(it)
        })
        viewModel.uploadPhotosFailed.observe(this, Observer {
            toast("图片上传失败，请稍后再试")
        })
        viewModel.feedBackSuccess.observe(this, Observer {
            toast("感谢您的反馈")
            // After a successful submission the user is thanked and the screen closes.
            finish()
        })
    }

    override fun viewModelClass(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_feedback

}
