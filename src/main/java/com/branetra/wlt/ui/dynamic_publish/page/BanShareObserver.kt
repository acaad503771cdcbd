/*
 * Watches user info updates for the publishing screen. When the account is flagged as banned from
 * sharing, it shows a dialog that touching outside cannot close, and both of its buttons leave the
 * screen: one goes to feedback and one just closes.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import androidx.lifecycle.Observer
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.main.data.model.UserInfoBean
import com.branetra.wlt.widget.AlertDialog

class BanShareObserver<T>(val outer: SharePublishActivity) : Observer<UserInfoBean> {
    override fun onChanged(userInfo: UserInfoBean) {
        // The emitted userInfo is not used, and the ban flag is read from AccountManager's current
        // user instead.
        if (AccountManager.instance().userInfo().isBanShare) {
            AlertDialog.Builder(outer.context)
                .setTitle("当前账号因违反平台相关规范，已被作出暂时封禁处罚。如有疑问可在个人中心--反馈与建议中申诉。")
                .setCancelButton("申诉", BanShareAppealAction(this))
                .setCanceledOnTouchOutside(false)
                .setSubmitButton("确定", BanShareConfirmAction(this))
                .build()
                .show()
        }
    }
}
