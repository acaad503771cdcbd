/*
 * On each ShareDynamicBean emission, logs a share event for the current dynamic and opens a share
 * dialog set up with ownership, the edit flag and camera presence. The chosen method is then
 * dispatched: edit opens the publish screen, delete asks for confirmation before deleting, report
 * collects a reason, and top opens a pay dialog that hands off to WeChat or Alipay payment. The
 * code needs viewModel.dynamic to hold a value, because the !! accesses throw when it is null.
 */
package com.branetra.wlt.ui.dynamic_details.page

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.branetra.wlt.tools.RECBizid
import com.branetra.wlt.tools.onRecEventShare
import com.branetra.wlt.ui.dynamic_details.dialog.BottomPayToTopDialog
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.share_out.data.model.ShareMethod
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.ui.wallet.data.model.WxOrderBean
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog

/**
 * 点击更多
 */
internal class DynamicDetailsShareObserver(private val activity: DynamicDetailsActivity): Observer<ShareDynamicBean> {
    override fun onChanged(bean: ShareDynamicBean) {
        activity.viewModel.dynamic.value?.apply {
            activity.context.onRecEventShare(ailAireTrace, shareId, recItemType, RECBizid.DETAIL)
        }
        // The third argument is true only when cameraCount is above zero; for example, 0 gives
        // false and 2 gives true.
        ShareOutDialog(activity.activity).setIsOwn(activity.viewModel.dynamic.value!!.isOwn)
            .setDynamicMethod(bean, activity.showEdit, activity.viewModel.dynamic.value!!.cameraCount>0)
            .setCallBack { dialog, method ->
                when (method) {
                    ShareMethod.EDIT -> {
                        activity.viewModel.dynamic.value!!.apply {
                            // Editing goes ahead only for the user's own dynamic; for anyone else,
                            // EDIT just closes the share dialog.
                            if (isOwn) {
                                val intent = Intent(activity, SharePublishActivity::class.java)
                                intent.putExtras(bundleOf("dynamic" to activity.viewModel.dynamic.value!!))
                                // Started with request code 0, so the activity receives the
                                // outcome of the edit screen.
                                activity.startActivityForResult(intent, 0)
                            }
                        }
                    }
                    ShareMethod.DELETE -> {
                        AlertDialog.Builder(activity.context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认删除此条动态")
                            .setSubmitButton("删除") {
                                // Deletion runs only when the user presses the confirm button;
                                // dismissing the alert leaves the dynamic untouched.
                                activity.viewModel.deleteShare(activity.shareId)
                            }
                            .build().show()
                    }
                    ShareMethod.REPORT -> {
                        // The report option the user picks is sent together with the original bean
                        // to the view model.
                        ReportOptionsDialog(activity.context!!, {
                            activity.viewModel.reportContent(bean, it)
                        }).showInX()
                    }
                    ShareMethod.TOP -> {
                        BottomPayToTopDialog(activity.context).open(
                            activity.shareId,
                            object : BottomPayToTopDialog.TopOrderCallback {
                                override fun wxPay(orderBean: WxOrderBean, tradeNo: String) {
                                    // The trade number is stored in the view model before the
                                    // WeChat request starts, and the Alipay branch below does the
                                    // same.
                                    activity.viewModel.tradeNo.value = tradeNo
                                    activity.WxRequest(orderBean)
                                }

                                override fun aliPay(orderConfig: String, tradeNo: String) {
                                    activity.viewModel.tradeNo.value = tradeNo
                                    activity.Alipay(orderConfig)
                                }
                            })
                    }
                    else -> {}
                }
                // Dismissal runs after every branch, including else, so the share dialog always
                // closes once the callback fires; dialogs opened from the branches stay open.
                dialog.dismiss()
            }
            .showInX()
    }

}
