/*
 * Edits the user's signature. The field starts with the cached value, and a counter shows its
 * length against 30. The title bar menu sends non-empty text through ProfileViewModel. The screen
 * closes on the view model's success signal, which fires only after the user data has been
 * reloaded into AccountManager.
 */
package com.branetra.wlt.ui.user_profile.page

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.user_profile.data.vm.ProfileViewModel
import com.loper7.layout.TitleBar

/**
 * 修改签名
 */
class EditSignatureActivity : BaseVmActivity<ProfileViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_edit_signature
    }

    override fun initTheme() {
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<EditText>(R.id.et_content).setText(AccountManager.instance().userInfo()!!.signature)
        findViewById<EditText>(R.id.et_content).hint=
            AccountManager.instance().userInfo()!!.signature
        // The counter starts from the prefilled text, for example a 12-character signature shows
        // "12/30".
        findViewById<TextView>(R.id.tv_index).text=findViewById<EditText>(R.id.et_content).value().length.toString()+"/30"
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                // Empty text shows a prompt toast and returns without sending anything.
                if (findViewById<EditText>(R.id.et_content).value().isEmpty()) {
                    toast("请输入签名")
                    return
                }
                viewModel.update("signature", findViewById<EditText>(R.id.et_content).value())
            }
        })
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Recomputes after every edit, deletions included, so removing one character from
                // that 12-character text shows "11/30".
                findViewById<TextView>(R.id.tv_index).text=editable!!.length.toString()+"/30"
            }

        })
    }

    override fun viewModelClass(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Any emitted result closes the screen; the returned string is not used.
        viewModel.updateUserDataSuccess.observe(this) {
            finish()
        }
    }
}
