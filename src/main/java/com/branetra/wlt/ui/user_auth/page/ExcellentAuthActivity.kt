/*
 * Shows and submits a creator authentication form with a name, a phone number, a document type
 * picked from three labels and a document number. initData starts three ViewModel requests. The
 * observers then fill the progress list, pre-fill the form and either lock or unlock it, or show
 * the submitted dialog. The chosen document type is kept in cardType as code 0, 2 or 4. Both the
 * picker and a loaded record write that code.
 */
package com.branetra.wlt.ui.user_auth.page

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.value
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.branetra.wlt.R
import com.branetra.wlt.ui.user_auth.adapter.ProgressAdapter
import com.branetra.wlt.ui.user_auth.data.model.AuthInfoBean
import com.branetra.wlt.ui.user_auth.data.model.AuthProgressBean
import com.branetra.wlt.ui.user_auth.data.model.SingleChooseHelper
import com.branetra.wlt.ui.user_auth.data.vm.UserAuthViewModel
import com.branetra.wlt.widget.AlertDialog
import kotlinx.android.synthetic.main.activity_auth_creator.*

class ExcellentAuthActivity : BaseVmActivity<UserAuthViewModel>() {

    // It must be assigned in initView before progressData emits. Otherwise reading it throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: ProgressAdapter
    override fun viewModelClass(): Class<UserAuthViewModel> {
        return UserAuthViewModel::class.java
    }
    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ProgressAdapter(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // userData is not observed here. It is only read when the user submits, so it can still be
        // null at that point.
        viewModel.getUser()
        viewModel.getAuthProgress()
        viewModel.getUserAuth(6)
    }

    override fun initListener() {
        tvCardType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val items = ArrayList<String>().apply {
                    add("身份证")
                    add("护照")
                    add("驾驶证")
                }
                SingleChooseHelper.showPickerView(this@ExcellentAuthActivity, items, object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        tvCardType.text = items[options1]
                        // The picker index maps to a code that skips odd numbers: index 0 gives 0,
                        // index 1 gives 2 and index 2 gives 4. These are the codes that the
                        // authInfoData observer maps back to labels.
                        when(options1) {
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
                    }
                })
            }

        })

        tvCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val realname = edtName.value()
                val mobile = edtMobile.value()
                val cardcode = edtCardCode.value()
                // The checks stop at the first empty field, so only one message shows at a time.
                if (android.text.TextUtils.isEmpty(realname)) {
                    alert("请填写姓名")
                    return
                }
                if (android.text.TextUtils.isEmpty(mobile)) {
                    alert("请填写联系电话")
                    return
                }
                if (android.text.TextUtils.isEmpty(cardcode)) {
                    alert("请输入证件号码")
                    return
                }

                val user = viewModel.userData.value
                // If userData has not arrived yet, or authType is 0, the save goes ahead without
                // asking for confirmation.
                if (user != null && user.authType != 0) {
                    AlertDialog.Builder(context)
                        .setTitle("要放弃原认证吗？")
                        .setMessage("新身份认证通过后，原身份认证将会取消")
                        .setCancelButton("取消认证")
                        .setSubmitButton("继续认证") {
                            viewModel.saveCreatorAuth(cardType, realname, mobile, cardcode)
                        }.build().show()
                } else {
                    viewModel.saveCreatorAuth(cardType, realname, mobile, cardcode)
                }
            }
        })

    }

    override fun observe() {
        super.observe()
        // Any emission is treated as a finished submission and its String value is ignored.
        // Confirming the dialog closes the activity.
        viewModel.resultData.observe(this, Observer<String> {
            AlertDialog.Builder(context)
                .setTitle("申请已提交，请关注系统消息")
                .setMessage("预计客服会在2-3个工作日内完成审核")
                .setCancelButton(false)
                .setSubmitButton("确定") {
                    finish()
                }.build().show()
        })
        viewModel.progressData.observe(this, Observer<List<AuthProgressBean>>{
            // Rows are appended rather than replaced, so each emission adds to the rows already
            // shown.
            adapter.addAll(it)
        })

        viewModel.authInfoData.observe(this, Observer<AuthInfoBean>{
            // authId above 0 marks an existing record. A null record, or one with authId 0 or
            // less, leaves the form editable.
            if (it != null && it.authId > 0) {
                edtName.setText(it.realName)
                edtMobile.setText(it.mobile)
                edtCardCode.setText(it.cardNo)
                cardType = it.cardType
                // Any other code is still stored in cardType but leaves the label unchanged.
                when(cardType) {
                    0 -> {
                        tvCardType.text = "身份证"
                    }
                    2 -> {
                        tvCardType.text = "护照"
                    }
                    4 -> {
                        tvCardType.text = "驾驶证"
                    }
                }
                // Status 0 or 4 keeps the form editable and shows the progress list and the submit
                // button. Any other status hides both and locks the fields.
                if (it.authStatus == 0
                    || it.authStatus == 4) {
                    recyclerView.visibility = View.VISIBLE
                    tvCommit.visibility = View.VISIBLE
                    //设置输入框都可以编辑
                    setViewEnable(true)
                } else {
                    recyclerView.visibility = View.GONE
                    tvCommit.visibility = View.GONE
                    //设置输入框都不可以编辑
                    setViewEnable(false)
                }
            } else {
                recyclerView.visibility = View.VISIBLE
                tvCommit.visibility = View.VISIBLE
                setViewEnable(true)
            }
        })
    }

    fun setViewEnable(canEdit: Boolean) {
        edtName.isEnabled = canEdit
        edtMobile.isEnabled = canEdit
        // Disabling tvCardType also stops the picker from opening on a locked form.
        tvCardType.isEnabled = canEdit
        edtCardCode.isEnabled = canEdit
    }

    fun alert(message: String) {
        AlertDialog.Builder(context)
            .setTitle("")
            .setMessage(message)
            .setCancelButton(false)
            .setSubmitButton("知道了")
            .build()
            .show()
    }

    // The default is 0, the first label's code, so a submit made without opening the picker sends
    // 0.
    var cardType = 0

    override fun getLayout(): Int {
        return R.layout.activity_auth_creator
    }

    override fun initTheme() {
    }
}
