/*
 * Shows vote options as rows, each binding a ShareVoteOptionBean to a text field and a remove
 * button. Typing writes the trimmed text straight back into the bound bean, so allData always
 * holds the current titles and hasEmpty can check them. One edit flag, switched through canEdit,
 * decides whether fields are enabled and remove buttons shown, and every row is rebound when it
 * changes.
 */
package com.branetra.wlt.ui.dynamic_publish.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.view.ViewGroup
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteOptionBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class VoteOptionAdapter(context: Context) :
    RecyclerArrayAdapter<ShareVoteOptionBean>(context) {
    /**
     * When false, every rebound row has its text field disabled and its remove button hidden.
     */
    private var edit = true

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ShareVoteOptionBean> {
        // The non-null assertion throws if the framework ever passes a null parent.
        return ViewHolder(parent!!)
    }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareVoteOptionBean>(parent, R.layout.item_vote_option) {
        // Watcher bound to the previous item, detached before the view is rebound
        private var currentWatcher: TextWatcher? = null

        override fun setData(data: ShareVoteOptionBean) {
            super.setData(data)
            // Detaching the old watcher before setText stops the new text from being written into
            // the previously bound item's bean.
            currentWatcher?.let { itemView.findViewById<EditText>(R.id.et_option).removeTextChangedListener(it) }
            itemView.findViewById<EditText>(R.id.et_option).setText(data.itemTitle)
            itemView.findViewById<EditText>(R.id.et_option).run {
                isEnabled = edit
                // Positions 0 to 9 use fixed hints; from position 10 the number is built from
                // dataPosition + 1, so position 10 shows 11.
                hint = when (dataPosition) {
                    0 -> "选项一（1-20字）"
                    1 -> "选项二（1-20字）"
                    2 -> "选项三（1-20字）"
                    3 -> "选项四（1-20字）"
                    4 -> "选项五（1-20字）"
                    5 -> "选项六（1-20字）"
                    6 -> "选项七（1-20字）"
                    7 -> "选项八（1-20字）"
                    8 -> "选项九（1-20字）"
                    9 -> "选项十（1-20字）"
                    else -> "选项${(dataPosition + 1)}（1-20字）"
                }
            }
            // The first two options never get a remove button, so while editing at least two rows
            // stay removable-proof.
            if (dataPosition > 1 && edit) {
                itemView.findViewById<ImageView>(R.id.btn_remove).visible()
            } else {
                itemView.findViewById<ImageView>(R.id.btn_remove).gone()
            }
            itemView.findViewById<ImageView>(R.id.btn_remove).clickWithAnim {
                // dataPosition is read when the click happens, so the removed item is the one
                // bound at that moment.
                this@VoteOptionAdapter.remove(dataPosition)
            }
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Trimming means whitespace-only input is stored as an empty string, which
                    // hasEmpty then reports.
                    data.itemTitle = p0.toString().trim()
                }

                override fun afterTextChanged(p0: Editable?) {

                }
            }
            itemView.findViewById<EditText>(R.id.et_option).apply {
                removeTextChangedListener(textWatcher)
            }
            // Kept so the next setData on this holder can detach it.
            currentWatcher = textWatcher
            itemView.findViewById<EditText>(R.id.et_option).addTextChangedListener(
                textWatcher
            )
        }
    }

    fun hasEmpty(): Boolean {
        // True if any option's title is null or empty; an empty list gives false.
        return allData.any { it.itemTitle.isNullOrEmpty() }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so enabled state and remove-button visibility follow
     * the new flag.
     */
    fun canEdit(edit: Boolean) {
        this.edit = edit
        notifyDataSetChanged()
    }
}
