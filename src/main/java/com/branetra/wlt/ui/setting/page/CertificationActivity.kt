/*
 * Collects a real name and ID card number for identity certification, or shows the stored values
 * read-only when the cached user already has a card number. The submit button is enabled only
 * while both fields pass a length check, and submitting goes through a confirmation dialog before
 * UserDataViewModel.addUserAuth is called. When updateStatus reports true, the entered values are
 * written into the cached user info through AccountManager and the activity finishes with
 * RESULT_OK for the caller that started it for a result.
 */
package com.branetra.wlt.ui.setting.page

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.gone
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.setting.data.vm.UserDataViewModel
import com.branetra.wlt.widget.AlertDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.xw.repo.XEditText

class CertificationActivity : BaseVmActivity<UserDataViewModel>() {

    companion object {
        private const val REQUEST = 16

        /**
         * The caller receives the outcome in its onActivityResult under the given request code,
         * which defaults to 16.
         */
        fun start(context: Activity, requestCode: Int = REQUEST) {
            context.startActivityForResult(Intent(context, CertificationActivity::class.java), requestCode)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_certification
    }

    override fun initView() {
        val paint = findViewById<SuperButton>(R.id.sbSubmit).paint
        paint.isFakeBoldText = true

        AccountManager.instance().userInfo()?.let {
            // already certified: show the stored data read-only
            if (!it.cardNo.isNullOrEmpty()) {
                findViewById<XEditText>(R.id.etCardNumber).isEnabled = false
                findViewById<XEditText>(R.id.etName).isEnabled = false
                findViewById<SuperButton>(R.id.sbSubmit).gone()

                findViewById<XEditText>(R.id.etName).setText(it.realName)
                findViewById<XEditText>(R.id.etCardNumber).setText(it.cardNo)
            }
        }
    }

    override fun initData() {}

    override fun initTheme() {}

    override fun initListener() {
        findViewById<XEditText>(R.id.etName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val name = findViewById<XEditText>(R.id.etName).textEx
                val idCard = findViewById<XEditText>(R.id.etCardNumber).textEx
                // The name needs at least 2 characters and the ID exactly 18: a 2-character name
                // with a 17-character ID keeps submit disabled until the 18th is typed. Both
                // watchers repeat this check so editing either field re-evaluates it.
                findViewById<SuperButton>(R.id.sbSubmit).isEnabled = name.length >= 2 && idCard.length == 18
            }
        })
        findViewById<XEditText>(R.id.etCardNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val name = findViewById<XEditText>(R.id.etName).textEx
                val idCard = findViewById<XEditText>(R.id.etCardNumber).textEx
                findViewById<SuperButton>(R.id.sbSubmit).isEnabled = name.length >= 2 && idCard.length == 18
            }
        })
        findViewById<SuperButton>(R.id.sbSubmit).clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("确认认证消息")
                .setMessage("此认证消息不可更改，请谨慎填写")
                .setCancelButton("更改")
                .setSubmitButton("认证") {
                    // The fields are read when confirm is pressed, so they include any edits made
                    // while the dialog was open.
                    val name = findViewById<XEditText>(R.id.etName).textEx
                    val idCard = findViewById<XEditText>(R.id.etCardNumber).textEx
                    viewModel.addUserAuth(name, idCard)
                }.build().show()
        }
    }

    override fun observe() {
        super.observe()
        viewModel.updateStatus.observe(this, Observer {
            // A false value is ignored, leaving the screen open. A cached user must exist here,
            // since bean!! throws otherwise; the saved values are read from the fields again
            // rather than kept from the request.
            if (it) {
                val bean = AccountManager.instance().userInfo()
                bean?.apply {
                    realName = findViewById<XEditText>(R.id.etName).textEx
                    cardNo = findViewById<XEditText>(R.id.etCardNumber).textEx
                }
                AccountManager.instance().userInfo(bean!!)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result from a child activity, whatever its request code, is passed on to this
        // activity's caller and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun viewModelClass(): Class<UserDataViewModel> {
        return UserDataViewModel::class.java
    }
}
