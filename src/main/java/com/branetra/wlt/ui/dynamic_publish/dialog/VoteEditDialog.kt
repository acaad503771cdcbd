/*
 * A full-height bottom popup for creating a vote, or for viewing one read-only, built on XPopup.
 * The caller chains canEdit, setData and setCallBack and then calls open. onCreate reads the vote
 * and the edit flag once to set up the title field, the option list adapter and the option-type
 * label. Save checks the title, the options and the option type, writes the title and options back
 * into the same vote object, and hands that object to the callback. Picking the option type opens
 * VoteOptionCheckNumDialog, and its result sets voteType and maxLimit on the vote.
 */
package com.branetra.wlt.ui.dynamic_publish.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.DisplayUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.adapter.VoteOptionAdapter
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteOptionBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.click
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class VoteEditDialog(context: Context) : BottomPopupView(context) {

    var vote:ShareVoteBean? = null

    val adapter by lazy { VoteOptionAdapter(context) }

    /**
     * This flag is read only inside onCreate, so changing it after the popup has been created does
     * not update the views.
     */
    var edit = true

    var callback: ((VoteEditDialog,ShareVoteBean) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()

        findViewById<RecyclerView>(R.id.rv_options).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_options).adapter = adapter


        // A missing vote means a new one is being created, so editing is forced on even if
        // canEdit(false) was called.
        if(vote == null){
            edit = true
            vote = ShareVoteBean()
        }

        findViewById<EditText>(R.id.et_title).isEnabled = edit
        findViewById<TextView>(R.id.btn_cancel).text = if(edit) "取消" else "关闭"
        findViewById<TextView>(R.id.btn_save).text = if(edit) "添加" else ""
        findViewById<TextView>(R.id.btn_add_option).visibility =  if(edit) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.btn_option_type).isEnabled = edit

        adapter.canEdit(edit)


        // Two blank options are the default, and they are replaced below when the vote already has
        // options.
        adapter.add(ShareVoteOptionBean())
        adapter.add(ShareVoteOptionBean())

        vote?.let {
            findViewById<EditText>(R.id.et_title).setText(it.voteTitle)
            findViewById<TextView>(R.id.tv_option_type).text = when (it.maxLimit) {
                // maxLimit 0 means no type has been chosen yet, so the label stays empty and the
                // save check on this label blocks saving until the user picks one.
                0 -> ""
                1 -> "单选"
                else -> "最多选${it.maxLimit}项"
            }
            if(!it.voteItemList.isNullOrEmpty()){
                adapter.clear()
                adapter.addAll(it.voteItemList)
            }
        }

        findViewById<TextView>(R.id.btn_cancel).clickWithAnim {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_save).clickWithAnim {

            findViewById<EditText>(R.id.et_title).value().let {
                if (it.isEmpty()) {
                    context.toast("请填写投票标题")
                    return@clickWithAnim
                }
            }

            if (adapter.hasEmpty()) {
                context.toast("请填写完整投票选项信息")
                return@clickWithAnim
            }

            // The label text is the only record of whether a type was chosen, because maxLimit is
            // not checked here.
            findViewById<TextView>(R.id.tv_option_type).text.toString().let {
                if (it.isEmpty()) {
                    context.toast("请选择选择类型")
                    return@clickWithAnim
                }
            }

            vote?.let { v ->
                v.voteTitle = findViewById<EditText>(R.id.et_title).value()
                // The adapter's current rows replace the vote's option list wholesale, including
                // options that were added or edited.
                v.voteItemList = adapter.allData
                callback?.invoke(this@VoteEditDialog,v)
                dismiss()
            }

        }
        findViewById<TextView>(R.id.btn_add_option).click {
            // This caps the options at 10, and rows already loaded from the vote count toward the
            // cap.
            if(adapter.count >= 10){
                context.toast("最多支持10个选项")
                return@click;
            }
            adapter.add(ShareVoteOptionBean())
        }

        findViewById<LinearLayout>(R.id.btn_option_type).click {
            // The current option count sets how many choices the picker offers, and num is the
            // picker's zero-based index. For example, num 2 gives "最多选3项", maxLimit 3 and voteType
            // 2, while num 0 gives maxLimit 1 and voteType 0.
            VoteOptionCheckNumDialog(context,adapter.count).setCallBack { _, num ->
                when (num) {
                    0 -> "单选"
                    else -> "最多选" + (num + 1)+ "项"
                }.also {
                    findViewById<TextView>(R.id.tv_option_type).text = it
                }
                vote?.let {
                    it.voteType = if (num == 0) 0 else 2
                }
                vote?.let {
                    it.maxLimit = (num + 1)
                }
            }.open()
        }
    }

    fun canEdit(edit:Boolean):VoteEditDialog{
        this.edit = edit
        return this
    }


    /**
     * Passing null also resets edit to true, which overrides an earlier canEdit(false).
     */
    fun setData(vote:ShareVoteBean?):VoteEditDialog{
        this.vote = vote
        if(this.vote == null){
            edit = true
        }
        return this
    }

    fun setCallBack(callback:((VoteEditDialog,ShareVoteBean) -> Unit)?):VoteEditDialog{
        this.callback = callback
        return this
    }


    /**
     * Call this only after the setters, since onCreate reads their values when the popup is built.
     */
    fun open(){
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }
    /**
     * The popup takes the full screen height minus the status bar.
     */
    override fun getPopupHeight(): Int {
        return DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusBarHeight(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_vote_edit
    }
}
